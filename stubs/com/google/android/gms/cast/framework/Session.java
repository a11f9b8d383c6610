// Stand-in for the Google Cast class Session (the Cast framework is not served here), written from the app's calls.
package com.google.android.gms.cast.framework;

/** A session with a receiver. */
public class Session {
}
