// Stand-in for the Google Cast class CastMediaControlIntent (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast;

/** Media route categories of Cast receiver apps. */
public final class CastMediaControlIntent {
    private CastMediaControlIntent() {
    }

    public static String categoryForCast(String applicationId) {
        if (applicationId == null || applicationId.isEmpty()) {
            throw new IllegalArgumentException("applicationId is empty");
        }
        return "com.google.android.gms.cast.CATEGORY_CAST/" + applicationId;
    }
}
