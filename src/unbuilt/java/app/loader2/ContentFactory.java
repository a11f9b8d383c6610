/*
 * Adds nothing to BaseFactory and passes its context and class argument straight to that
 * constructor.
 */
package app.loader2;

import android.content.Context;

import app.factory.BaseFactory;

public final class ContentFactory extends BaseFactory {
    public ContentFactory(Context context, Class callback) {
        super(context, callback);
    }
}
