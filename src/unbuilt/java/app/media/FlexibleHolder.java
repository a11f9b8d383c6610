/*
 * Bundles unrelated helpers that share three fields, kind, value and extra, whose types are fixed
 * by the constructor used. One group keeps an int slot array in value, with -1 as the empty
 * marker, together with a list of positioned entries in extra, and its methods keep the two
 * aligned as ranges are inserted, removed or cleared. Another keeps an ordered key list and a map
 * of per-key type lists for registering and searching types. Others cover pair equality under kind
 * 6, a per-class result cache, HTTP callbacks that forward to a listener, and a retrying request
 * loop driven by the request's retry policy. No method checks that it matches the kind, so callers
 * must pair them.
 */
package app.media;

import app.drawable.DrawableWrapper;

import app.registry.TypeEntry;

import app.contentapi.MethodInvoker;

import app.model.Session;

import app.invocation.Invocation;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.emoji2.text.p_2;
import androidx.recyclerview.widget.r0_2;

import com.bumptech.glide.AdbKeys;
import com.bumptech.glide.manager.r_2;
import com.cgutman.adblib.DeviceConnection;

import app.net.MenuItemList;

import j$.util.DesugarTimeZone;
import j$.util.concurrent.ConcurrentHashMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.billing.Listener;
import app.billing.BillingManager;

import app.cache.KeyedCache;
import app.cache.CacheMap;
import app.cache.ResponseCallback;

import app.options.Options;

import app.store.Registry;

import app.http.HttpResponse;
import app.http.HttpCall;
import app.http.Hook;

import app.rest.ResponseParser;
import app.rest.ResultListener;
import app.rest.ResponseWrapper;
import app.rest.ErrorLog;

import app.core.ValueHolder;
import app.cast.ServiceHolder;
import app.holder.PoolHolder;
import app.support.RetryInfo;
import remote.pairing.DispatchTask;
import remote.pairing.RemoteCommandTask;
import transform.SizeListener;
import app.animation.FieldValues;
import app.request.RawResponse;
import app.request.Request;
import app.reflect.Reflection;
import app.messaging.Message;
import app.util.Pair;
import app.net.CacheEntry;
import app.net.RetryPolicy;
import app.net.NetworkError;
import app.net.ClientError;
import app.net.ConnectionError;
import app.net.Header;
import app.net.RequestError;

/**
 * Each kind uses value and extra as different types, and most methods cast them for one kind;
 * calling a method meant for another kind throws ClassCastException.
 */
public class FlexibleHolder implements Listener, ResponseCallback, Hook {

    /**
     * The general form stores both values as given; the typed constructors below set kind
     * themselves, for example 4, 9, 10, 13 and 16.
     */
    public FlexibleHolder(final int kind, final Object value, final Object extra) {
        this.kind = kind;
        this.value = value;
        this.extra = extra;
    }

    public static DrawableWrapper decodeAnimated(final ImageDecoder.Source source, final int width, final int height, final Options options) throws IOException {
        // SizeListener gets width, height and options and is passed to the decoder as its header
        // listener, so decoding parameters are chosen there and not in this method.
        final Drawable drawable = ImageDecoder.decodeDrawable(source, new SizeListener(width, height, options));
        // Callers always receive an animated drawable; a static decode result fails with
        // IOException.
        if (!(drawable instanceof AnimatedImageDrawable)) {
            throw new IOException("Received unexpected drawable type for animated image, failing: " + drawable);
        }
        return new DrawableWrapper((AnimatedImageDrawable)drawable, 3);
    }

    public void clear() {
        // clear keeps the array and its length, so later index checks in removeFrom, insertGap and
        // removeRange still see the old bounds, while the null extra makes them skip all entry
        // bookkeeping.
        final int[] value = (int[])this.value;
        if (value != null) {
            // Every slot resets to -1, the empty marker, and the entry list is dropped entirely.
            Arrays.fill(value, -1);
        }
        this.extra = null;
    }

