/*
 * Packs many small, unrelated roles into one class. Each constructor records an integer kind and a
 * value, and each interface method casts value to the one type it needs. A holder therefore
 * answers only the calls that match how it was built, and any other call throws
 * ClassCastException. The roles cover socket matching, content-info building, WebView boundary
 * calls, image loading, stream-to-file encoding, file-picker and ad callbacks, billing, keyframes,
 * records and response delivery. kind is read only by buildLoader and toString, and
 * buildTransition is the one method that replaces value.
 */
package app.cast

import android.content.ClipData
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.res.AssetManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.vincent.filepicker.activity.AudioPickActivity
import com.vincent.filepicker.activity.NormalFilePickActivity
import com.vungle.ads.I_2
import com.vungle.ads.R1_2
import com.vungle.ads.f0_2
import com.vungle.mediation.VungleInterstitialAdapter

import app.billing.BillingManager
import app.boundary.BoundaryInterfaces
import app.checks.Preconditions
import app.composite.ComponentPair
import app.context.ContextHolder
import app.contentinfo.ContentInfoApi
import app.delivery.DeliveryRunnable
import app.encoding.Encoder
import app.encoding.Options
import app.executors.HandlerExecutor
import app.factory.AnimationFactory
import app.instance.CompositeInstance
import app.keyframe.Keyframe
import app.keyframes.KeyframeAnimation
import app.keyframes.KeyframeValueAnimation
import app.keyframes.StaticValueAnimation
import app.loader.AssetFetcherFactory
import app.loader.AssetUriLoader
import app.loader.CachingModelLoader
import app.loader.ModelCache
import app.loader.ModelLoader
import app.loader.ModelLoaderFactory
import app.loader.ModelLoaderRegistry
import app.loader.UriFetcherFactory
import app.loader.UriLoader
import app.pickadapter.FolderListAdapter
import app.pickadapter.FolderListener
import app.pickcallback.FilterResultCallback
import app.pickmodel.Directory
import app.pool.ArrayPool
import app.primary.PrimaryPart
import app.provider.InstanceFactory
import app.records.Record
import app.request.Request
import app.secondary.SecondaryPart
import app.socket.AndroidSocketAdapter
import app.socket.SocketAdapter
import app.socket.SocketAdapterFactory
import app.support.ContentInfoWrapper
import app.support.EditTextBinding
import app.tasks.QueryTask
import app.tasks.ResponseCallback
import app.transition.DefaultTransition
import app.transition.NoTransition
import app.transition.Transition
import app.transition.TransitionFactory
import app.viewcompat.ContentInfoBuilder
import app.viewcompat.ContentInfoCompat
import app.viewcompat.WindowInsetsControllerImpl
import app.viewcompat.WindowInsetsControllerImpl26
import app.webview.WebViewProviderFactory

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Vector
import java.util.concurrent.ConcurrentHashMap

import javax.net.ssl.SSLSocket

import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface

