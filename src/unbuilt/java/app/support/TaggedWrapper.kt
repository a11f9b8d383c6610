/*
 * Routes many unrelated callback and helper roles through one class. Each instance holds an
 * integer kind and an untyped target that its constructor sets up. Each overridden method casts
 * target to the one type it needs and works on that object. The roles include Lottie network-cache
 * naming and writing, a ranged download writer, menu hover delays, capped tab selection, WebView
 * message forwarding, file-picker folder switching, a socket handshake, Cast and MQTT state
 * updates, media-route updates and an ASN.1-style tag/length encoder. An instance must only be
 * used through the methods that match the target its constructor stored, because any other method
 * fails its cast with ClassCastException.
 */
package app.support

import app.callbacks.OnTabClickListener
import app.listeners.ConnectionResultRunnable
import app.listeners.DeviceConnectListener
import app.media.FlexibleHolder
import app.mirroring.MirroringTab
import app.mqtt.MqttClientManager
import app.remote.RegistryContext
import app.server.WebServerClient
import app.tabs.TabSelectionManager
import app.support.b_2
import D0.k_2
import J4.V_2
import M.g_2
import N0.p_2
import android.content.ClipData
import android.content.ClipDescription
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.ContentInfo
import android.view.accessibility.AccessibilityNodeInfo
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.menu.f_2
import androidx.appcompat.view.menu.m_2
import androidx.appcompat.view.menu.o_2
import androidx.appcompat.widget.T0_2
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.O_2
import androidx.lifecycle.S_2
import androidx.mediarouter.media.F_2
import androidx.mediarouter.media.J_2
import androidx.mediarouter.media.q_2
import androidx.viewpager.widget.ViewPager
import com.bytedance.sdk.component.tU.Ry.kj
import com.bytedance.sdk.component.tU.Ry.pjf
import com.bytedance.sdk.component.tU.Ry.tU_2
import com.bytedance.sdk.component.tU.Ry.zJ
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.koushikdutta.async.AsyncSocket
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.callback.ConnectCallback
import com.vincent.filepicker.activity.AudioPickActivity
import com.vincent.filepicker.activity.ImageBrowserActivity
import com.vincent.filepicker.activity.ImagePickActivity
import com.vincent.filepicker.activity.VideoPickActivity
import d3.e_2
import d4.j_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringWriter
import java.lang.reflect.InvocationHandler
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import kotlin.coroutines.coroutineContext
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * Implements all the listed interfaces at once, but only the ones matching target's type work for
 * a given instance; kind picks a branch only in i and toString.
 */
