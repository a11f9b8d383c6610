/*
 * Model loader that converts a model and passes it to a delegate loader, with kind choosing the
 * input type. Kind 0 turns a String into a Uri and uses the delegate only when the delegate
 * handles that Uri. Any other kind wraps a URL in a UrlModel and always delegates. handles accepts
 * every model of either kind.
 */
package app.loader;

import android.net.Uri;
import android.text.TextUtils;

import load.Options;

import java.io.File;
import java.net.URL;

public final class StringUriLoader implements ModelLoader {
    public final int kind;
    public final ModelLoader delegate;

    public StringUriLoader(ModelLoader uriLoader, int n) {
        this.kind = n;
        this.delegate = uriLoader;
    }

    @Override
    public final LoadData buildLoadData(Object object, int n, int n2, Options options) {
        switch (this.kind) {
            case 0: {
                String string = (String)object;
                LoadData loadData = null;
                Uri uri;
                // A null or empty string yields no Uri, and so a null result.
                if (TextUtils.isEmpty(string)) {
                    uri = null;
                } else if (string.charAt(0) == '/') {
                    uri = Uri.fromFile(new File(string));
                } else {
                    uri = Uri.parse(string);
                    if (uri.getScheme() == null) {
                        uri = Uri.fromFile(new File(string));
                    }
                }
                if (uri != null) {
                    ModelLoader uriLoader = this.delegate;
                    // If the delegate refuses the Uri, null is returned rather than an error.
                    if (uriLoader.handles(uri)) {
                        loadData = uriLoader.buildLoadData(uri, n, n2, options);
                    }
                }
                return loadData;
            }
            default: {
                URL uRL = (URL)object;
                UrlModel urlModel = new UrlModel(uRL);
                // The size and options pass through to the delegate unchanged.
                return this.delegate.buildLoadData(urlModel, n, n2, options);
            }
        }
    }

    @Override
    public final boolean handles(Object object) {
        switch (this.kind) {
            case 0: {
                String string = (String)object;
                return true;
            }
            default: {
                URL url = (URL)object;
                return true;
            }
        }
    }
}
