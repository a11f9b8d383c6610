/*
 * Holder pairing a source key with the data fetcher that loads it, plus a list of alternate keys
 * that is always the empty list. The key and fetcher are null-checked, so a null for either fails
 * at construction.
 */
package app.loader;

import com.bumptech.glide.load.data.DataFetcher;

import load.Key;
import util.Preconditions;

import java.util.Collections;
import java.util.List;

public final class LoadData {
    public final Key sourceKey;
    public final List alternateKeys;
    public final DataFetcher fetcher;

    public LoadData(Key key, DataFetcher dataFetcher) {
        List<Key> list = Collections.emptyList();
        Preconditions.checkNotNull(key, "Argument must not be null");
        this.sourceKey = key;
        Preconditions.checkNotNull(list, "Argument must not be null");
        this.alternateKeys = list;
        Preconditions.checkNotNull(dataFetcher, "Argument must not be null");
        this.fetcher = dataFetcher;
    }
}