open class TaggedWrapper : OnTabClickListener, WebMessageListenerBoundaryInterface, SessionManagerListener<Session>,
    g_2, ConnectCallback, IMqttActionListener, T.b_2, zJ, T0_2, e_2, f3.a_2, c4.d_2, S_2 {

    /**
     * Role tag fixed by the constructor; i reads 25 and 23 (anything else is treated as video) and
     * toString reads 7.
     */
    val kind: Int
    /**
     * Untyped payload that each method casts to its own expected type; the Byte constructor leaves
     * it null until something assigns it.
     */
    var target: Any? = null

    /**
     * marker is never read; it only separates this overload from the (Any?, Int) one.
     */
    constructor(
        marker: Byte,
        kind: Int,
    ) {
        this.kind = kind
    }

    constructor(
        target: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.target = target
    }

    /**
     * HashMap copies builder.a, and wrapping the copy as unmodifiable keeps later changes to the
     * builder's map out of this instance.
     */
    constructor(
        builder: com.bumptech.glide.g_2,
    ) {
        this.kind = 28
        this.target = Collections.unmodifiableMap(
            HashMap(builder.a)
        )
    }

    /**
     * The stored function is what j applies later.
     */
    constructor(
        produceNewData: (T.a_2) -> Any?,
    ) {
        this.kind = 14
        this.target = produceNewData
    }

    /**
     * Target becomes a main-looper Handler built by createMainHandler.
     */
    constructor() {
        this.kind = 4
        this.target = createMainHandler()
    }

    /**
     * f scans this array when a view model is requested.
     */
    constructor(
        initializers: Array<d0.d_2>,
    ) {
        this.kind = 29
        this.target = initializers
    }

    constructor(
        text: TextView,
    ) {
        this.kind = 16
        L.g_2.d(text, "textView cannot be null")
        this.target = Y.g_2(text)
    }

    /**
     * API 25 and above use P.g_2; older devices get a RegistryContext built with tag 6 around the
     * same three values.
     */
    constructor(
        contentUri: Uri,
        description: ClipDescription,
        linkUri: Uri?,
    ) {
        this.kind = 13
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = P.g_2(contentUri, description, linkUri)
        } else {
            this.target = RegistryContext(contentUri, 6, description, linkUri)
        }
    }

    /**
     * Target is a Bundle holding the elapsed-realtime timestamp and the given session state.
     */
    constructor(
        sessionState: Int,
    ) {
        this.kind = 22
        val bundle = Bundle()
        // target must hold the bundle before putTimestamp runs, because putTimestamp casts target
        // to Bundle.
        this.target = bundle
        putTimestamp(SystemClock.elapsedRealtime())
        bundle.putInt("sessionState", sessionState)
    }

    constructor(
        info: ContentInfo,
    ) {
        this.kind = 7
        this.target = info
    }

    companion object {
        /**
         * Builds "lottie_cache_" plus a sanitized or hashed URL plus a suffix; the suffix comes
         * from extension.a, combined with ".temp" through a_2.m when isTemp is set.
         */
        fun buildCacheFileName(
            url: String,
            extension: b_2,
            isTemp: Boolean,
        ): String {
            var suffix = extension.a
            if (isTemp) {
                suffix = androidx.concurrent.futures.a_2.m(".temp", suffix)
            }
            var sanitized = url.replace("\\W+".toRegex(), "")
            // maxLength plus the 13-character prefix plus the suffix length adds up to 255.
            val maxLength = 242 - suffix.length
            if (sanitized.length > maxLength) {
                // If MD5 is unavailable, the name is truncated to maxLength instead of hashed.
                val digest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    sanitized = sanitized.substring(0, maxLength)
                    return A0.c_2.l("lottie_cache_", sanitized, suffix)
                }
                // The UTF-8 bytes are hashed into 16 bytes; Formatter treats a negative Byte as
                // unsigned, so -1 prints as "ff" and the digest becomes 32 hex characters.
                val bytes = digest.digest(sanitized.toByteArray())
                val builder = StringBuilder()
                for (i in bytes.indices) {
                    builder.append(String.format("%02x", bytes[i]))
                }
                sanitized = builder.toString()
            }
            return A0.c_2.l("lottie_cache_", sanitized, suffix)
        }

        /**
         * The heading flag is always passed as false; the result is wrapped with kind 10.
         */
        fun fromCollectionItem(
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int,
            selected: Boolean,
        ): TaggedWrapper {
            val info = AccessibilityNodeInfo.CollectionItemInfo.obtain(
                rowIndex,
                rowSpan,
                columnIndex,
                columnSpan,
                false,
                selected
            )
            return TaggedWrapper(info, 10)
        }
    }

    /**
     * Each initializer whose a equals modelClass is invoked with extras, and vm is overwritten
     * every time. The last match therefore decides, and a non-O_2 result resets vm to null. If no
     * usable result remains, an IllegalArgumentException is thrown.
     */
    override fun f(
        modelClass: Class<*>,
        extras: d0.c_2,
    ): O_2 {
        val items = target as Array<d0.d_2>
        var vm: O_2? = null
        for (i in items) {
            if (i.a != modelClass) continue
            val result = i.b.invoke(extras)
            vm = result as? O_2
        }
        if (vm == null) throw IllegalArgumentException(
            "No initializer set for given class " + modelClass.getName()
        )
        return vm
    }

    /**
     * The extras-free form is refused, so creation must go through f.
     */
    override fun g(modelClass: Class<*>): O_2 {
        throw java.lang.UnsupportedOperationException(
            "Factory.create(String) is unsupported. " +
                    " This Factory requires `CreationExtras` to be passed into `create` method."
        )
    }

    /**
     * On API 28 and above this delegates to I.l_2.a. Earlier versions reflectively call the
     * non-public Handler(Looper, Callback, boolean) constructor, passing true for the boolean.
     */
    private fun createMainHandler(): Handler {
        val looper = android.os.Looper.getMainLooper()

        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return I.l_2.a(looper)
        }

        return try {
            val c = android.os.Handler::class.java.getDeclaredConstructor(
                android.os.Looper::class.java,
                Handler.Callback::class.java,
                kotlin.Boolean::class.javaPrimitiveType
            )
            c.newInstance(looper, null, true) as android.os.Handler
        } catch (e: java.lang.IllegalAccessException) {
            android.util.Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: java.lang.InstantiationException) {
            android.util.Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: java.lang.NoSuchMethodException) {
            android.util.Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", e)
            Handler(looper)
        } catch (e: java.lang.reflect.InvocationTargetException) {
            // An exception thrown inside the constructor is unwrapped: RuntimeException and Error
            // are rethrown unchanged, and anything else is wrapped in RuntimeException.
            val cause = e.cause
            if (cause is RuntimeException) throw cause
            if (cause is Error) throw cause
            throw RuntimeException(cause)
        }
    }

    /**
     * Requires target to be a Bundle, as the Int constructor arranges.
     */
    open fun putTimestamp(timestamp: Long) {
        val b = target as Bundle
        b.putLong("timestamp", timestamp)
    }

    /**
     * Sets g to false and a to -1 on the target, the same values every failure path in the
     * response callback writes.
     */
    override fun Ry(
        call: tU_2?,
        e: IOException?,
    ) {
        val b = target as X1.b_2
        b.g = false
        b.a = -1L
    }

    /**
     * A null response, a false LbE(), or any throwable resets g and a. Otherwise the body is
     * streamed into h, starting at offset e.
     */
    override fun Ry(
        call: tU_2?,
        response: kj?,
    ) {
        val self = target as X1.b_2

        if (response != null) {
            var body: pjf? = null
            var stream: InputStream? = null

            try {
                // g is taken from the response; when it is false, the method resets g and a and
                // returns before touching the body.
                self.g = response.LbE()
                if (!self.g) {
                    self.g = false
                    self.a = -1L
                    return
                }

                body = response.KN()
                if (self.g && body != null) {
                    // a becomes e plus body.Ry(), so a - e is the number of bytes this response is
                    // expected to add.
                    self.a = body.Ry() + self.e
                    stream = body.zJ()
                }
                if (stream == null) {
                    return
                }

                // Worked example: with e=1000 and body.Ry()=20000, a is 21000. Flushes happen at
                // totals 8192, 16384 and 20000, writing at positions 1000, 9192 and 17384.
                val buffer = ByteArray(8192)
                var offset = self.e
                var len = 0
                var total = 0L

                while (true) {
                    // Reads into the tail of buffer, starting at len, so short reads accumulate
                    // until a flush; a full buffer always coincides with a total that is a
                    // multiple of 8192.
                    val read = stream.read(buffer, len, 8192 - len)
                    if (read == -1) {
                        break
                    }
                    len += read
                    total += read.toLong()

                    // flush whenever a full buffer has been read or the expected length is reached
                    val tryFlush = total % 8192L == 0L || total == self.a - self.e
                    val contentLength = self.a
                    val startOffset = self.e
                    self.i.fzd()
                    self.i.yN()
                    if (tryFlush) {
                        // The seek and write happen while holding self.b's monitor, so each chunk
                        // is written as one unit relative to other holders of that lock.
                        synchronized(self.b) {
                            val raf = self.h
                            val position = offset.toInt()
                            self.i.fzd()
                            try {
                                raf.seek(position.toLong())
                                raf.write(buffer, 0, len)
                            } catch (_: Throwable) {
                            }
                            // offset advances even if the write threw, so later chunks still go to
                            // their own positions.
                            offset += len.toLong()
                            len = 0
                        }
                    }
                }

                val startOffset = self.e
                val contentLength = self.a
                self.i.yN()
            } catch (e: Throwable) {
                self.g = false
                self.a = -1L
            } finally {
                try {
                    stream?.close()
                    body?.close()
                    response.close()
                    // X1.b_2.a(self) runs only when g is still true and c's length equals a;
                    // errors raised while closing are swallowed.
                    if (self.g && self.c.length() == self.a) {
                        X1.b_2.a(self)
                    }
                } catch (_: Throwable) {
                }
            }
            return
        }

        self.g = false
        self.a = -1L
    }

    /**
     * Drops only the runnables posted with this menu as the token, which is the token c uses.
     */
    override fun l(menu: m_2, item: o_2) {
        val m = target as androidx.appcompat.view.menu.g_2
        val hostItem = m.g
        hostItem.removeCallbacksAndMessages(menu)
    }

    /**
     * Clears every pending callback on m.g and finds the entry in m.i whose b is this menu. It
     * then posts a p_2 runnable for the following entry 200 ms later, using the menu as the token.
     */
    override fun c(menu: m_2, item: o_2) {
        val m = target as androidx.appcompat.view.menu.g_2
        val hostItem = m.g
        hostItem.removeCallbacksAndMessages(null)
        val menus = m.i
        val size = menus.size
        var index = -1
        for (i in 0..<size) {
            if (menu === (menus.get(i) as f_2).b) {
                index = i
                break
            }
        }
        // A menu missing from m.i posts nothing.
        if (index == -1) return
        val nextIndex = index + 1
        var nextItem: f_2? = null
        // With 3 entries and the menu at index 2, nextIndex is 3, so nextItem stays null.
        if (nextIndex < menus.size) nextItem = menus.get(nextIndex) as f_2
        val runnable: Runnable = p_2(this, nextItem, item, menu, 1)
        val uptimeMillis =
            (android.os.SystemClock.uptimeMillis()).toLong() + 200L
        m.g.postAtTime(runnable, menu, uptimeMillis)
    }

    /**
     * d, a, h and getSource expect the ContentInfo stored by the kind 7 constructor and read its
     * fields directly.
     */
    override fun d(): ContentInfo {
        val info = target as ContentInfo
        return info
    }

    override fun a(): Int {
        val info = target as ContentInfo
        return info.flags
    }

    override fun h(): ClipData {
        val info = target as ContentInfo
        return info.clip
    }

    override fun getSource(): Int {
        val info = target as ContentInfo
        return info.source
    }

    /**
     * Runs the viewer setup only while activity.i is empty, so a later delivery does not rebuild
     * the list.
     */
    override fun b(list: ArrayList<*>) {
        val activity = target as ImageBrowserActivity
        if (activity.i.size == 0) {
            activity.i.clear()
            // Every file of every directory is flattened into activity.i in order.
            for (directory in list as ArrayList<g3.c_2>) {
                activity.i.addAll(directory.c)
            }
            val iterator = activity.i.iterator()
            while (iterator.hasNext()) {
                // Files also present in k are marked with h set to true, which later drives the
                // selected state of j.
                val file: g3.b_2 = iterator.next() as g3.d_2
                if (activity.k.contains(file)) {
                    file.h = true
                }
            }
            activity.h = activity.findViewById<Toolbar>(2131362891)
            val toolbar = activity.h
            val position = activity.f
            val files = activity.i
            // The toolbar title comes from the file at position f.
            toolbar.title = (files.get(position) as g3.d_2).b
            activity.m = activity.findViewById<Button>(2131362691)
            activity.n = activity.findViewById<Button>(2131362628)
            activity.setSupportActionBar(activity.h)
            activity.h.setNavigationOnClickListener(c3.c_2(activity, 0))
            // The file is shown and the ADS_SHOW intent is sent only when at least one file
            // exists.
            if (files.size > 0) {
                activity.i(files.get(activity.f) as g3.d_2)
                g0.b_2.a(activity).c(Intent("ADS_SHOW"))
            }
            activity.j = activity.findViewById<ImageView>(2131362020)
            activity.j.setOnClickListener(c3.c_2(activity, 1))
            activity.g = activity.findViewById<ViewPager>(2131363036)
            // The margin is 15 dp converted to pixels, so at density 2.0 it is 30 px.
            activity.g.pageMargin = (activity.resources.displayMetrics.density * 15.0f).toInt()
            activity.g.adapter = c3.e_2(activity)
            activity.g.addOnPageChangeListener(c3.d_2(activity))
            // Jumps to page e without a smooth scroll.
            activity.g.setCurrentItem(activity.e, false)
            activity.j.isSelected = (files.get(activity.f) as g3.d_2).h
            activity.m.setOnClickListener(c3.c_2(activity, 2))
            activity.n.setOnClickListener(c3.c_2(activity, 3))
            activity.g.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * The click is forwarded first, then selection changes. An already-selected tab stays checked
     * when keepSelection is set, reported with true, true; otherwise it is removed and reported
     * unchecked. A new tab is added only if canSelect allows.
     */
    override fun onTabClick(tab: MirroringTab) {
        val manager = target as TabSelectionManager
        manager.listener.onTabClick(tab)
        val indexOf = manager.selectedTabs.indexOf(tab)
        if (indexOf != -1) {
            val selectedTab = manager.selectedTabs.get(indexOf) as MirroringTab
            if (manager.config.keepSelection) {
                selectedTab.setChecked(true)
                manager.listener.onSelectionChanged(tab, true, true)
            } else {
                manager.selectedTabs.removeAt(indexOf)
                selectedTab.setChecked(false)
                manager.listener.onSelectionChanged(tab, false, false)
            }
        } else if (manager.listener.canSelect(tab)) {
            val selectedTabs = manager.selectedTabs
            selectedTabs.add(tab)
            // drop the oldest selection once the limit is exceeded
            val evicted: MirroringTab? = if (selectedTabs.size > manager.config.maxSelection) {
                selectedTabs.removeAt(0) as MirroringTab
            } else {
                null
            }
            if (evicted != null) {
                evicted.setChecked(false)
                manager.listener.onSelectionChanged(evicted, false, false)
            }
            tab.setChecked(true)
            manager.listener.onSelectionChanged(tab, true, false)
        }
    }

    /**
     * Converts the raw boundary handlers into typed interfaces through g5.a_2.h, builds a C0.c_2
     * message, and forwards it to the C0.d_2 target.
     */
    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler,
    ) {
        val messageBoundary = g5.a_2.h(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface

        val ports = messageBoundary.getPorts()
        val portImpls = arrayOfNulls<A2.a_2>(ports.size)

        for (index in ports.indices) {
            val port = ports.get(index)
            val portImpl = A2.a_2(3, false).also {
                it.b = g5.a_2.h(
                    WebMessagePortBoundaryInterface::class.java,
                    port
                ) as WebMessagePortBoundaryInterface
            }
            portImpls[index] = portImpl
        }

        val feature = D0.o_2.a

        // When D0.o_2.a reports support, the typed payload is read; otherwise the message falls
        // back to getData.
        val msg: C0.c_2? =
            if (feature.b()) {
                val payload = g5.a_2.h(
                    WebMessagePayloadBoundaryInterface::class.java,
                    messageBoundary.getMessagePayload()
                ) as WebMessagePayloadBoundaryInterface

                // Type 0 is a string and type 1 is an array buffer; any other type yields null,
                // and the message is dropped.
                val qp = when (payload.getType()) {
                    0 -> C0.c_2(payload.getAsString())
                    1 -> C0.c_2(payload.getAsArrayBuffer())
                    else -> null
                }
                qp
            } else {
                C0.c_2(messageBoundary.getData())
            }

        if (msg != null) {
            // replyProxy
            val proxyBoundary = g5.a_2.h(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxy
            ) as JsReplyProxyBoundaryInterface

            // The reply proxy is turned into a k_2 peer created through a D0.j_2 factory, so the
            // target receives a typed reply channel.
            val peer = proxyBoundary.getOrCreatePeer(
                D0.j_2(proxyBoundary, 0)
            ) as k_2

            val send = target as C0.d_2
            send.onPostMessage(view, msg, sourceOrigin, isMainFrame, peer)
        }
    }

    /**
     * Declares the listener features; WEB_MESSAGE_ARRAY_BUFFER matches the type 1 payload branch
     * above.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    /**
     * Handles a folder choice in a picker: kind 25 means image, 23 means audio, and anything else
     * means video. The adapter is reset with the current list and choice.a becomes the title. A
     * non-empty choice.b passes only the first folder whose b matches, or nothing if none matches;
     * an empty b passes every folder.
     */
    override fun i(choice: g3.c_2) {
        when (kind) {
            25 -> {
                val i = target as ImagePickActivity
                val adapter = i.a
                val items = i.n
                adapter.v(items)
                i.l.text = choice.a
                if (!android.text.TextUtils.isEmpty(choice.b)) {
                    val source = choice.b
                    for (c in i.j) {
                        if (c.b == source) {
                            val list = ArrayList<g3.c_2>()
                            list.add(c)
                            ImagePickActivity.h(i, list)
                            break
                        }
                    }
                } else {
                    ImagePickActivity.h(i, i.j as ArrayList<g3.c_2>)
                }
            }

            23 -> {
                val i = target as AudioPickActivity
                val adapter = i.a
                val items = i.o
                adapter.v(items)
                i.m.text = choice.a
                if (!android.text.TextUtils.isEmpty(choice.b)) {
                    val source = choice.b
                    for (c in i.j) {
                        if (c.b == source) {
                            val list = ArrayList<g3.c_2>()
                            list.add(c)
                            AudioPickActivity.h(i, list)
                            break
                        }
                    }
                } else {
                    AudioPickActivity.h(i, i.j as ArrayList<g3.c_2>)
                }
            }

            else -> {
                val i = target as VideoPickActivity
                val adapter = i.a
                val items = i.n
                adapter.v(items)
                i.l.text = choice.a
                if (!android.text.TextUtils.isEmpty(choice.b)) {
                    val source = choice.b
                    for (c in i.i) {
                        if (c.b == source) {
                            val list = ArrayList<g3.c_2>()
                            list.add(c)
                            VideoPickActivity.h(i, list)
                            break
                        }
                    }
                } else {
                    VideoPickActivity.h(i, i.i as ArrayList<g3.c_2>)
                }
            }
        }
    }

    /**
     * newObjectOutput and toWrapper wrap the same ByteArrayOutputStream, differing only by the 0
     * or 1 argument, so both write into one buffer.
     */
    open fun newObjectOutput(): V_2 {
        return V_2(target as ByteArrayOutputStream, 0)
    }

    open fun toWrapper(): TaggedWrapper {
        return V_2(target as ByteArrayOutputStream, 1)
    }

    /**
     * Runs the stored suspend block against a j_2 wrapper of collector and the current context;
     * releaseIntercepted runs even on exception or cancellation.
     */
    override suspend fun collect(collector: c4.e_2) {
        val safe = j_2(collector, coroutineContext)
        try {
            (target as suspend c4.e_2.() -> Unit).invoke(safe)
        } finally {
            safe.releaseIntercepted()
        }
    }

    /**
     * The exception argument is ignored; nothing happens unless a socket arrived.
     */
    override fun onConnectCompleted(
        e: Exception?,
        socket: AsyncSocket?,
    ) {
        if (socket != null) {
            val connection = target as RegistryContext
            // The socket is stored on the connection before the handshake is written.
            connection.socket = socket
            val random = com.bumptech.glide.c_2.l()
            // The identifier starts with "35", then a_2.s appends a value for each Build field
            // using 10.
            val sb: StringBuilder = java.lang.StringBuilder("35")
            com.amazon.whisperlink.services.a_2.s(
                10,
                android.os.Build.BOARD,
                sb
            )
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.BRAND, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.DEVICE, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.DISPLAY, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.HOST, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.ID, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.MANUFACTURER, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.MODEL, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.PRODUCT, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.TAGS, sb)
            com.amazon.whisperlink.services.a_2.s(10, android.os.Build.TYPE, sb)
            // The final character is USER's length mod 10, so a 12-character user adds "2".
            sb.append((android.os.Build.USER.length % 10).toString())
            val deviceId = sb.toString()
            val output = java.io.StringWriter()
            val tag = 0x00
            // StringWriter.write(int) appends a single char, so tag 0 becomes one NUL character.
            output.write(tag)
            RegistryContext.writeString(output, "iphone.iapp.samsung")
            var packet: String?
            try {
                val input = java.io.StringWriter()
                val length = 100
                // The inner block starts with char 100 and a NUL, followed by three encoded
                // strings.
                input.write(length)
                input.write(0x00)
                RegistryContext.writeEncodedString(input, random)
                RegistryContext.writeEncodedString(input, deviceId)
                RegistryContext.writeEncodedString(input, "UniMote")
                input.flush()
                val contentBytes = input.toString()
                // The inner block is embedded in the outer packet as a string written by
                // writeString.
                RegistryContext.writeString(output, contentBytes)
                packet = output.toString()
            } catch (e1: IOException) {
                e1.printStackTrace()
                packet = null
            }
            // UTF-8 keeps chars below 128 as single bytes, so the 0 and 100 header values reach
            // the socket unchanged.
            val data = packet!!.toByteArray()
            socket.write(ByteBufferList(data))
        }
    }

    override fun onSessionStarting(session: Session) {}

    /**
     * Clears the connecting flag and takes the media client from the shared CastContext's current
     * session.
     */
    override fun onSessionStarted(session: Session, sessionId: String?) {
        val castClient = target as WebServerClient
        castClient.isConnecting = false
        val mediaClient = CastContext.getSharedInstance().sessionManager
            .currentCastSession
            .remoteMediaClient
        castClient.remoteMediaClient = mediaClient
        // A queued load is replayed once, and hasPendingLoad is cleared first, so it is not
        // replayed again.
        if (castClient.remoteMediaClient != null && castClient.hasPendingLoad) {
            castClient.hasPendingLoad = false
            castClient.loadMedia(castClient.pendingMedia, castClient.pendingOptions, castClient.pendingExtras)
        }
    }

    /**
     * Both the failed start and the ended session clear isConnecting; the other session events
     * leave state unchanged.
     */
    override fun onSessionStartFailed(session: Session, error: Int) {
        (target as WebServerClient).isConnecting = false
    }

    override fun onSessionResuming(session: Session, sessionId: String?) {
        // no-op
    }

    override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
        // no-op
    }

    override fun onSessionResumeFailed(session: Session, error: Int) {
        // no-op
    }

    override fun onSessionEnding(session: Session) {
        // no-op
    }

    override fun onSessionEnded(session: Session, error: Int) {
        (target as WebServerClient).isConnecting = false
    }

    override fun onSessionSuspended(session: Session, reason: Int) {
        // no-op
    }

    /**
     * Disconnects first, then posts a ConnectionResultRunnable with code 1 on the listener
     * activity's UI thread; the callback's extra must be a DeviceConnectListener.
     */
    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        val manager = target as MqttClientManager
        manager.disconnect2()
        val callback = manager.callback
        if (callback != null) {
            val listener = (callback as FlexibleHolder).extra as DeviceConnectListener
            val runnable = ConnectionResultRunnable(callback, 1)
            listener.activity.runOnUiThread(runnable)
        }
    }

    override fun onSuccess(asyncActionToken: IMqttToken?) {
        // no-op
    }

    /**
     * Updates come either from router.w, a pending controller, or from router.u, the current one;
     * any other controller is ignored.
     */
    open fun onRoutesChanged(
        controller: q_2,
        groupRoute: androidx.mediarouter.media.l_2?,
        routes: ArrayList<*>,
    ) {
        val router = target as F_2
        // A J_2 route is built for the group route's descriptor under router.v's provider, and
        // then f fills it from the group route.
        if (controller === router.w && groupRoute != null) {
            val provider = router.v.a
            val descriptorId = groupRoute.d()
            val uniqueId = router.b(provider, descriptorId)
            val route = J_2(provider, descriptorId, uniqueId)
            route.f(groupRoute)
            // When the new route is identical to router.t, the method returns without clearing v
            // and w.
            if (router.t === route) {
                return
            }
            // v and w are passed to i before being nulled; clearing them first would hand nulls to
            // i.
            router.i(router, route, router.w, 3, router.v, routes)
            router.v = null
            router.w = null
        } else if (controller === router.u) {
            if (groupRoute != null) {
                router.p(router.t, groupRoute)
            }
            router.t.j(routes)
        }
    }

    /**
     * Returns the lottie_network_cache folder under the target's b.cacheDir, creating it on
     * demand.
     */
    open fun getNetworkCacheDir(): File {
        val g = target as E0.g_2
        val base = g.b
        val dir = File(base.cacheDir, "lottie_network_cache")
        // A plain file occupying the name is deleted so the directory can be created in its place.
        if (dir.isFile) dir.delete()
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Copies inputStream into a temp-named cache file 1 KB at a time; FileOutputStream truncates
     * any existing file of that name.
     */
    @Throws(IOException::class)
    open fun saveStreamToCache(
        cacheKey: String,
        inputStream: InputStream,
        extension: b_2,
    ): File {
        val fileName = buildCacheFileName(cacheKey, extension, true/*isTemp*/)
        val file = File(getNetworkCacheDir(), fileName)

        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                // The output is closed even if copying fails; the outer finally then closes the
                // input stream last.
                output.close()
            }
        } finally {
            inputStream.close()
        }
        return file
    }

    /**
     * OutputStream.write(int) keeps only the low 8 bits of byte.
     */
    @Throws(IOException::class)
    open fun writeByte(byte: Int) {
        val os = target as OutputStream
        os.write(byte)
    }

    /**
     * Emits a tag, a length and a value: tag 0x04 with 3 bytes gives 04 03 followed by the three
     * bytes.
     */
    @Throws(IOException::class)
    open fun writeTaggedBytes(
        tag: Int,
        bytes: ByteArray,
    ) {
        writeByte(tag)
        writeLength(bytes.size)
        val os = target as OutputStream
        os.write(bytes)
    }

    /**
     * Applies the function stored by the kind 14 constructor.
     */
    override fun j(a: T.a_2): Any? {
        return (target as (T.a_2) -> Any?).invoke(a)
    }

    /**
     * Only kind 7 gets a custom string, which embeds the wrapped ContentInfo; other kinds use the
     * default.
     */
    override fun toString(): String {
        when (kind) {
            7 -> return "ContentInfoCompat" + "{" + target + "}"
        }
        return super.toString()
    }

    /**
     * Encodes value through a J4.m_2 on the same buffer with its c flag set before h runs; value
     * must be non-null.
     */
    @Throws(IOException::class)
    open fun writeValue(value: J4.o_2?) {
        val os = target as ByteArrayOutputStream
        val o = J4.m_2(os, 6)
        o.c = true
        value!!.h(o)
    }

    /**
     * Follows ASN.1 length rules. Values up to 127 take one byte, so 100 becomes 64. Larger values
     * write 0x80 or'd with the byte count, then big-endian bytes, so 300 becomes 82 01 2C and 128
     * becomes 81 80.
     */
    @Throws(IOException::class)
    open fun writeLength(length: Int) {
        if (length > 127) {
            var cur = length
            var size = 0x01
            while (true) {
                cur = cur ushr 8
                if (cur == 0) {
                    break
                }
                size++
            }
            // toByte().toInt() can turn 0x82 into -126, but write keeps only the low 8 bits, so
            // 0x82 is still emitted.
            writeByte((size or 0x80).toByte().toInt())
            var v = (size - 1) * 0x08
            while (v >= 0) {
                writeByte((length shr v).toByte().toInt())
                v -= 0x08
            }
        } else {
            writeByte(length.toByte().toInt())
        }
    }

    /**
     * A null element raises IOException; otherwise the element's c() result writes itself through
     * this writer.
     */
    @Throws(IOException::class)
    open fun writeElement(element: J4.c_2?) {
        if (element == null) {
            throw IOException("null object detected")
        }
        element.c().h(this)
    }

    /**
     * Writes only the identifier bytes. Tag numbers below 31 are or'd into flags, so flags 0xA0
     * with tag 2 gives A2. Larger numbers write flags or 0x1f, then the number.
     */
    @Throws(IOException::class)
    open fun writeTagAndLength(
        flags: Int,
        tagNumber: Int,
    ) {
        if (tagNumber < 31) writeByte(flags or tagNumber)
        else {
            writeByte(flags or 0x1f)
            // Numbers 31 to 127 fit into one following byte.
            if (tagNumber < 128) {
                writeByte(tagNumber)
            } else {
                // Larger numbers become base-128 digits in big-endian order, with the high bit set
                // on every digit but the last; 200 gives 81 48. Five bytes hold 35 bits, enough
                // for any positive Int.
                var us = tagNumber
                val bs = ByteArray(0x05)
                var index = 4
                bs[4] = (us and 0x7F).toByte()
                do {
                    us = us shr 7
                    index--
                    bs[index] = (us and 0x7F or 0x80).toByte()
                } while (us > 127)
                val os = target as OutputStream
                os.write(bs, index, 5 - index)
            }
        }
    }
}
