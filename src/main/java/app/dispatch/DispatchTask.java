/*
 * A multipurpose Runnable whose int kind picks one of many small jobs in run, with target and
 * payload holding that job's two arguments. The jobs include forwarding ad requests, lifecycle
 * cleanup, completing futures, running dispatcher tasks in batches, posting player surface
 * messages, running WebView scripts, resuming continuations and reporting collected signals. Kind
 * 18 makes the task the worker of a d4_2 sequential queue: drainQueue claims the queue under its
 * lock, runs queued Runnables one at a time outside the lock, and sets the queue back to state 1
 * once it is empty. toString reports that worker's state. target is the only mutable field because
 * kinds 9 and 18 reuse it for the Runnable currently in hand.
 */
package app.dispatch;

import ads.dispatch.ScarAdsAdapter;

import signals.SignalsResult;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.SurfaceHolder;
import android.webkit.WebView;

import androidx.core.app.p_2;
import androidx.core.app.q;
import androidx.core.provider.l_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1;
import androidx.room.h;
import androidx.room.x_2;
import androidx.work.impl.utils.PreferenceUtils;
import androidx.work.impl.utils.futures.SettableFuture;

import scheduling.BoundedDispatcher;

import com.cocos.lib.CocosDownloader;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.internal.client.v_2;
import com.google.android.gms.ads.internal.client.zzek;
import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.ads.internal.zzf;
import com.google.android.gms.ads.nonagon.signalgeneration.TaggingLibraryJsInterface;
import com.google.android.gms.ads.nonagon.signalgeneration.zzap;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzdvv;
import com.google.android.gms.internal.ads.zzeaj;
import com.google.android.gms.internal.play_billing.zzbf;
import com.google.android.gms.internal.play_billing.zzbh;
import com.google.android.gms.internal.play_billing.zzbm;
import com.google.android.gms.internal.play_billing.zzcv;
import com.google.android.gms.internal.play_billing.zzdi;
import com.google.android.gms.internal.play_billing.zzdj;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.d4_2;

import video.PlayerController;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;

import kotlin.Unit;
import kotlin.coroutines.g_2;

import org.json.JSONObject;

import async.DispatchTarget;
import async.ExceptionHandling;
import async.PendingContinuation;
import async.TaskDispatcher;

import handler.LooperDispatcher;

import scar.SignalsCollectionListener;

import web.WebViewBridge;

public final class DispatchTask implements Runnable {

    /**
     * Chooses both the job in run and the text in toString. Values outside 0 to 25 take the
     * default signal-reporting branch.
     */
    public final int kind;
    public Object target;
    public final Object payload;


    /**
     * General constructor. It takes target before payload, the reverse of the four-argument form
     * at the end of the class.
     */
    public DispatchTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Kind 23 constructor: run later executes data as a script in the given view through
     * WebViewBridge.runScript.
     */
    public DispatchTask(WebViewBridge bridge,  WebView view, String data) {
        kind = 23;
        this.target = view;
        this.payload = data;
    }

    /**
     * Kind 18 constructor. target starts null and later holds the Runnable being run, which
     * toString uses to describe the worker.
     */
    public DispatchTask(d4_2 queue) {
        kind = 18;
        this.payload = queue;
    }




