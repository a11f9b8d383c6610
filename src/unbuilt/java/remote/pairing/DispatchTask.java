/*
 * Runs one of many small callbacks chosen by kind, each acting on a target and an argument. They
 * cover scheduling work, font and LiveData observer callbacks, releasing a tracker after a
 * runnable, updating a constraint-tracking worker's future, posting video surface messages,
 * draining a task queue in batches, handing JavaScript results to a waiting task, queueing events,
 * running with strict-mode checks, resuming a continuation with a failure, and stopping an
 * activity reflectively. DispatchRunnable kind 5 posts kind 3 here to give a computed value to a
 * consumer. Kind 11 wakes the BaseAsyncTask kept in a DispatchRunnable's second field. Any
 * Throwable from a case is rethrown unchanged through sneakyThrow, so checked exceptions leave
 * run() unwrapped.
 */
package remote.pairing;

import fontcompat.FontCallback;

import dispatch.ErrorLogger;
import dispatch.TaskQueue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.StrictMode;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.Logger;
import androidx.work.l_2;

import androidx.concurrent.futures.a_2;

import com.google.common.util.concurrent.ListenableFuture;
import com.gartavio.universal.remote.control.ai.activities.DeviceActivity;

import app.cast.ServiceHolder;
import app.packet.PacketBuilder;
import app.work.DispatchRunnable;

import helpers.StringFormatter;
import helpers.CommonUtils;
import packets.PacketFinisher;
import scheduling.WorkProcessorHolder;
import contexts.Continuation2;
import contexts.EmptyContext;
import jseval.BaseAsyncTask;
import jseval.JsResultHandler;
import observing.Observer;
import livedata.LiveDataHolder;
import functional.ResultConsumer;
import listitems.StringItem;
import workmodel.WorkSpecEntry;
import tracking.ExecutionTracker;
import intrinsics.CoroutineUtils;
import frames.VideoFrame;
import surfaces.VideoSurface;
import draining.TaskDrainer;
import eventqueue.EventQueueHolder;
import eventdata.QueueEvent;
import strictthreads.ThreadErrorHandler;
import recreation.ActivityRecreatorHelper;
import recreation.ActivityTracker;