    @Override
    public Object invokeCached(final Invocation callable, final ArrayList list) {
        // The cache is picked by the invocation's target class, and inside it results are keyed by
        // the argument list, so that list must not be changed after the call or later lookups will
        // miss.
        final KeyedCache keyedCache = (KeyedCache)((CacheMap)this.extra).get(Reflection.getTargetClass(callable));
        final ConcurrentHashMap entries = keyedCache.entries;
        Object value;
        // A stored ValueHolder is never null, so a null lookup means no result yet even when the
        // cached result itself is null.
        if ((value = entries.get(list)) == null) {
            Object a2;
            try {
                a2 = ((MethodInvoker)this.value).invoke(callable, list);
            }
            catch (Throwable t) {
                // Exceptions are stored as results, so a failed invocation is cached and not
                // retried for the same arguments.
                a2 = Reflection.errorResult(t);
            }
            // The wrapper allows null results to be cached, since ConcurrentHashMap rejects null
            // values.
            value = new ValueHolder(a2);
            // putIfAbsent makes concurrent callers with the same arguments share one result, and a
            // result computed by a losing caller is discarded.
            final Object value2 = entries.putIfAbsent(list, value);
            if (value2 != null) {
                value = value2;
            }
        }
        // Whatever errorResult produced is returned like a normal result; this method does not
        // rethrow it.
        return ((ValueHolder)value).value;
    }

    @Override
    public void run() {
        // Kind 11 passes a token string; every other kind notifies a listener.
        switch (this.kind) {
            // runTask repeats this dispatch exactly, so the two stay equivalent only if both are
            // changed together.
            default:
                ((BillingManager)this.extra).notifyListener((Listener)this.value);
                break;
            case 11:
                ((BillingManager)this.extra).handleToken((String)this.value);
                break;
        }
    }

