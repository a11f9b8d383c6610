/*
 * Adapts one stored target to many callback interfaces, with kind choosing inside each method
 * which static helper or target method receives the call. Most interface methods cast target and
 * forward the argument unchanged, and the adapter keeps no state beyond kind and target, both
 * fixed at construction. insertContent is the exception: it turns content committed by an input
 * method into a single-item clip, requesting read permission first when asked. It then offers the
 * clip to the target View and reports whether the view consumed it. Constructors set kind from the
 * caller or from the form used, and it never changes afterwards.
 */
package app.inputcontent;

import app.arch.MappingFunction;
import app.contentapi.PendingResult;
import app.cast.ServiceHolder;
import app.registry.DefaultTarget;
import app.support.TaggedWrapper;
import app.viewcontent.ContentBuilder;
import app.viewcontent.LegacyContentBuilder;
import app.viewcontent.ViewContentCompat;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.mediarouter.media.g0_2;
import androidx.mediarouter.media.i0_2;

import com.applovin.impl.v4_2;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.CrashlyticsWorker;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.inmobi.media.e1_2;

import java.util.concurrent.CountDownLatch;

/**
 * One adapter for many callback interfaces. kind picks which call each method makes, and target is
 * cast to match, so a kind paired with the wrong target type throws ClassCastException.
 * (onComplete, kind 19, is in src/main/java.)
 */
public final class CallbackAdapter implements MappingFunction, com.applovin.impl.sdk.c_2.b_2, SynchronizationGuard.CriticalSection, Deferred.DeferredHandler, Continuation, SuccessContinuation, Transformer, OnSuccessListener {
    /**
     * kind is compared only against the case labels in each switch; a value with no label falls to
     * that method's default branch, so an unlisted kind is never rejected.
     */
    public final int kind;
    public final Object target;

    /**
     * kind must agree with the target's type for whichever interface method gets called.
     */
    public CallbackAdapter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * Ignores kind: every call casts target to d_2, however the adapter was built.
     */
    @Override // com.applovin.impl.sdk.c_2.b_2
    public final void a(com.applovin.impl.sdk.c_2.a_2 event) {
        com.applovin.impl.sdk.d_2.a((com.applovin.impl.sdk.d_2) this.target, event);
    }

    @Override // com.google.android.datatransport.Transformer
    public final Object apply(Object obj) {
        // Only kind 2 has its own branch; every other kind goes to the EventGDTLogger call.
        switch (kind) {
            case 2:
                // For kind 2, target must pass both casts, to MappingFunction and then to ad.d_2,
                // and the argument must be a v4_2.
                return com.applovin.impl.sdk.ad.b_2.z((com.applovin.impl.sdk.ad.d_2) ((MappingFunction) this.target), (v4_2) obj);
            default:
                return EventGDTLogger.a((EventGDTLogger) this.target, (SessionEvent) obj);
        }
    }

    /**
     * Hands IME-committed content to the target View. Returns true only when the view consumed all
     * of it.
     */
    public boolean insertContent(TaggedWrapper taggedWrapper, int flags, Bundle bundle) {
        // SDK_INT is read once and serves both version checks below: API 25 for the permission
        // grant and API 31 for the builder choice.
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag bit 1 asks for a read-permission grant on the content URI
        if (sdkInt >= 25 && (flags & 1) != 0) {
            // If the permission request throws, the content is refused rather than passed on
            // without access.
            try {
                ((InputContentInfoCompat) taggedWrapper.target).requestPermission();
            } catch (Exception e) {
                // The exception is logged with the message, and returning false tells the caller
                // the commit was not handled.
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // Reached only on API 25+ with the flag bit set, so without the flag the extras never
            // gain the content info and the bundle passes through as given, possibly null.
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentInfoCompat) taggedWrapper.target).getInputContentInfo();
            // Copies the caller's bundle so adding the extra leaves theirs untouched; creates one
            // when null.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // Puts the platform InputContentInfo in the extras so receivers can reach it.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentInfoCompat inputContentInfoCompat = (InputContentInfoCompat) taggedWrapper.target;
        // Single-item clip of description and content URI; the link URI is set separately below.
        ClipData clipData = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentBuilder contentBuilder;
        // API 31 and later use one builder, older releases fill the legacy fields directly. Both
        // branches use the same source value 2.
        if (sdkInt >= 31) {
            contentBuilder = new ServiceHolder(clipData, 2);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            contentBuilder = legacyBuilder;
            // The legacy fields are written directly here; the shared setters below then add the
            // link URI and extras to whichever builder was chosen.
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 2;
        }
        // Both builders receive the same link URI and extras, and the extras may be null when no
        // grant was requested and the caller passed none.
        contentBuilder.setLinkUri(inputContentInfoCompat.getLinkUri());
        contentBuilder.setExtras(bundle);
        // A null remainder means the view took everything, so only then is the commit handled.
        return ViewContentCompat.receiveContent((View) this.target, contentBuilder.build()) == null;
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        // kind 8 goes to the native-component proxy; all other kinds go to the remote-config
        // proxy.
        switch (kind) {
            case 8:
                // Both branches forward the provider unchanged, with target cast to the proxy
                // class of that branch.
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.target, provider);
                return;
            default:
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.target, provider);
                return;
        }
    }

    /**
     * The callback argument is not stored; only the router is kept, with kind fixed at 1.
     */
    public CallbackAdapter(i0_2 router, g0_2 callback) {
        // kind 1 has no case label in any switch here, so every switched method called on this
        // form takes its default branch.
        this.kind = 1;
        this.target = router;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        // Kinds 4 to 6 pick a store or uploader call; any other kind runs the WorkInitializer
        // step.
        switch (kind) {
            case 4:
                return ((EventStore) this.target).cleanUp();
            case 5:
                return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
            case 6:
                // Kind 6 passes the uploader itself to a static helper instead of calling an
                // instance method on it.
                return Uploader.c((Uploader) this.target);
            default:
                return WorkInitializer.a((WorkInitializer) this.target);
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        // Kinds 9, 11 and 12 have their own branches; all others expect target to be a Task.
        switch (kind) {
            case 9:
                // Kind 9 needs a Runnable target and kind 12 a CountDownLatch; each is handed over
                // together with the finished task.
                return CrashlyticsWorker.d((Runnable) this.target, task);
            case 11:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.target, task);
            case 12:
                return Utils.b((CountDownLatch) this.target, task);
            default:
                return FirebaseRemoteConfig.d((Task) this.target, task);
        }
    }

    /**
     * Ignores kind: target must be a FetchResponse and the success value a ConfigContainer, and
     * the Task returned comes straight from the helper.
     */
    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.target, (ConfigContainer) obj);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // kind 16 expects an AppSetIdInfo result; other kinds pass the raw result on unchanged.
        switch (kind) {
            case 16:
                // For kind 16 the success value is cast before forwarding, so a result of any
                // other type throws here.
                com.vungle.ads.internal.platform.b_2.b((com.vungle.ads.internal.platform.b_2) this.target, (AppSetIdInfo) obj);
                return;
            default:
                e1_2.a((PendingResult) this.target, obj);
                return;
        }
    }

    /**
     * No-argument form binds kind 18 to DefaultTarget.INSTANCE.
     */
    public CallbackAdapter() {
        // DefaultTarget.INSTANCE is read at construction, so every adapter built this way refers
        // to that same object.
        this.kind = 18;
        this.target = DefaultTarget.INSTANCE;
    }
}