    /**
     * Runs the queue's tasks until it is empty. On the first pass under the lock it returns at
     * once if the state is already 4; otherwise it increments d, sets the state to 4 and keeps
     * that claim on later passes. Each task is polled under the lock but run outside it, so other
     * threads can enqueue in the meantime.
     */
    public void drainQueue() {
        boolean interruptedDuringTask = false;

        boolean holdingWorker = false;
        try {
            while (true) {
                d4_2 queue = (d4_2) payload;

                synchronized (queue.b) {
                    if (!holdingWorker) {
                        // state 4: a worker is already running the queue
                        if (queue.c == 4) {
                            return;
                        }
                        queue.d++;
                        queue.c = 4;
                        holdingWorker = true;
                    }
                    // A null poll ends the worker while it still holds the lock, so no other
                    // thread sees the queue empty but still marked running.
                    target = (Runnable) queue.b.poll();
                    if (target == null) {
                        // queue drained, back to idle
                        queue.c = 1;
                        return;
                    }
                }

                // Thread.interrupted clears the flag, so a task does not start off interrupted
                // because of an earlier one. The OR keeps the fact for the outer finally, which
                // restores the interrupt once.
                interruptedDuringTask |= Thread.interrupted();
                try {
                    ((Runnable) target).run();
                } catch (RuntimeException e) {
                    // A failing task is logged at SEVERE and the loop goes on with the next one.
                    d4_2.f.log(Level.SEVERE, "Exception while executing runnable " + target, e);
                } finally {
                    // Clearing target makes toString show the queue state again between tasks.
                    target = null;
                }
            }
        } finally {
            if (interruptedDuringTask) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0: {
                AdManagerAdView obj1 = (AdManagerAdView) target;
                AdManagerAdRequest adManagerAdRequest = (AdManagerAdRequest) payload;
                obj1.zzb(adManagerAdRequest);
                break;
            }

            case 1: {
                ((p_2) target).a = payload;
                return;
            }

            case 2: {
                ((Application) target).unregisterActivityLifecycleCallbacks((p_2) payload);
                break;
            }

            case 3: {
                Object token = payload;
                Object activityThread = target;
                try {
                    // Prefers the three-argument q.d method, which also gets a reason string. When
                    // q.d is null, the two-argument q.e is used.
                    Method performStop = q.d;
                    if (performStop != null) {
                        performStop.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
                    } else {
                        q.e.invoke(activityThread, token, Boolean.FALSE);
                    }
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Subclasses and other messages are swallowed, and any other
                    // Throwable is only logged.
                    if (e.getClass() == RuntimeException.class && e.getMessage() != null
                            && e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                } catch (Throwable t) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", t);
                }
                break;
            }

            case 4: {
                ((l_2) target).accept(payload);
                break;
            }

            case 5: {
                ((Lifecycle) target).removeObserver((WithLifecycleStateKt$suspendWithStateAtLeastUnchecked$2$observer$1) payload);
                break;
            }

            // Here payload is the h object and target is the array of table names passed to
            // notifyObserversByTableNames.
            case 6: {
                ((h) payload).a.d.notifyObserversByTableNames((String[]) target);
                break;
            }

            case 7: {
                x_2 loadSlice = (x_2) payload;
                // loadSlice.a() runs in finally, so it happens even if the Runnable throws.
                try {
                    ((Runnable) target).run();
                    return;
                } finally {
                    loadSlice.a();
                }
            }

            case 8: {
                SettableFuture future = (SettableFuture) target;
                try {
                    // The value read from PreferenceUtils completes the future. Any Throwable from
                    // the read completes it exceptionally instead of escaping run.
                    future.set(((PreferenceUtils) payload).getLastCancelAllTimeMillis());
                } catch (Throwable t) {
                    future.setException(t);
                }
                break;
            }

            case 9: {
                BoundedDispatcher dispatchedTask = (BoundedDispatcher) payload;
                TaskDispatcher dispatcher = dispatchedTask.dispatcher;
                int depth = 0;
                // after 16 tasks, hand the work back to the dispatcher if it asks for it
                do {
                    // A throwing task goes to handleUncaught with g_2.a, so the rest of the batch
                    // still runs.
                    try {
                        ((Runnable) target).run();
                    } catch (Throwable t) {
                        ExceptionHandling.handleUncaught(g_2.a, t);
                    }

                    // A null poll ends the batch, and nothing is rescheduled.
                    Runnable next = dispatchedTask.pollTask();
                    if (next == null) {
                        return;
                    }
                    target = next;
                } while (++depth < 16 || !dispatcher.isDispatchNeeded(dispatchedTask));
                // Re-dispatches this same task with target already holding the polled Runnable, so
                // that task still runs later.
                dispatcher.dispatch(dispatchedTask, this);
                break;
            }

            case 10: {
                com.cocos.lib.i_2 downloadTask = (com.cocos.lib.i_2) payload;
                CocosDownloader downloader = downloadTask.i;
                downloader.nativeOnFinish(downloader._id, downloadTask.j, 0, (String) target, null);
                return;
            }

            case 11: {
                ((zzek) target).zzD((IObjectWrapper) payload);
                return;
            }

            case 12: {
                Context context = (Context) payload;
                ((zzj) target).zzW(context, "admob");
                break;
            }

            case 13: {
                zzeaj receiver = (zzeaj) target;
                Long valueArg = (Long) payload;
                zzf.zze(receiver, valueArg);
                break;
            }

            case 14: {
                ((zzap) target).zzu((zzdvv[]) payload);
                return;
            }

            case 15: {
                ((TaggingLibraryJsInterface) target).zzb((String) payload);
                return;
            }

            case 16: {
                zzcv callback = (zzcv) payload;
                Future future = (Future) target;
                // A zzdi future may report its failure directly through zzdj.zza. A non-null
                // result goes to the callback without calling get.
                if (future instanceof zzdi) {
                    Throwable error = zzdj.zza((zzdi) future);
                    if (error != null) {
                        callback.zza(error);
                        break;
                    }
                }

                boolean interrupted = false;
                Object response;
                try {
                    // The future must already be done. Otherwise this IllegalStateException is
                    // caught below and passed to the callback.
                    if (!future.isDone()) {
                        throw new IllegalStateException(zzbm.zzb("Future was expected to be done: %s", future));
                    }
                    try {
                        // get is retried after an interrupt; on a done future it returns without
                        // blocking. The interrupt status is restored in finally.
                        while (true) {
                            try {
                                response = future.get();
                                break;
                            } catch (InterruptedException ie) {
                                interrupted = true;
                            }
                        }
                    } finally {
                        if (interrupted) {
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (ExecutionException ex) {
                    // The ExecutionException is unwrapped so the callback sees the task's own
                    // cause.
                    callback.zza(ex.getCause());
                    break;
                } catch (Throwable ex) {
                    callback.zza(ex);
                    break;
                }
                callback.zzb(response);
                break;
            }

            case 17: {
                ((BlockingQueue) target).add((ListenableFuture) payload);
                return;
            }

            case 18: {
                // If drainQueue throws an Error, the queue is forced back to state 1 under its
                // lock before the Error is rethrown, so a later worker can claim it.
                // RuntimeExceptions from tasks are already caught inside drainQueue.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((d4_2) payload).b) {
                        ((d4_2) payload).c = 1;
                    }
                    throw e;
                }
            }

            case 19: {
                ((ScarAdsAdapter) payload).requestFactory.start((Activity) target);
                return;
            }

            case 20: {
                SurfaceTexture surfaceTexture = (SurfaceTexture) target;
                PlayerController player = (PlayerController) payload;
                // prepareHandler runs first, and a message is sent only if a handler exists
                // afterwards. This kind sends what 111 with the SurfaceTexture as the object;
                // kinds 21 and 22 do the same with 110 and 107.
                PlayerController.prepareHandler(player);
                if (PlayerController.getHandler(player) != null) {
                    PlayerController.getHandler(player).obtainMessage(111, surfaceTexture).sendToTarget();
                }
                return;
            }

            case 21: {
                PlayerController player = (PlayerController) payload;
                SurfaceHolder surfaceHolder = (SurfaceHolder) target;
                PlayerController.prepareHandler(player);
                if (PlayerController.getHandler(player) != null) {
                    PlayerController.getHandler(player).obtainMessage(110, surfaceHolder).sendToTarget();
                }
                return;
            }

            case 22: {
                PlayerController mediaPlayer = (PlayerController) payload;
                com.bykv.vk.openvk.IlO.IlO.IlO.EO.a_2 surface = (com.bykv.vk.openvk.IlO.IlO.IlO.EO.a_2) target;
                PlayerController.prepareHandler(mediaPlayer);
                if (PlayerController.getHandler(mediaPlayer) != null) {
                    PlayerController.getHandler(mediaPlayer).obtainMessage(107, surface).sendToTarget();
                }
                return;
            }

            case 23: {
                WebViewBridge.runScript((WebView) target, (String) payload);
                break;
            }

            case 24: {
                ((PendingContinuation) payload).resumeIn((DispatchTarget) target, Unit.INSTANCE);
                return;
            }

            case 25: {
                ((PendingContinuation) target).resumeIn((LooperDispatcher) payload, Unit.INSTANCE);
                return;
            }

            default: {
                SignalsCollectionListener signalCallback = (SignalsCollectionListener) target;
                SignalsResult result = (SignalsResult) payload;

                // A non-empty signal map is sent as JSON text; for example, a map with a single
                // key a mapped to 1 is sent as {"a":1}. An empty map reports failure with the
                // error message, or reports success with an empty string when there is no message.
                HashMap map = (HashMap) result.signalMap;
                if (map.size() > 0) {
                    signalCallback.onSignalsCollected(new JSONObject(map).toString());
                } else {
                    String msg = (String) result.errorMessage;
                    if (msg == null) {
                        signalCallback.onSignalsCollected("");
                    } else {
                        signalCallback.onSignalsCollectionFailed(msg);
                    }
                }
                break;
            }
        }
    }

    @Override
    public String toString() {
        // Only kinds 16 and 18 build a custom description; every other kind uses Object's
        // toString.
        switch (kind) {
            case 16:
                // Kind 16 describes itself through the zzbh helper, with the callback added.
                zzbf helper = zzbh.zza(this);
                helper.zza((zzcv) payload);
                return helper.toString();
            case 18:
                Runnable runnable = (Runnable) target;
                String state;
                // While a task is running, the worker shows that task; between tasks it shows the
                // name of the queue's state.
                if (runnable != null) {
                    String runnableType = String.valueOf(runnable);
                    // 34 equals the combined length of the fixed strings: 33 for the prefix plus 1
                    // for the closing brace.
                    state = v_2.k(34 + runnableType.length(), "SequentialExecutorWorker{running=", runnableType, "}");
                } else {
                    // State 0 and any value not listed print as "null".
                    switch (((d4_2) payload).c) {
                        case 2:
                            state = "QUEUING";
                            break;
                        case 3:
                            state = "QUEUED";
                            break;
                        case 4:
                            state = "RUNNING";
                            break;
                        case 1:
                            state = "IDLE";
                            break;
                        default:
                            // fall through
                        case 0:
                            state = "null";
                            break;
                    }

                    // 32 is 31 for the prefix plus 1 for the brace, so for the IDLE state the
                    // result is SequentialExecutorWorker{state=IDLE}.
                    state = v_2.k(32 + state.length(), "SequentialExecutorWorker{state=", state, "}");
                }
                return state;
            default:
                return super.toString();
        }
    }

    /**
     * The boolean only selects this overload, which takes payload before target.
     */
    public DispatchTask(int kind, Object payload, Object target, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }
}