    /**
     * Each outer pass skips whitespace, reads one digit, skips whitespace again, reads a second
     * digit and writes one byte, so whitespace may appear between pairs or inside a pair; "a 3"
     * yields the same byte as "a3".
     */
    public void decodeHex(final String str, final ByteArrayOutputStream byteArrayOutputStream) {
        try {
            int i = str.length();
            // Trailing whitespace is trimmed first, so the loop never starts a pair after the last
            // digit.
            while (i > 0 && isWhitespace(str.charAt(i - 1))) {
                --i;
            }
            int n = 0;
            while (n < i) {
                while (n < i && isWhitespace(str.charAt(n))) {
                    ++n;
                }
                final int n2 = n + 1;
                final char char1 = str.charAt(n);
                final byte[] extra = (byte[])this.extra;
                final int n3 = extra[char1];
                n = n2;
                while (n < i && isWhitespace(str.charAt(n))) {
                    ++n;
                }
                final byte b = extra[str.charAt(n)];
                // Every table entry is -1 except for hex digits, so OR-ing both values is negative
                // if either character is invalid.
                if ((n3 | b) < 0) {
                    throw new IOException("invalid characters encountered in Hex string");
                }
                // The first digit is the high nibble: values 10 and 3 give 10 << 4 | 3 = 163.
                byteArrayOutputStream.write(n3 << 4 | b);
                // After the inner skip n points at the second digit, so this step moves past it to
                // start the next pair.
                ++n;
            }
        }
        catch (Throwable t) {
            // A checked IOException leaves through sneakyThrow, so callers receive it although the
            // method declares no throws clause.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean equals(final Object o) {
        switch (this.kind) {
            default:
                // Every kind other than 6 falls back to Object's identity comparison.
                return super.equals(o);
            case 6:
                // Kind 6 compares equal only to a Pair with equal first and second, nulls
                // included, never to another FlexibleHolder.
                return o instanceof Pair && (((Pair)o).first == this.value || ((Pair)o).first != null && ((Pair)o).first.equals(this.value)) && (((Pair)o).second == this.extra || ((Pair)o).second != null && ((Pair)o).second.equals(this.extra));
        }
    }

    /**
     * After either path the array length is greater than n, so n is a valid index; an existing
     * array is never shrunk.
     */
    public void ensureCapacity(final int n) {
        final int[] array = (int[])this.value;
        if (array == null) {
            // A new array gets at least 11 slots; n = 4 gives 11, and n = 30 gives 31.
            this.value = new int[Math.max(n, 10) + 1];
            Arrays.fill((int[])this.value, -1);
            return;
        }
        if (n >= array.length) {
            int length;
            // The length doubles until it exceeds n: length 11 with n = 30 grows to 22, then 44.
            for (length = array.length; length <= n; length *= 2) {}
            this.value = new int[length];
            // value now points at the new array, so a reference to the old array taken earlier no
            // longer tracks changes.
            System.arraycopy(array, 0, this.value, 0, array.length);
            final int[] array2 = (int[])this.value;
            // Only the new tail is set to -1, which marks a slot as empty; copied slots keep their
            // values.
            Arrays.fill(array2, array.length, array2.length, -1);
        }
    }

    /**
     * Synchronized like findAssignableTypes, so the key order list and the map change together for
     * concurrent callers.
     */
    public synchronized List getOrCreateList(final String s) {
        // Keys are kept once each, in order of first request, and that order drives
        // findAssignableTypes.
        if (!((ArrayList)this.value).contains(s)) {
            ((ArrayList)this.value).add(s);
        }
        // The list returned is the one stored in the map, so entries a caller adds to it are seen
        // by later searches.
        List list;
        if ((list = (List)((HashMap)this.extra).get(s)) == null) {
            list = new ArrayList();
            ((HashMap)this.extra).put(s, list);
        }
        return list;
    }

    @Override
    public int hashCode() {
        switch (this.kind) {
            default:
                return super.hashCode();
            // Null fields count as 0, in line with equals, which treats two nulls as equal.
            case 6:
                int hashCode;
                if (this.value == null) {
                    hashCode = 0;
                }
                else {
                    hashCode = this.value.hashCode();
                }
                int hashCode2;
                if (this.extra == null) {
                    hashCode2 = 0;
                }
                else {
                    hashCode2 = this.extra.hashCode();
                }
                // XOR makes the hash symmetric in value and extra, and equal hashes for both give
                // 0.
                return hashCode ^ hashCode2;
        }
    }

    /**
     * Keys are walked in first-request order and each key's entries in insertion order, so the
     * result order is stable for the same registrations; a key with no map entry is skipped.
     */
    public synchronized ArrayList findAssignableTypes(final Class clazz, final Class clazz2) {
        final ArrayList<Class> list = new ArrayList<Class>();
        for (final String s : (ArrayList<String>)this.value) {
            final List list2 = (List)((HashMap)this.extra).get(s);
            if (list2 == null) {
                continue;
            }
            for (final TypeEntry typeEntry : (List<TypeEntry>)list2) {
                // A target type is kept if its source accepts clazz and it is a subtype of clazz2;
                // duplicates keep their first position.
                if (!typeEntry.sourceClass.isAssignableFrom(clazz) || !clazz2.isAssignableFrom(typeEntry.targetClass) || list.contains(typeEntry.targetClass)) {
                    continue;
                }
                list.add(typeEntry.targetClass);
            }
        }
        return list;
    }

    public Object getValue(final FieldValues fieldValues) {
	// The argument is ignored and extra is returned, which for a holder built from a Session is
	// that session.
	return this.extra;
}
    @Override
    public void runTask() {
        // Same dispatch as run(): kind 11 handles a token, the rest notify a listener.
        switch (this.kind) {
            default:
                ((BillingManager)this.extra).notifyListener((Listener)this.value);
                break;
            case 11:
                ((BillingManager)this.extra).handleToken((String)this.value);
                break;
        }
    }

    public Object setFields(final float startFrame, final float endFrame, final Object startValue, final Object endValue, final float linearProgress, final float interpolatedProgress, final float overallProgress) {
        // One FieldValues instance is reused and overwritten on each call, so a caller must not
        // keep it across calls.
        final FieldValues fieldValues = (FieldValues)this.value;
        fieldValues.startFrame = startFrame;
        fieldValues.endFrame = endFrame;
        fieldValues.startValue = startValue;
        fieldValues.endValue = endValue;
        fieldValues.linearProgress = linearProgress;
        fieldValues.interpolatedProgress = interpolatedProgress;
        fieldValues.overallProgress = overallProgress;
        // getValue here ignores the filled fields and returns extra, so the caller gets extra back
        // and not the FieldValues.
        return this.getValue(fieldValues);
    }

    /**
     * Example: length 20, entry positions 3, 7 and 12, index 7. The entry at 7 is removed, then
     * the entry at 12 is removed as the first at or after 7, slots 7 through 12 become -1, and 13
     * is returned.
     */
    public int removeFrom(final int index) {
        // -1 means nothing was cleared: there is no array, or index is past its end.
        if (this.value == null) {
            return -1;
        }
        if (index >= ((int[])this.value).length) {
            return -1;
        }
        int a = -1;
        // When extra is null no entry bounds the range, so a stays -1 and the whole tail from
        // index is cleared.
        if (this.extra != null) {
            r0_2 indexEntry = null;
            // Only the last entry whose a equals index is removed.
            for (int i = ((List)this.extra).size() - 1; i >= 0; --i) {
                final r0_2 indexEntry2 = (r0_2)((List)this.extra).get(i);
                if (indexEntry2.a == index) {
                    indexEntry = indexEntry2;
                    break;
                }
            }
            // If no entry sits exactly at index nothing is removed here, but the bounding search
            // below still runs.
            if (indexEntry != null) {
                ((List)this.extra).remove(indexEntry);
            }
            // First remaining entry at or after the index
            final int size = ((List)this.extra).size();
            int found = -1;
            for (int i = 0; i < size; ++i) {
                if (((r0_2)((List)this.extra).get(i)).a >= index) {
                    found = i;
                    break;
                }
            }
            // The first remaining entry with a at or after index is also removed, and its a bounds
            // the cleared range.
            if (found != -1) {
                final r0_2 indexEntry3 = (r0_2)((List)this.extra).get(found);
                ((List)this.extra).remove(found);
                a = indexEntry3.a;
            }
        }
        // With no such entry, everything from index to the end is cleared and the array length is
        // returned.
        if (a == -1) {
            final int[] array = (int[])this.value;
            Arrays.fill(array, index, array.length, -1);
            return ((int[])this.value).length;
        }
        // The end is clamped to the array length; the returned value is the exclusive end of the
        // cleared range.
        final int min = Math.min(a + 1, ((int[])this.value).length);
        Arrays.fill((int[])this.value, index, min, -1);
        return min;
    }

    /**
     * Example: length 11, n = 2, n2 = 3. ensureCapacity(5) keeps the array, slots 2 to 7 move to 5
     * to 10, slots 2 to 4 become -1, and an entry at position 4 moves to 7.
     */
    public void insertGap(final int n, final int n2) {
        // With no array, or with n at or past its end, the method returns without growing the
        // array or moving entries.
        if (this.value == null) {
            return;
        }
        if (n >= ((int[])this.value).length) {
            return;
        }
        // Growth makes n + n2 a valid index, which keeps the copy length below at zero or more.
        this.ensureCapacity(n + n2);
        final int[] array = (int[])this.value;
        // The tail shifts right by n2 within the current length, so values pushed past the end are
        // dropped.
        System.arraycopy(array, n, array, n + n2, ((int[])this.value).length - n - n2);
        Arrays.fill((int[])this.value, n, n + n2, -1);
        if (this.extra != null) {
            // Entries at or after n move up by n2 so they stay aligned with the shifted slots.
            for (int i = ((List)this.extra).size() - 1; i >= 0; --i) {
                final r0_2 indexEntry = (r0_2)((List)this.extra).get(i);
                final int a = indexEntry.a;
                // An entry exactly at n also moves, so the gap opens in front of it.
                if (a >= n) {
                    indexEntry.a = a + n2;
                }
            }
        }
    }

    /**
     * The HttpCall is not used; the error goes to the listener together with the parser it was
     * paired with.
     */
    @Override
    public void onFailure(final HttpCall httpCall, final IOException ex) {
        try {
            ((ResultListener)this.value).onError((ResponseParser)this.extra, ex);
        }
        catch (Throwable t) {
            // Listener exceptions are logged and stop here, so they never reach the HTTP call's
            // dispatcher.
            ErrorLog.record(t);
            t.printStackTrace();
        }
    }

    @Override
    public void onResponse(final HttpCall httpCall, final HttpResponse httpResponse) {
        // Both casts sit outside the try, so a wrong field type throws out of this method instead
        // of being logged.
        final ResultListener listener = (ResultListener)this.value;
        final ResponseParser responseParser = (ResponseParser)this.extra;
        final ResponseWrapper response;
        try {
            response = responseParser.parse(httpResponse);
        }
        catch (Throwable t) {
            ErrorLog.record(t);
            try {
                // A parse failure goes to onError, and the return below means onResult is never
                // called for it.
                listener.onError(responseParser, t);
            }
            catch (Throwable t2) {
                ErrorLog.record(t2);
                t2.printStackTrace();
            }
            return;
        }
        try {
            // onResult runs only after a successful parse, and its own exceptions are logged and
            // never turned into an onError call.
            listener.onResult(responseParser, response);
        }
        catch (Throwable t) {
            ErrorLog.record(t);
            t.printStackTrace();
        }
    }

    /**
     * Example: length 11, n = 2, n2 = 3. Slots 5 to 10 move to 2 to 7, slots 8 to 10 become -1, an
     * entry at 3 is dropped, and an entry at 6 moves to 3.
     */
    public void removeRange(final int n, final int n2) {
        if (this.value == null) {
            return;
        }
        if (n >= ((int[])this.value).length) {
            return;
        }
        // The array may grow first so that n + n2 is a valid index, and the freed tail is then
        // counted from the grown length.
        this.ensureCapacity(n + n2);
        final int[] array = (int[])this.value;
        // The tail shifts left by n2, and the last n2 slots are then reset to -1.
        System.arraycopy(array, n + n2, array, n, ((int[])this.value).length - n - n2);
        final int[] array2 = (int[])this.value;
        Arrays.fill(array2, array2.length - n2, ((int[])this.value).length, -1);
        if (this.extra != null) {
            // The list is walked backwards so remove(i) does not skip the next entry; entries
            // inside the removed range are dropped, and later ones move down by n2.
            for (int i = ((List)this.extra).size() - 1; i >= 0; --i) {
                final r0_2 indexEntry = (r0_2)((List)this.extra).get(i);
                final int a = indexEntry.a;
                if (a >= n) {
                    if (a < n + n2) {
                        ((List)this.extra).remove(i);
                    }
                    else {
                        indexEntry.a = a - n2;
                    }
                }
            }
        }
    }

    /**
     * Both tasks are posted rather than run here, so they execute later on the handler's thread,
     * in the order they were posted.
     */
    public void postMessage(final Message message) {
        final int b = message.code;
        final Handler handler = (Handler)this.extra;
        final ServiceHolder serviceHolder = (ServiceHolder)this.value;
        // Code 0 dispatches the payload; any other code is forwarded as a remote command.
        if (b == 0) {
            handler.post(new DispatchTask(serviceHolder, 2, message.payload, false));
        }
        else {
            // The message code travels with the remote command, so only non-zero codes ever reach
            // it.
            handler.post(new RemoteCommandTask(serviceHolder, b, 1));
        }
    }

    // Executes the request, retrying according to its retry policy.
    public r_2 performRequest(final Request delegate) {
        try {
            // Each loop pass is one attempt, and the loop ends only by returning a result or
            // throwing; the start time is taken once, so the reported times cover all attempts.
            final long elapsedRealtime = SystemClock.elapsedRealtime();
            while (true) {
                Collections.emptyList();
                RawResponse response = null;
                // Holds the body bytes while reading, the response once a failure is caught.
                Object received = null;
                Object body = null;
                IOException failure;
                attempt: {
                    try {
                        final CacheEntry m = delegate.cacheEntry;
                        Map map;
                        // Without a cache entry the header map is empty and no validators are
                        // sent.
                        if (m == null) {
                            map = Collections.emptyMap();
                        }
                        else {
                            final HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                            final String b = m.etag;
                            if (b != null) {
                                hashMap.put("If-None-Match", b);
                            }
                            final long d = m.lastModified;
                            // A lastModified of zero or below is treated as unknown and left out.
                            if (d > 0L) {
                                // The If-Modified-Since value must use the HTTP date form in GMT
                                // with an English locale, so a device locale cannot change day or
                                // month names.
                                final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                                simpleDateFormat.setTimeZone(DesugarTimeZone.getTimeZone("GMT"));
                                hashMap.put("If-Modified-Since", simpleDateFormat.format(new Date(d)));
                            }
                            map = hashMap;
                        }
                        // An IOException here skips all response handling and leaves received
                        // null, which the code below treats as no response at all.
                        response = ((p_2)this.value).h(delegate, map);
                    }
                    catch (IOException ex) {
                        failure = ex;
                        break attempt;
                    }
                    try {
                        final int statusCode = response.statusCode;
                        final List unmodifiableList = Collections.unmodifiableList(response.headers);
                        // A 304 returns at once without reading a body; the cached entry sent as
                        // conditional headers is meant to satisfy it.
                        if (statusCode == 304) {
                            return AdbKeys.s(delegate, SystemClock.elapsedRealtime() - elapsedRealtime, unmodifiableList);
                        }
                        final InputStream inputStream = (InputStream)response.content;
                        final byte[] bytes;
                        // A response without a content stream is treated as an empty body rather
                        // than null.
                        if (inputStream != null) {
                            bytes = AdbKeys.t(inputStream, response.contentLength, (RawResponse)this.extra);
                            received = bytes;
                        }
                        else {
                            bytes = new byte[0];
                            received = bytes;
                        }
                        final long n2 = SystemClock.elapsedRealtime() - elapsedRealtime;
                        // The debug arguments are evaluated only when logging is enabled.
                        if (MenuItemList.enabled) {
                            MenuItemList.debug("HTTP response for request=<%s> [lifetime=%d], [size=%s], [rc=%d], [retryCount=%s]", delegate, n2, (received == null) ? "null" : Integer.valueOf(bytes.length), statusCode, delegate.retryPolicy.retryCount);
                        }
                        if (statusCode < 200 || statusCode > 299) {
                            // Status codes outside 200..299 are thrown as IOException so that the
                            // catch below handles them; there body gets the bytes read and
                            // received is set to the response.
                            throw new IOException();
                        }
                        return new r_2(statusCode, bytes, false, SystemClock.elapsedRealtime() - elapsedRealtime, unmodifiableList);
                    }
                    catch (IOException ex) {
                        failure = ex;
                        // If reading the body threw, body stays null while received still becomes
                        // the response, which sends the failure to the network retry below instead
                        // of the status checks.
                        body = received;
                        received = response;
                    }
                }
                RetryInfo retryInfo;
                // A socket timeout is always retried first, under the "socket" reason, before any
                // other check.
                if (failure instanceof SocketTimeoutException) {
                    retryInfo = new RetryInfo(10, "socket", new NetworkError());
                }
                else {
                    final String url = delegate.url;
                    if (failure instanceof MalformedURLException) {
                        // A malformed URL is never retried; it fails at once, wrapped with the URL
                        // in the message.
                        throw new RuntimeException("Bad URL " + url, failure);
                    }
                    // When received is null, no response was obtained at all, so the request fails
                    // as a connection error without a retry.
                    if (received == null) {
                        throw new ConnectionError(failure);
                    }
                    final int statusCode = response.statusCode;
                    MenuItemList.warn("Unexpected response code %d for %s", statusCode, url);
                    // A non-null body means the status was read and the body fully received, so
                    // only a status outside 200..299 reaches this branch.
                    if (body != null) {
                        final List unmodifiableList3 = Collections.unmodifiableList(response.headers);
                        SystemClock.elapsedRealtime();
                        if (unmodifiableList3 != null) {
                            if (unmodifiableList3.isEmpty()) {
                                Collections.emptyMap();
                            }
                            else {
                                final TreeMap<String, Object> treeMap = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
                                for (final Header header : (List<Header>)unmodifiableList3) {
                                    treeMap.put(header.name, header.value);
                                }
                            }
                        }
                        if (unmodifiableList3 != null) {
                            Collections.unmodifiableList(unmodifiableList3);
                        }
                        // Only 401 and 403 are retried, under the "auth" reason; other 4xx codes
                        // fail at once as ClientError, and any other code fails as NetworkError.
                        if (statusCode != 401 && statusCode != 403) {
                            if (statusCode >= 400 && statusCode <= 499) {
                                throw new ClientError();
                            }
                            throw new NetworkError();
                        }
                        // 401 and 403 share the auth reason, so they also double the timeout and
                        // count against the same single retry.
                        retryInfo = new RetryInfo(10, "auth", new NetworkError());
                    }
                    else {
                        retryInfo = new RetryInfo(10, "network", new NetworkError());
                    }
                }
                // The policy object belongs to the request, so the retryCount and timeoutMs
                // changes below persist across attempts and across later calls with the same
                // request.
                final String s = (String)retryInfo.reason;
                final RetryPolicy l = delegate.retryPolicy;
                final int a2 = l.timeoutMs;
                try {
                    final RequestError error = (RequestError)retryInfo.error;
                    final int attempts = ++l.retryCount;
                    // The timeout doubles on each retry, since a2 * 1.0f + a2 is 2 * a2; a 2500 ms
                    // timeout becomes 5000 ms, and the marker records the old value.
                    l.timeoutMs = (int)(a2 * 1.0f) + a2;
                    // Each failure increments retryCount, and once it exceeds 1 the error is
                    // rethrown, so a policy starting at zero allows a single retry.
                    if (attempts > 1) {
                        throw error;
                    }
                }
                catch (RequestError ex) {
                    delegate.addMarker(s + "-timeout-giveup [timeout=" + a2 + "]");
                    throw ex;
                }
                // After the retry marker a new attempt starts at once; there is no delay between
                // attempts.
                delegate.addMarker(s + "-retry [timeout=" + a2 + "]");
            }
        }
        catch (Throwable t) {
            // Errors thrown above, such as ClientError, NetworkError and ConnectionError, leave
            // unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    public String toString() {
        switch (this.kind) {
            default:
                return super.toString();
            case 6:
                // Only kind 6 prints its contents; other kinds use the default form.
                return "Pair{" + String.valueOf(this.value) + " " + String.valueOf(this.extra) + "}";
        }
    }


    /**
     * Only these four characters are skipped by decodeHex; any other character, including other
     * kinds of space, goes to the table lookup.
     */
    public static boolean isWhitespace(final char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    /**
     * Kinds without a case, such as 6 or 11, get an empty key list and an empty map, the layout
     * that getOrCreateList and findAssignableTypes expect.
     */
    public FlexibleHolder(final int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.value = new ArrayList();
                this.extra = new HashMap();
                break;
            }
            case 8: {
                this.value = new byte[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
                // The table holds 128 entries, so only characters below 128 can be looked up.
                this.extra = new byte[128];
                // Reverse lookup from hex digit to its value; upper-case letters share the lower-case values.
                final byte[] table = (byte[])this.extra;
                for (int i = 0; i < table.length; ++i) {
                    table[i] = -1;
                }
                final byte[] digits = (byte[])this.value;
                for (int j = 0; j < digits.length; ++j) {
                    table[digits[j]] = (byte)j;
                }
                table[65] = table[97];
                table[66] = table[98];
                table[67] = table[99];
                table[68] = table[100];
                table[69] = table[101];
                table[70] = table[102];
                break;
            }
            case 15: {
                this.value = new ArrayList();
                this.extra = new ArrayList();
                break;
            }
            case 14: {
                this.value = new HashMap();
                this.extra = new HashMap();
                break;
            }
            // Kind 9 built here leaves extra null, unlike the Session constructor, so getValue and
            // setFields return null for it.
            case 9: {
                this.value = new FieldValues();
                this.extra = null;
                break;
            }
        }
    }


    public FlexibleHolder(final Registry registry) {
        this.kind = 4;
        this.value = registry;
        // The registry is stored in value and is also passed to the PoolHolder created for extra.
        this.extra = new PoolHolder(registry, 4);
    }

    public FlexibleHolder(final Context value) {
        this.kind = 16;
        this.value = value;
        this.extra = "image_manager_disk_cache";
    }

    public FlexibleHolder(final Session session) {
        this.kind = 9;
        this.value = new FieldValues();
        this.extra = session;
    }

    public FlexibleHolder(final MethodInvoker value) {
        this.kind = 13;
        this.value = value;
        // Each holder built this way starts with a fresh CacheMap of its own.
        this.extra = new CacheMap();
    }

    public FlexibleHolder(final p_2 httpFetcher) {
        this.kind = 10;
        // extra holds one RawResponse that performRequest passes to every body read, so a single
        // holder reuses it across all requests.
        final RawResponse extra = new RawResponse();
        this.value = httpFetcher;
        this.extra = extra;
    }

    public FlexibleHolder(final ArrayList list, final ArrayList list2) {
        this.kind = 1;
        // list2 needs at least as many elements as list, and neither may hold null, because
        // elements are unboxed.
        final int size = list.size();
        // Example: lists [5, 9] and [0.2, 0.8] give slots {5, 9} and stops {0.2, 0.8}; elements of
        // list2 beyond the size of list are ignored.
        this.value = new int[size];
        this.extra = new float[size];
        for (int i = 0; i < size; ++i) {
            ((int[])this.value)[i] = (int)list.get(i);
            ((float[])this.extra)[i] = (float)list2.get(i);
        }
    }

    public FlexibleHolder(final int n, final int n2) {
        this.kind = 1;
        // Two values get stops 0 and 1; the three-value form adds 0.5 in the middle.
        this.value = new int[] { n, n2 };
        this.extra = new float[] { 0.0f, 1.0f };
    }

    public FlexibleHolder(final int n, final int n2, final int n3) {
        this.kind = 1;
        this.value = new int[] { n, n2, n3 };
        this.extra = new float[] { 0.0f, 0.5f, 1.0f };
    }


    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as it is, and
        // the RuntimeException return type only lets callers write throw in front of the call.
        throw (T)thrown;
    }
}