class ServiceHolder : SocketAdapterFactory, InstanceFactory, TransitionFactory, ContentInfoBuilder,
    WebViewProviderFactory, FilterResultCallback, FolderListener, com.bumptech.glide.manager.m_2,
    AdViewParentApi, BillingClientStateListener, AnimationFactory, f0_2, ModelLoaderFactory,
    AssetFetcherFactory, Encoder, UriFetcherFactory {

    /**
     * Takes value and kind as given. Nothing checks that they agree, so the caller must pick the
     * kind that matches the methods it will call.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.value = value
    }

    /**
     * Kind 25 keeps a ContextHolder wrapping the context, not the context itself.
     */
    constructor(context: Context) {
        kind = 25
        val holder = ContextHolder(context)
        value = holder
    }

    /**
     * Kind 21 wraps the Handler in a HandlerExecutor, the type postResponse casts value to.
     */
    constructor(handler: Handler) {
        kind = 21
        value = HandlerExecutor(handler, 1)
    }

    constructor(text: EditText) {
        kind = 10
        // Checked before the binding is built, so a null field fails with this message.
        Preconditions.checkNotNull(text, "editText cannot be null")
        value = EditTextBinding(text)
    }

    /**
     * Kinds 6, 20 and 27 get a record list, a Handler and a model cache of size 7. Every other
     * kind gets the package prefix that matchesSocket compares against.
     */
    constructor(kind: Int) {
        this.kind = kind
        value = when (kind) {
            // Kind 6 backs add and get. Vector synchronizes each of those calls on itself.
            6 -> Vector<Record>()
            // The no-argument Handler binds to the calling thread's Looper, so kind 20 must be
            // built on a thread that has one.
            20 -> Handler()
            27 -> ModelCache(7)
            else -> "com.google.android.gms.org.conscrypt"
        }
    }

    constructor(window: Window, view: View) {
        kind = 9
        val sdk = Build.VERSION.SDK_INT
        // API 30 and up needs only the window. Older levels also take the view, with a separate
        // variant for 26 to 29.
        if (sdk >= 30) {
            value = WindowInsetsControllerImpl(window)
        } else if (sdk >= 26) {
            value = WindowInsetsControllerImpl26(window, view)
        } else {
            value = WindowInsetsControllerImpl(window, view)
        }
    }

    /**
     * Kind 12. Both branches get the same context and session token, and only the API level
     * decides the type.
     */
    constructor(context: Context, session: android.support.v4.media.session.r_2?) {
        kind = 12
        ConcurrentHashMap<Any?, Any?>()
        // Checked before the token is read, so a null session fails with this message rather than
        // a NullPointerException.
        if (session == null) {
            throw IllegalArgumentException("session must not be null")
        }
        val token: MediaSessionCompat.Token = session.a.b
        if (Build.VERSION.SDK_INT >= 29) {
            value = android.support.v4.media.session.g_2(context, token)
        } else {
            value = android.support.v4.media.session.f_2(context, token)
        }
    }

    /**
     * Kind 8. With a null Handler the detector creates its own on the calling thread's Looper, so
     * the thread must have one.
     */
    constructor(context: Context, listener: GestureDetector.SimpleOnGestureListener) {
        kind = 8
        value = GestureDetector(context, listener, null)
    }

    /**
     * Kind 7 backs setLinkUri, setFlags, setExtras and build, which all work on this one builder.
     */
    constructor(data: ClipData, source: Int) {
        kind = 7
        value = ContentInfoApi.newBuilder(data, source)
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        // The trailing dot limits matches to classes inside the package. With prefix "a.b", the
        // class "a.b.X" matches but "a.bc.X" does not.
        return sslSocket.javaClass.name.startsWith("${value as String}.", false)
    }

    override fun onResult(directories: ArrayList<*>) {
        val activity = value as AudioPickActivity
        // When the flag is set, the adapter receives an extra leading entry ahead of the folders.
        if (activity.b) {
            val list = ArrayList<Any?>()
            val all = Directory()
            all.name = activity.resources.getString(2131886641)
            list.add(all)
            list.addAll(directories)
            (activity.a.d as FolderListAdapter).refresh(list)
        }
        // The stored list never includes that leading entry.
        activity.j = directories
        // Receives the folders without the leading entry.
        AudioPickActivity.h(activity, directories)
    }

    override fun build(): ContentInfoCompat {
        // Each call builds a new ContentInfo from the builder's current state and wraps it.
        return ContentInfoCompat(ContentInfoWrapper((value as ContentInfo.Builder).build()))
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoApi.setLinkUri(value as ContentInfo.Builder, uri)
    }

    override fun create(): Any {
        val pair = value as ComponentPair
        // value must be a ComponentPair whose first and second hold the two parts, in that order.
        return CompositeInstance(pair.first as PrimaryPart, pair.second as SecondaryPart)
    }

    override fun createWebView(webView: WebView): WebViewProviderBoundaryInterface {
        // The provider object from the factory goes through castTo to become the typed boundary
        // interface.
        return BoundaryInterfaces.castTo(
            WebViewProviderBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).createWebView(webView)
        ) as WebViewProviderBoundaryInterface
    }

    override fun buildUriFetcher(uri: Uri): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.a_2(value as ContentResolver, uri, 1)
    }

    override fun buildTransition(source: Int): Transition {
        val transition: Transition
        // source 5 gets no transition, every other one shares a lazily created default
        if (source == 5) {
            transition = NoTransition.instance
        } else {
            // value may start as null. The created instance is stored back into value, so every
            // later call with a source other than 5 returns the same object.
            if (value as DefaultTransition? == null) {
                value = DefaultTransition()
            }
            transition = value as DefaultTransition
        }
        return transition
    }

    override fun encode(data: Any, file: File, options: Options): Boolean {
        val stream = data as InputStream
        val pool = value as ArrayPool
        // The 64 KiB buffer is borrowed from the pool and given back in finally, whether or not
        // the copy succeeds.
        val buffer = pool.get(ByteArray::class.java, 65536) as ByteArray
        var output: OutputStream? = null
        try {
            // Opening the file replaces any existing content. A failure to open also lands in the
            // IOException branch and returns false.
            output = FileOutputStream(file)
            while (true) {
                val read = stream.read(buffer)
                // A read of -1 ends the copy. The input stream is not closed here, so the caller
                // still owns it.
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
            // Closed here so that a failed close counts as an encode failure. The second close in
            // finally then does nothing.
            output.close()
            return true
        } catch (e: IOException) {
            // 3 is Log.DEBUG, so the trace is written only when debug logging is on for this tag.
            if (Log.isLoggable("StreamEncoder", 3)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
            return false
        } finally {
            if (output != null) {
                try {
                    output.close()
                } catch (ignored: IOException) {
                }
            }
            pool.put(buffer)
        }
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryInterfaces.castTo(
            StaticsBoundaryInterface::class.java,
            (value as WebViewProviderFactoryBoundaryInterface).statics
        ) as StaticsBoundaryInterface
    }

    override fun buildLoader(registry: ModelLoaderRegistry): ModelLoader {
        return when (kind) {
            // Kind 26 loads from assets and 27 wraps the cache. Any other kind builds a Uri loader
            // that uses this holder as its fetcher factory.
            26 -> AssetUriLoader(0, value as AssetManager, this)
            27 -> CachingModelLoader(value as ModelCache, 1)
            else -> UriLoader(this)
        }
    }

    override fun onFolderSelected(directory: Directory) {
        val activity = value as NormalFilePickActivity
        activity.a.v(activity.n)
        // The label shows the chosen folder's name before the list is filtered.
        activity.l.setText(directory.name)
        // An empty path selects every folder. Otherwise only the first folder whose path equals
        // the selected one is shown.
        if (!TextUtils.isEmpty(directory.path)) {
            val iterator = activity.h.iterator()
            var match: Directory
            do {
                if (!iterator.hasNext()) {
                    // If no folder has that path, the list is left unchanged.
                    return
                }
                match = iterator.next() as Directory
            } while (match.path != directory.path)
            val list = ArrayList<Any?>()
            list.add(match)
            NormalFilePickActivity.h(activity, list)
            return
        }
        // Passes the full folder list, the same one searched above.
        NormalFilePickActivity.h(activity, activity.h as ArrayList<*>)
    }

    override fun setFlags(flags: Int) {
        ContentInfoApi.setFlags(value as ContentInfo.Builder, flags)
    }

    override fun getWebViewFeatures(): Array<String> {
        return (value as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    override fun createAdapter(sslSocket: SSLSocket): SocketAdapter {
        val socketClass: Class<*> = sslSocket.javaClass
        // Example: for a socket class that extends OpenSSLSocketImpl, the loop stops at that
        // superclass and the adapter is built for it. A socket class that itself has this simple
        // name is used directly.
        var current: Class<*> = socketClass
        // The name is compared without its package, so the first class up the hierarchy with this
        // simple name is used.
        while (current.simpleName != "OpenSSLSocketImpl") {
            // Reaching the top of the hierarchy without a match throws AssertionError.
            current = current.superclass
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type $socketClass")
        }
        return AndroidSocketAdapter(current)
    }

    override fun buildAssetFetcher(manager: AssetManager, path: String): com.bumptech.glide.load.data.e_2 {
        return com.bumptech.glide.load.data.k_2(manager, path, 0)
    }

    override fun createAnimation(): KeyframeAnimation {
        val keyframes = value as List<*>
        // Only the first keyframe decides the animation type, and an empty list throws here.
        if ((keyframes[0] as Keyframe).isStatic()) {
            // A static first keyframe takes the fixed-value animation even when more keyframes
            // follow. isStatic below also requires the list to hold exactly one keyframe.
            return StaticValueAnimation(keyframes, 1)
        }
        return KeyframeValueAnimation(keyframes)
    }

    override fun getKeyframes(): List<*> {
        // Returns the stored list itself, so changes the caller makes show up in later calls.
        return value as List<*>
    }

    override fun onAdClicked(ad: I_2) {
        val adapter = value as VungleInterstitialAdapter
        // Without a listener the event is dropped.
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClicked(adapter)
        }
    }

    /**
     * The ad ending is reported as a close, and the ad starting as an open.
     */
    override fun onAdEnd(ad: I_2) {
        val adapter = value as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdClosed(adapter)
        }
    }

    override fun onAdFailedToLoad(ad: I_2, error: R1_2) {
        // Converted and logged before the listener check, so the error is logged even when no
        // listener is set.
        val adError: AdError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val adapter = value as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdFailedToLoad(adapter, adError)
        }
    }

    /**
     * Playback failures are only logged and never forwarded to the listener.
     */
    override fun onAdFailedToPlay(ad: I_2, error: R1_2) {
        val adError: AdError = VungleMediationAdapter.getAdError(error)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    /**
     * Impressions are neither logged nor forwarded.
     */
    override fun onAdImpression(ad: I_2) {}

    override fun onAdLeftApplication(ad: I_2) {
        val adapter = value as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLeftApplication(adapter)
        }
    }

    override fun onAdLoaded(ad: I_2) {
        val adapter = value as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdLoaded(adapter)
        }
    }

    override fun onAdStart(ad: I_2) {
        val adapter = value as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.k(adapter) != null) {
            VungleInterstitialAdapter.k(adapter).onAdOpened(adapter)
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d("ServiceDisconnected; ", "BillingServiceDisconnected, trying new Connection")
        val manager = value as BillingManager
        // Reconnects only when the manager is not already ready, so a second connection is not
        // started.
        if (!manager.isReady()) {
            manager.startConnection()
        }
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        val responseCode = result.a
        val manager = value as BillingManager
        // Response code 0 means the billing setup succeeded.
        if (responseCode == 0) {
            // A successful connection resets the retry delay to 1000 ms.
            manager.retryDelay = 1000L
            Log.d("GooglePlayConnection; ", "IsConnected")
            // The queryStarted flag keeps the query to one run across reconnects.
            if (!manager.queryStarted) {
                QueryTask(manager, 1).execute()
            }
        } else {
            // Any other response code reconnects first, then reports the code along with the
            // result's debug message.
            manager.startConnection()
            manager.reportError(result.a, Throwable(result.b))
        }
    }

    override fun onConfigurationChanged(configuration: Configuration) {
        // Forwards the configuration change to the ad view held in value, through its static
        // accessor.
        AdView.`access$001`(value as AdView, configuration)
    }

    override fun isStatic(): Boolean {
        val keyframes = value as List<*>
        // Exactly one keyframe is required. For an empty list the size test fails first, so index
        // 0 is never read.
        return keyframes.size == 1 && (keyframes[0] as Keyframe).isStatic()
    }

    fun add(record: Record) {
        // Works only for a holder of kind 6, or one given a Vector directly. Any other holder
        // throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        (value as Vector<Record>).addElement(record)
    }

    fun get(index: Int): Record {
        // An index outside 0 to size - 1 throws ArrayIndexOutOfBoundsException.
        return (value as Vector<*>).elementAt(index) as Record
    }

    override fun setExtras(extras: Bundle?) {
        ContentInfoApi.setExtras(value as ContentInfo.Builder, extras)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 18 appends the held value, through its own toString, inside braces.
            18 -> super.toString() + "{fragment=" + (value as com.bumptech.glide.manager.k_2) + "}"
            else -> super.toString()
        }
    }

    fun postResponse(request: Request, response: com.bumptech.glide.manager.r_2, callback: ResponseCallback) {
        // The delivered flag is set under the request's lock before delivery is queued. Delivery
        // itself runs on the executor.
        synchronized(request.lock) {
            request.responseDelivered = true
        }
        // The marker is added after the flag is set, outside the lock.
        request.addMarker("post-response")
        (value as HandlerExecutor).execute(DeliveryRunnable(request, false, response, callback, 8))
    }

}