import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class DispatchTask implements Runnable {
    public final int kind;

    public final Object target;

    /**
     * Not final because kind 10 replaces it with each runnable it polls, and a rescheduled drain
     * resumes from that value.
     */
    public Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Takes the argument before kind and target. DispatchRunnable kind 5 builds its kind 3 task
     * with this order.
     */
    public DispatchTask(Object argument, int kind, Object target, boolean argumentFirst) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            // Counts runnables completed in one kind 10 pass. Other kinds ignore it.
            int index = 0;
            switch (this.kind) {
                case 1 -> {
                    Logger logger = Logger.get();
                    String tag = WorkProcessorHolder.tag;
                    WorkSpecEntry entry = (WorkSpecEntry) this.argument;
                    logger.f(tag, a_2.m("Scheduling work ", entry.workId));
                    ((WorkProcessorHolder) this.target).processor.enqueue(entry);
                }
                case 2 -> {
                    // With a null delegate the retrieved typeface is dropped.
                    FontCallback callback = (FontCallback) ((ServiceHolder) this.argument).delegate;
                    if (callback != null) {
                        callback.onFontRetrieved((Typeface) this.target);
                    }
                }
                case 3 -> ((ResultConsumer) this.argument).accept(this.target);
                case 4 -> {
                    for (Observer observer : (List<Observer>) this.argument) {
                        // Each observer gets the holder's current data stored on itself before it
                        // is notified with its own version, so all observers see the same
                        // snapshot.
                        Object data = observer.value = ((LiveDataHolder) this.target).data;
                        observer.notifyChanged(observer.version, data);
                    }
                }
                case 5 -> {
                    ExecutionTracker tracker = (ExecutionTracker) this.argument;
                    // release runs even when the runnable throws. The exception then reaches the
                    // outer catch and is rethrown.
                    try {
                        ((Runnable) this.target).run();
                    } finally {
                        tracker.release();
                    }
                }
                case 6 -> {
                    // The flag check and the future update happen under the worker's lock, so
                    // another update under the same lock cannot interleave.
                    synchronized (((ConstraintTrackingWorker) this.target).b) {
                        if (((ConstraintTrackingWorker) this.target).c) {
                            ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
                            l_2 failure = new l_2();
                            worker.d.i(failure);
                        } else {
                            ((ConstraintTrackingWorker) this.target).d.k((ListenableFuture) this.argument);
                        }
                    }
                }
                case 7 -> {
                    VideoSurface surface = (VideoSurface) this.target;
                    VideoSurface.ensureInitialized(surface);
                    // No message is sent if the surface still has no handler after initialization.
                    // Kinds 7, 8 and 9 differ only in message code and argument type.
                    if (VideoSurface.getHandler(surface) != null) {
                        VideoSurface.getHandler(surface).obtainMessage(111, (SurfaceTexture) this.argument).sendToTarget();
                    }
                }
                case 8 -> {
                    VideoSurface surface = (VideoSurface) this.target;
                    VideoSurface.ensureInitialized(surface);
                    if (VideoSurface.getHandler(surface) != null) {
                        VideoSurface.getHandler(surface).obtainMessage(110, (SurfaceHolder) this.argument).sendToTarget();
                    }
                }
                case 9 -> {
                    VideoSurface surface = (VideoSurface) this.target;
                    VideoSurface.ensureInitialized(surface);
                    if (VideoSurface.getHandler(surface) != null) {
                        VideoSurface.getHandler(surface).obtainMessage(107, (VideoFrame) this.argument).sendToTarget();
                    }
                }
                case 10 -> {
                    TaskDrainer drainer;
                    TaskQueue queue;
                    // Runs the current runnable, logging rather than propagating any failure, then
                    // polls the next one. With 20 queued, index reaches 16 after the 16th runs and
                    // the 17th is polled. If the queue is idle at that point, the loop exits and
                    // this task is rescheduled holding the 17th. If not, it keeps running and
                    // rechecks after each one.
                    while (true) {
                        try {
                            ((Runnable) this.argument).run();
                        } catch (Throwable e) {
                            ErrorLogger.log(EmptyContext.tag, e);
                        }
                        drainer = (TaskDrainer) this.target;
                        Runnable runnable = drainer.poll();
                        if (runnable == null) {
                            // An empty drainer ends the task and does not reschedule it.
                            return;
                        }
                        this.argument = runnable;
                        if (++index < 16) {
                            continue;
                        }
                        queue = drainer.queue;
                        if (queue.isIdle()) {
                            break;
                        }
                    }
                    queue.scheduleDrain(drainer, this);
                }
                case 11 -> {
                    String text = (String) this.argument;
                    // Both branches lock the task, signal its condition and unlock, so a thread
                    // waiting on it wakes. Only the other branch stores the text as the result
                    // first. A null text also goes there and stores null.
                    if (text != null && text.startsWith("johndoeJsEvaluatorException")) {
                        JsResultHandler handler = (JsResultHandler) this.target;
                        ((String) this.argument).substring(27);
                        DispatchRunnable runnable = handler.runnable;
                        ((BaseAsyncTask) runnable.second).lock.lock();
                        try {
                            String placeholder = BaseAsyncTask.placeholder;
                            ((BaseAsyncTask) runnable.second).condition.signal();
                        } finally {
                            ((BaseAsyncTask) runnable.second).lock.unlock();
                        }
                    } else {
                        JsResultHandler handler = (JsResultHandler) this.target;
                        String value = (String) this.argument;
                        ((BaseAsyncTask) handler.runnable.second).lock.lock();
                        try {
                            ((BaseAsyncTask) handler.runnable.second).result = value;
                            ((BaseAsyncTask) handler.runnable.second).condition.signal();
                        } finally {
                            ((BaseAsyncTask) handler.runnable.second).lock.unlock();
                        }
                    }
                }
                case 12 -> {
                    try {
                        ((EventQueueHolder) this.target).queue.put((QueueEvent) this.argument);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                case 13 -> {
                    ThreadErrorHandler handler = (ThreadErrorHandler) this.target;
                    if (handler.strictMode) {
                        // Makes network access on the current thread fatal. The policy stays on
                        // this thread after the runnable returns.
                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
                    }
                    try {
                        ((Runnable) this.argument).run();
                    } catch (Throwable e) {
                        // Failures go to the reporter instead of escaping, so the outer
                        // sneakyThrow never sees them.
                        handler.reporter.report(e);
                    }
                }
                // Resumes the continuation with the target exception wrapped as a failure result.
                case 15 -> CoroutineUtils.wrap((Continuation2) this.argument).resumeWith(CommonUtils.failure((Exception) this.target));
                case 20 -> ((ActivityTracker) this.argument).activity = this.target;
                case 21 -> ((Application) this.argument).unregisterActivityLifecycleCallbacks((ActivityTracker) this.target);
                // A plain RuntimeException whose message starts with "Unable to stop" is rethrown.
                // Any other failure, including reflection errors, is only logged.
                default -> {
                    // stop the activity reflectively, preferring the variant that takes a reason
                    try {
                        Method stopMethod = ActivityRecreatorHelper.stopWithReason;
                        Object activity = this.target;
                        Object receiver = this.argument;
                        if (stopMethod != null) {
                            stopMethod.invoke(receiver, activity, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            ActivityRecreatorHelper.stopFallback.invoke(receiver, activity, Boolean.FALSE);
                        }
                    } catch (RuntimeException e) {
                        if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                            throw e;
                        }
                    } catch (Throwable e) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                    }
                }
            }
        } catch (Throwable e) {
            // Rethrows the original Throwable, checked or not. sneakyThrow never returns, and the
            // throw here only ends the method for type checking.
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no cast happens and the exact object passed in
        // is thrown.
        throw (T) thrown;
    }
}
