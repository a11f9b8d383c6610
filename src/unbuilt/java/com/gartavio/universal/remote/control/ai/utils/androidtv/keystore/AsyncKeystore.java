/*
 * Background task that lazily creates one process-wide KeyStoreManager, sets up its key store when
 * the server identity alias is missing, and returns it.
 */
package com.gartavio.universal.remote.control.ai.utils.androidtv.keystore;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncKeystore extends AsyncTask<Context, Void, KeyStoreManager> {
    static KeyStoreManager keyStoreManager = null;

    @Override
    public KeyStoreManager doInBackground(Context... contexts) {
        // Later runs reuse the stored manager and ignore their context, and a run needs at least
        // one context.
        if (keyStoreManager == null) {
            keyStoreManager = new KeyStoreManager(contexts[0]);
            if (!keyStoreManager.hasServerIdentityAlias()) {
                keyStoreManager.initializeKeyStore();
            }

        }
        return keyStoreManager;
    }
}
