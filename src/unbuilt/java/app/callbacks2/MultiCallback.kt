package app.callbacks2

import android.content.res.AssetManager
import android.util.Log
import android.view.MenuItem
import android.view.Window

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.R1_2
import androidx.appcompat.widget.o1_2

import app.ads.AdManager
import app.cast.ServiceHolder
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.k_2
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.gartavio.universal.remote.control.ai.activities.SplashActivity
import com.vungle.ads.BaseAd
import com.vungle.ads.C_2
import com.vungle.ads.VungleError
import com.vungle.mediation.VungleInterstitialAdapter
import concurrent.TaskScheduler
import connection.ConnectionPoolImpl
import descriptors.Descriptor
import engine.LoadJob
import engine.LoadJobListener
import engine.ResourceReleaseListener
import events.EventCallback
import executor.TaskExecutor
import factory.ObjectFactory
import app.contentapi.InitializerFunction
import http.Route
import imageheader.ByteReader
import imageheader.EndOfStreamException
import `j$`.util.concurrent.ConcurrentHashMap
import json.SchemaKeys
import loader.AssetFetcherFactory
import loader.AssetLoader
import app.loader.DiskCache
import loader.Loader
import loader.LoaderFactory
import loader.MultiLoaderFactory
import pool.ObjectPool
import java.io.IOException
import java.io.InputStream
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

class MultiCallback : MenuBuilder.Callback, ObjectFactory, C_2, LoaderFactory, AssetFetcherFactory, o1_2,
    OnCompleteListener<Any>, ByteReader, EventCallback {
    constructor()

    constructor(i: Int) {
        when (i) {
            14 -> {
                delegate = LinkedHashSet<Any>()
            }

            7 -> {
                delegate = ConnectionPoolImpl(TaskScheduler.DEFAULT, TimeUnit.MINUTES)
            }

            10 -> {
                delegate = DiskCache(500L)
            }

            else -> {
                delegate = ConcurrentHashMap<Any, Any>(1)
            }
        }
    }

    @Throws(IOException::class)
    override fun readUnsignedShort(): Int {
        val ch1 = readByte()
        val ch2 = readByte()
        return (ch1.toInt() shl 8) + (ch2.toInt() shl 0)
    }

    @Throws(IOException::class)
    override fun readFully(byteCount: Int, b: ByteArray): Int {
        var n = 0
        var count: Int
        count = 0
        while (n < byteCount) {
            count = (delegate as InputStream).read(b, n, byteCount - n)
            if (count == -1) break
            n += count
        }
        if (n == 0 && count == -1) {
            throw EndOfStreamException()
        }
        return n
    }

    override fun create(): Any {
        val variation = delegate as R1_2
        return LoadJob(
            variation.a as TaskExecutor,
            variation.b as TaskExecutor,
            variation.c as TaskExecutor,
            variation.d as TaskExecutor,
            variation.e as LoadJobListener,
            variation.f as ResourceReleaseListener,
            variation.g as ObjectPool
        )
    }

    @Throws(IOException::class)
    override fun readByte(): Short {
        val ch1 = (delegate as InputStream).read()
        if (ch1 == -1) throw EndOfStreamException()
        return ch1.toShort()
    }

    @Synchronized
    fun removeRoute(route: Route) {
        val set = delegate as LinkedHashSet<Route>;
        set.remove(route)
    }

    fun getCachedValue(descriptor: Descriptor): Any? {
        val key = SchemaKeys.NAMES_KEY
        val instances: Map<Any, Any>? = (delegate as ConcurrentHashMap<Descriptor, Map<Any, Any>>)[descriptor]
        return instances?.get(key)
    }

    fun getOrCreate(descriptor: Descriptor, initializer: InitializerFunction): Any {
        val key = SchemaKeys.NAMES_KEY
        val values = getCachedValue(descriptor)
        if (values != null) return values
        val instance = initializer()
        val concurrent = delegate as ConcurrentHashMap<Descriptor, ConcurrentHashMap<Any, Any>>
        concurrent.getOrPut(descriptor) { ConcurrentHashMap(1) }[key] = instance
        return instance
    }

    override fun createFetcher(factory: MultiLoaderFactory): Loader {
        return AssetLoader(0, delegate as AssetManager, this)
    }

    override fun createAssetFetcher(
        assetManager: AssetManager,
        assetPath: String,
    ): DataFetcher<*> {
        return k_2(assetManager, assetPath, 1)
    }

    override fun onAdClicked(baseAd: BaseAd) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter)!!.onAdClicked(adapter)
            VungleInterstitialAdapter.j(adapter)!!.onAdOpened(adapter)
        }
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        val error = VungleMediationAdapter.getAdError(adError)
        Log.w(VungleMediationAdapter.TAG, error.toString())
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter)!!.onAdFailedToLoad(adapter, error)
        }
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
        val error = VungleMediationAdapter.getAdError(adError)
        Log.w(VungleMediationAdapter.TAG, error.toString())
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter)!!.onAdLeftApplication(adapter)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        val adapter = delegate as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter)!!.onAdLoaded(adapter)
        }
    }

    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        val delegate = delegate as ToolbarActionBar
        val box = delegate.decorToolbar.toolbar
        if (box.isOverflowMenuShowing) {
            delegate.windowCallback.onPanelClosed(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
        } else {
            val window = delegate.windowCallback
            if (window.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                window.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
            }
        }
    }

    @Throws(IOException::class)
    override fun skip(n: Long): Long {
        if (n < 0) return 0
        var remaining = n
        while (remaining > 0) {
            val skipped: Long = (delegate as InputStream).skip(remaining)
            if (skipped > 0) remaining -= skipped
            else if ((delegate as InputStream).read() == -1) break
            else --remaining
        }
        return n - remaining
    }
}
