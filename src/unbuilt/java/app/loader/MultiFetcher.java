/*
 * Data fetcher that tries a list of fetchers in order and acts as the callback for each. loadData
 * starts the fetcher at currentIndex. A failure or a null result moves on to the next one, and
 * when the last one also fails, the caller receives a single FetchException holding every
 * collected exception. cancel marks this fetcher cancelled and cancels each inner one. cleanup
 * releases the exception list and cleans up each inner fetcher.
 */
package app.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import engine.FetchException;
import pools.Pool;
import util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class MultiFetcher
implements DataFetcher,
DataFetcher.DataCallback {
    public Priority priority;
    public DataFetcher.DataCallback callback;
    public List exceptions;
    public boolean isCancelled;
    public final Pool pool;
    public final List fetchers;
    /**
     * Index of the fetcher in use. It only moves forward, and cleanup does not reset it.
     */
    public int currentIndex;

    public MultiFetcher(ArrayList arrayList, Pool pool) {
        this.pool = pool;
        // An empty list is refused, because getDataClass and getDataSource read the first fetcher.
        if (arrayList.isEmpty()) {
            throw new IllegalArgumentException("Must not be empty.");
        }
        this.fetchers = arrayList;
        this.currentIndex = 0;
    }

    @Override
    public final Class getDataClass() {
        return ((DataFetcher)this.fetchers.get(0)).getDataClass();
    }

    @Override
    public final void cleanup() {
        List list = this.exceptions;
        if (list != null) {
            this.pool.release(list);
        }
        this.exceptions = null;
        List fetchers = this.fetchers;
        int n = fetchers.size();
        int n2 = 0;
        while (n2 < n) {
            ((DataFetcher)fetchers.get(n2)).cleanup();
            ++n2;
        }
    }

    @Override
    public final void onLoadFailed(Exception exception) {
        List list = this.exceptions;
        // The list exists once loadData has run. A failure reported after cleanup fails this
        // check.
        Preconditions.checkNotNull(list, "Argument must not be null");
        list.add(exception);
        this.startNextOrFail();
    }

    @Override
    public final void cancel() {
        this.isCancelled = true;
        List list = this.fetchers;
        int n = list.size();
        int n2 = 0;
        while (n2 < n) {
            ((DataFetcher)list.get(n2)).cancel();
            ++n2;
        }
    }

    @Override
    public final int getDataSource() {
        return ((DataFetcher)this.fetchers.get(0)).getDataSource();
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback dataCallback) {
        this.priority = priority;
        this.callback = dataCallback;
        // A list is taken from the pool on the first start only, so each retry through
        // startNextOrFail adds to the same one. cleanup releases it back to the pool.
        if (this.exceptions == null) {
            this.exceptions = (List)this.pool.acquire();
        }
        ((DataFetcher)this.fetchers.get(this.currentIndex)).loadData(priority, this);
        // A cancellation that arrived while the inner fetcher was starting is repeated, so that
        // fetcher is cancelled as well.
        if (this.isCancelled) {
            this.cancel();
        }
    }

    public final void startNextOrFail() {
        // After cancel, no further fetcher is started and the callback is never told of the
        // failure.
        if (this.isCancelled) {
            return;
        }
        // With three fetchers, a failure at index 0 or 1 advances to the next one, while at index
        // 2 the collected failures are reported.
        if (this.currentIndex < this.fetchers.size() - 1) {
            ++this.currentIndex;
            this.loadData(this.priority, this.callback);
        } else {
            Preconditions.checkNotNull(this.exceptions);
            // The exceptions are copied into a new list, so releasing the pooled list in cleanup
            // does not change the reported failure.
            this.callback.onLoadFailed(new FetchException("Fetch failed", new ArrayList<Exception>(this.exceptions)));
        }
    }

    @Override
    public final void onDataReady(Object object) {
        // A null result counts as a failure of the current fetcher, but it adds no exception to
        // the list.
        if (object != null) {
            this.callback.onDataReady(object);
        } else {
            this.startNextOrFail();
        }
    }
}
