/*
 * Converts between the platform Icon and IconCompat in both directions. toIconCompat reads an
 * Icon's kind through the get accessors, which call IconAccessor on API 28 and above and
 * reflection below it. When reflection fails they return 0, null or -1. Kinds 2, 4 and 6 are
 * rebuilt from their resource or URI, and everything else, including a failed type lookup, is
 * wrapped whole as IconCompat(-1). toIcon switches on compat.a to build a fresh Icon and then
 * copies the tint settings onto it. A value of -1 hands back the wrapped Icon unchanged, so that
 * round trip keeps the original object.
 */
package app.icon;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.IconCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class IconCompatHelper {
    public static IconCompat toIconCompat(Icon icon) {
        // Dereferences icon so that a null argument fails here with a NullPointerException before
        // any lookup.
        icon.getClass();
        int type = getType(icon);
        switch (type) {
            case 2:
                // When reflection fails, the package and id arrive here as null and 0.
                return IconCompat.b(null, getResPackage(icon), getResId(icon));
            case 4:
                Uri uri = getUri(icon);
                PorterDuff.Mode mode = IconCompat.k;
                // A null URI, which getUri returns on reflection failure, fails here with a
                // NullPointerException.
                uri.getClass();
                String uriString = uri.toString();
                uriString.getClass();
                // Types 4 and 6 keep only the URI's string form, stored in b.
                IconCompat iconCompat = new IconCompat(4);
                iconCompat.b = uriString;
                return iconCompat;
            case 6:
                Uri uri2 = getUri(icon);
                PorterDuff.Mode mode2 = IconCompat.k;
                uri2.getClass();
                String uriString2 = uri2.toString();
                uriString2.getClass();
                IconCompat iconCompat2 = new IconCompat(6);
                iconCompat2.b = uriString2;
                return iconCompat2;
            default:
                // Any other type, including the -1 that getType returns on failure, keeps the Icon
                // object itself so that toIcon can return it.
                IconCompat iconCompat3 = new IconCompat(-1);
                iconCompat3.b = icon;
                return iconCompat3;
        }
    }

    public static int getResId(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconAccessor.getResId(icon);
        }
        // Below API 28 the getter is looked up by name and invoked reflectively. Any lookup or
        // invocation failure is logged and yields 0.
        try {
            return (Integer) icon.getClass().getMethod("getResId", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon resource", e);
            return 0;
        }
    }

    public static String getResPackage(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconAccessor.getResPackage(icon);
        }
        try {
            return (String) icon.getClass().getMethod("getResPackage", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon package", e);
            return null;
        }
    }

    public static int getType(Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconAccessor.getType(icon);
        }
        try {
            // Returning -1 on failure sends toIconCompat into its default branch.
            return (Integer) icon.getClass().getMethod("getType", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        } catch (InvocationTargetException | NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon type " + icon, e);
            return -1;
        }
    }

    @Nullable
    public static Uri getUri(@NonNull Object icon) {
        if (Build.VERSION.SDK_INT >= 28) {
            return IconAccessor.getUri(icon);
        }
        
        try {
            return (Uri) icon.getClass().getMethod("getUri", new Class[0]).invoke(icon, new Object[0]);
        } catch (IllegalAccessException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        } catch (InvocationTargetException | NoSuchMethodException e) {
            Log.e("IconCompat", "Unable to get icon uri", e);
            return null;
        }
    }

    public static Drawable loadDrawable(Icon icon, Context context) {
        return icon.loadDrawable(context);
    }

    public static Icon toIcon(IconCompat compat, Context context) {
        Icon icon;
        switch (compat.a) {
            case -1:
                return (Icon) compat.b;
            case 1:
                icon = Icon.createWithBitmap((Bitmap) compat.b);
                break;
            case 2:
                icon = Icon.createWithResource(compat.d(), compat.e);
                break;
            case 3:
                // Icon.createWithData takes the data, an offset and a length, so e and f supply
                // the offset and length within the byte array.
                icon = Icon.createWithData((byte[]) compat.b, compat.e, compat.f);
                break;
            case 4:
                icon = Icon.createWithContentUri((String) compat.b);
                break;
            case 5:
                if (Build.VERSION.SDK_INT >= 26) {
                    icon = AdaptiveIcons.fromBitmap((Bitmap) compat.b);
                } else {
                    // Below API 26 the bitmap is passed through IconCompat.a(..., false) and
                    // becomes a plain bitmap icon.
                    icon = Icon.createWithBitmap(IconCompat.a((Bitmap) compat.b, false));
                }
                break;
            case 6:
                // On API 30 and above the URI goes straight to AdaptiveUriIcons. Only older levels
                // open and decode the image here, which is why only this branch needs a context.
                if (Build.VERSION.SDK_INT >= 30) {
                    icon = AdaptiveUriIcons.fromUri(compat.e());
                } else {
                    if (context == null) {
                        throw new IllegalArgumentException("Context is required to resolve the file uri of the icon: " + compat.e());
                    }

                    Uri uri = compat.e();
                    String scheme = uri.getScheme();
                    InputStream inputStream = null;
                    // content: and file: URIs are opened through the ContentResolver. Any other
                    // scheme, or no scheme at all, is read as a filesystem path taken from b.
                    if (!ContentResolver.SCHEME_CONTENT.equals(scheme) && !ContentResolver.SCHEME_FILE.equals(scheme)) {
                        try {
                            inputStream = new FileInputStream(new File((String) compat.b));
                        } catch (FileNotFoundException e) {
                            Log.w("IconCompat", "Unable to load image from path: " + uri, e);
                        }
                    } else {
                        try {
                            inputStream = context.getContentResolver().openInputStream(uri);
                        } catch (Exception e2) {
                            Log.w("IconCompat", "Unable to load image from URI: " + uri, e2);
                        }
                    }
                    
                    // Both ways of opening the source only log their failures, so a null stream at
                    // this point is where an unreadable source becomes an exception.
                    if (inputStream == null) {
                        throw new IllegalStateException("Cannot load adaptive icon from uri: " + compat.e());
                    }
                    
                    if (Build.VERSION.SDK_INT >= 26) {
                        icon = AdaptiveIcons.fromBitmap(BitmapFactory.decodeStream(inputStream));
                    } else {
                        icon = Icon.createWithBitmap(IconCompat.a(BitmapFactory.decodeStream(inputStream), false));
                    }
                    // Errors on close are ignored because the icon has already been built.
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown type");
        }

        // A tint list is copied onto the Icon only when one is set.
        ColorStateList strList = compat.g;
        if (strList != null) {
            icon.setTintList(strList);
        }

        // The tint mode is applied only when it differs from IconCompat.k. Otherwise the Icon
        // keeps its own mode.
        PorterDuff.Mode mode = compat.h;
        if (mode != IconCompat.k) {
            icon.setTintMode(mode);
        }

        return icon;
    }
}
