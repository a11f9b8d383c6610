/*
 * Runs one of several unrelated jobs chosen by kind, using up to three untyped arguments set by
 * the constructors. The jobs are: starting work once a prerequisite future completes, collecting a
 * worker's result, toggling constraint proxy receivers from a broadcast, calling a Callable and
 * posting its value to a Handler, tracking a spec that has constraints, forwarding to a
 * privacy-options handler, delivering a network response, and evaluating JavaScript in a hidden
 * WebView. Kinds 1 and 2 both act on a WorkExecution with a ResultFuture. Kind 1 starts the worker
 * and fills the future. Kind 2 reads a result from one and always calls onWorkFinished. Kind 5
 * hands its value to a consumer through DispatchTask kind 3 on the Handler's thread. Kind 4 passes
 * this instance to EvaluationCallback so results can come back to it.
 */
package app.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.bumptech.glide.manager.r_2;
import com.connectsdk.device.ConnectableDevice;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.GsonBuilder;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import util.StringFormatter;
import menu.MenuItemList;
import registry.RegistryContext;
import items.StringItem;
import settings.SettingsStore;
import app.media.FlexibleHolder;
import app.cast.ServiceHolder;
import app.listeners.DeviceListUpdater;
import remote.pairing.ActivityRunnable;
import remote.pairing.DispatchTask;
import requests.ApiRequest;
import network.CompletionListener;
import network.NetworkError;
import devices.DeviceUtils;
import devices.ItemBatch;
import devices.RemoteItem;
import futures.ResultFuture;
import components.ComponentToggler;
import callbacks.ResultCallback;
import functions.ValueConsumer;
import model.TaskSpec;
import constraints.SpecTracker;
import evaluator.ScriptEvaluator;
import script.EvaluationCallback;
import web.WebViewHolder;
import bridge.JsBridge;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * kind selects the task, and first, second and third hold its untyped arguments. Their casts
 * depend on kind, so a mismatch throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Fixed at construction and read only by the switch in run(). No case matches values outside 0
     * to 8, so such a kind makes run() return without doing anything.
     */
    public final int kind;

    /**
     * Holds the main subject of the job: the WorkExecution for kind 1, the Context for kind 3, the
     * work id for kind 0, the spec id for kind 6, the response for kind 8, or the script text
     * builder for kind 4.
     */
    public Object first;

    /**
     * Holds the secondary argument: the prerequisite future for kinds 0 and 1, the PendingResult
     * for kind 3, the Handler for kind 5, the SpecTracker for kind 6, or the optional follow-up
     * Runnable for kind 8.
     */
    public Object second;

    /**
     * Holds the destination or source: the ResultFuture for kinds 1 and 2, the Intent for kind 3,
     * the Callable for kind 5, the WorkDatabase for kind 6, or the ApiRequest for kind 8.
     */
    public Object third;

    /**
     * Leaves first, second and third null. Any kind that reads them needs them assigned before
     * run(). Casting null succeeds, so the failure only shows at the first dereference.
     */
    public DispatchRunnable(final int kind) {
        this.kind = kind;
    }

    /**
     * Kind 8 handler. first is the response, second is an optional Runnable run after delivery,
     * and third is the ApiRequest being answered.
     */
    private void deliverResponse() {
        if (((ApiRequest) third).isCanceled()) {
            ((ApiRequest) third).finish("canceled-at-delivery");
            return;
        }

        // A canceled request is finished with a marker and returns early, so neither the listener
        // nor the callback runs.
        r_2 response = (r_2) first;
        // A null error field marks success. Otherwise the request's deliverError path runs and no
        // listener is consulted.
        if ((NetworkError) response.e == null) {
            ApiRequest request = (ApiRequest) third;
            Object result = response.c;
            request.getClass();
            String s = (String) result;
            FlexibleHolder holder;
            // The listener is read under the request's own lock so a concurrent change is seen
            // consistently. The holder is then used outside the lock.
            synchronized (request.lock) {
                holder = request.listener;
            }
            // With no listener the parsed body is not used, but the request is still marked or
            // finished below and the callback still runs.
            if (holder != null) {
                RemoteItem item = (RemoteItem) holder.value;
                item.getClass();
                MenuItemList menuList = new MenuItemList(16);
                SettingsStore settings = new SettingsStore();
                settings.enabled = true;
                GsonBuilder builder = new GsonBuilder();
                // A fresh Gson-backed registry with enabled settings is built for every response
                // and parses the body string.
                RegistryContext registry = new RegistryContext(builder.create(), 8, menuList, settings);
                try {
                    StringFormatter.checkResult(registry.parse(s));
                    // always continues in the handler below
                    throw null;
                } catch (final Exception e) {
                    // Each response adds its item and decrements remaining. When remaining reaches
                    // 0, the listener gets the results and the UI task is posted. For example, a
                    // batch of 3 fires after the third response.
                    ItemBatch batch = (ItemBatch) holder.extra;
                    String name = ((DeviceActivity) batch.owner).deviceName;
                    batch.items.add(item);
                    batch.remaining -= 1;
                    // Only the exact step down to 0 fires the completion. Responses arriving after
                    // that push remaining below zero and trigger nothing.
                    if (batch.remaining == 0) {
                        CompletionListener listener = batch.listener;
                        if (listener != null) {
                            listener.onComplete(batch.results);
                        }

                        // The listener is called on the current thread first. The UI-side
                        // ActivityRunnable is then handed to the batch's activity, which runs it
                        // on the main thread.
                        ActivityRunnable uiTask = new ActivityRunnable(holder, 5);
                        batch.activity.runOnUiThread(uiTask);
                    }
                }
            }

        } else {
            ((ApiRequest) third).deliverError();
        }

        // An intermediate response only adds a marker and leaves the request open for a later one.
        // A final response finishes it. The callback runs in both cases.
        if (((r_2) first).b) {
            ((ApiRequest) third).addMarker("intermediate-response");
        } else {
            ((ApiRequest) third).finish("done");
        }

        // second is null when the caller needs no action after delivery.
        Runnable callback = (Runnable) second;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                ResultFuture resultFuture = (ResultFuture) third;
                WorkExecution execution = (WorkExecution) first;

                // Blocks until the first future completes. Any failure there or in startWork is
                // set on resultFuture rather than thrown.
                try {
                    ((ListenableFuture) second).get();
                    // Logging and startWork happen only if the prerequisite future succeeded. The
                    // worker's future is stored on the execution and chained into resultFuture, so
                    // anyone waiting on resultFuture sees the worker's own outcome.
                    androidx.work.o_2.h().f(WorkExecution.TAG, "Starting work for " + execution.spec.workerClassName);
                    execution.future = execution.worker.startWork();
                    resultFuture.setFuture(execution.future);
                } catch (Throwable e) {
                    resultFuture.setException(e);
                }
                break;
            }
            // Works with a broadcast's PendingResult, so the receiver can return while this runs
            // and the broadcast completes when finish is called.
            case 3: {
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) second;
                Context context = (Context) first;
                Intent intent = (Intent) third;

                try {
                    // A missing extra counts as false and disables that proxy.
                    boolean batteryNotLow = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean batteryCharging = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean storageNotLow = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean networkState = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    androidx.work.o_2.h()
                            .f(ConstraintProxyUpdateReceiver.a,
                                    "Updating proxies: BatteryNotLowProxy enabled (" + batteryNotLow
                                    + "), BatteryChargingProxy enabled (" + batteryCharging + "), StorageNotLowProxy ("
                                    + storageNotLow + "), NetworkStateProxy enabled (" + networkState + ")");
                    // Each proxy receiver is switched to match its extra. The four calls are
                    // independent: if one throws, the later ones are skipped, but finish still
                    // runs.
                    ComponentToggler.setEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, batteryNotLow);
                    ComponentToggler.setEnabled(context, ConstraintProxy$BatteryChargingProxy.class, batteryCharging);
                    ComponentToggler.setEnabled(context, ConstraintProxy$StorageNotLowProxy.class, storageNotLow);
                    ComponentToggler.setEnabled(context, ConstraintProxy$NetworkStateProxy.class, networkState);
                } finally {
                    // PendingResult must be finished even when toggling throws, or the broadcast
                    // stays pending.
                    pendingResult.finish();
                }
                break;
            }
            // Runs the Callable on the current thread and posts its value to the Handler as
            // DispatchTask kind 3, which passes it to the consumer's accept. An exception from
            // call becomes null, so the consumer cannot tell a failure from a null result.
            case 5: {
                Object object;
                try {
                    object = ((Callable) third).call();
                } catch (Exception exception) {
                    object = null;
                }
                ResultCallback callback = (ResultCallback) (ValueConsumer) first;
                DispatchTask task = new DispatchTask(callback, 3, object, false);
                ((Handler) second).post(task);
                break;
            }
            case 6: {
                // Looks up the spec by the id in first through the database's accessor.
                TaskSpec spec = ((WorkDatabase) third).u().h((String) first);
                // Only specs with constraints are tracked. The put, the add and the callback
                // happen under the tracker lock, so the callback sees the list with the new spec.
                if (spec != null && spec.hasConstraints()) {
                    Object lock;
                    lock = ((SpecTracker) second).lock;
                    synchronized (lock) {
                        ((SpecTracker) second).specs.put((String) first, spec);
                        ((SpecTracker) second).tracked.add(spec);
                        SpecTracker tracker = (SpecTracker) second;
                        tracker.callback.update(tracker.tracked);
                    }
                }

                break;
            }
            // Passes the id string and the registry straight to the listener's handler on the
            // current thread.
            case 7:
                ((PrivacyOptionsListener) third).handler.handle((String) first, (RegistryContext) second);
                break;
            case 8:
                deliverResponse();
                break;
            // Waits for the Boolean future, then reports the work id with its outcome through the
            // handler.
            case 0: {
                CompletionHandler handler = (CompletionHandler) third;
                String workId = (String) first;
                // The outcome defaults to true, so an interrupted or failed future is reported as
                // executed with true.
                boolean outcome = true;

                try {
                    // The Boolean is unboxed here, so a future that yields null throws
                    // NullPointerException, which this catch does not handle.
                    outcome = (Boolean) ((ListenableFuture) second).get();
                } catch (InterruptedException | ExecutionException e) {
                }

                handler.onExecuted(workId, outcome);
                break;
            }
            // Waits on the ResultFuture in third. first is the description used in failure log
            // lines and second is the execution that receives the result.
            case 2: {
                String workDescription = (String) first;
                WorkExecution execution = (WorkExecution) second;

                try {
                    androidx.work.n_2 result = (androidx.work.n_2) ((ResultFuture) third).get();
                    // A null result is logged and not stored. Every path, including cancellation
                    // and the breaks inside try, still runs onWorkFinished in finally.
                    if (result == null) {
                        androidx.work.o_2.h()
                                .g(WorkExecution.TAG, execution.spec.workerClassName + " returned a null result. Treating it as a failure.");
                        break;
                    }

                    androidx.work.o_2.h()
                            .f(WorkExecution.TAG, String.format("%s returned a %s result.", execution.spec.workerClassName, result));
                    // Only a non-null result is stored. Null, cancellation and exceptions leave
                    // execution.result as it was.
                    execution.result = result;
                    break;
                } catch (CancellationException e) {
                    androidx.work.o_2.h()
                            .i(WorkExecution.TAG, workDescription + " was cancelled", e);
                    break;
                } catch (InterruptedException | ExecutionException e) {
                    androidx.work.o_2.h()
                            .g(WorkExecution.TAG, workDescription + " failed because it threw an exception/error", e);
                } finally {
                    execution.onWorkFinished();
                }
                break;
            }
            // Evaluates the text in first inside an off-screen WebView. The result comes back
            // through the JavaScript bridge to the EvaluationCallback holding this instance.
            case 4: {
                Context context = (Context) third;
                StringBuilder stringBuilder = (StringBuilder) first;
                ScriptEvaluator evaluator = new ScriptEvaluator();
                // callbackRef starts empty and gets the callback only after the script text is
                // built, just before the page loads, so the bridge finds it when the script calls
                // back.
                evaluator.callbackRef = new AtomicReference<>(null);
                evaluator.services = new ServiceHolder(20);
                evaluator.context = context;
                String s = stringBuilder.toString();
                EvaluationCallback callback = new EvaluationCallback(this);
                // Backslashes are escaped first so those added later are not doubled. Quotes are
                // escaped for the single-quoted string. "</" is split so input cannot close the
                // script tag. For example, a'b becomes a\'b. A thrown error is returned as a
                // string prefixed with androidJsEvaluatorException.
                String script = StringFormatter.concat("androidJsEvaluator.returnResultToJava(eval('try{", s.replace("\\", "\\\\")
                        .replace("'", "\\'").replace("</", "<\\/").replace("\n", "\\n")
                        .replace("\r", "\\r"), "}catch(e){\"androidJsEvaluatorException\"+e}'));");
                ((AtomicReference) evaluator.callbackRef).set(callback);
                // A WebView is built only when the evaluator has none. It does not draw, runs
                // JavaScript, and exposes the JsBridge under androidJsEvaluator, the name the
                // generated script calls returnResultToJava on.
                if ((WebViewHolder) evaluator.webHolder == null) {
                    WebViewHolder holder = new WebViewHolder();
                    Context viewContext = (Context) evaluator.context;
                    WebView webView = new WebView(viewContext);
                    holder.webView = webView;
                    webView.setWillNotDraw(true);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setDefaultTextEncodingName("utf-8");
                    webView.addJavascriptInterface(new JsBridge(evaluator), "androidJsEvaluator");
                    evaluator.webHolder = holder;
                }

                // getClass serves as a null check on the holder before the WebView is used.
                WebViewHolder holder = (WebViewHolder) evaluator.webHolder;
                holder.getClass();

                try {

                    // The script is wrapped in an HTML page and loaded as a base64 data URL. UTF-8
                    // is always supported, so the catch is not reached.
                    String encoded = Base64.encodeToString(("<script>" + script + "</script>").getBytes("UTF-8"), 0);
                    ((WebView) holder.webView).loadUrl("data:text/html;charset=utf-8;base64," + encoded);
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                }
                break;
            }
        }

    }

    /**
     * Parameters come in the order second, kind, third, first, which differs from the field order.
     * Call sites must match it.
     */
    public DispatchRunnable(Object second, int kind, Object third, Object first) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * The order here is third, flag, first, second, kind.
     */
    public DispatchRunnable(Object third, boolean flag, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind 1: the work starts once the given future completes, and its outcome goes to
     * resultFuture.
     */
    public DispatchRunnable(WorkExecution execution, ListenableFuture future, ResultFuture resultFuture) {
        // Sets the fields to the types case 1 casts them to: execution, prerequisite future and
        // result future.
        kind = 1;
        first = execution;
        second = future;
        third = resultFuture;
    }
}
