/*
 * Wraps many small actions in one Runnable. The kind fixed at construction selects a branch of
 * run(), and target holds the object that branch casts and acts on. Branches cover SCAR banner
 * loads, AndroidX components, Play services callbacks, Guava service and future helpers, an ad
 * video progress poller, a request queue and a delay-queue drain loop. Kinds outside 0 to 28 fall
 * to a default app-set expiry check. Kind 23 posts this same instance again through a handler, and
 * kind 22 clears target so that a second run does nothing.
 */
package ads.dispatch;

import adsettings.AdSettingsUtil;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Choreographer;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.graphics.drawable.DrawableContainerCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.room.RoomDatabase;
import androidx.room.RoomTrackingLiveData;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.bytedance.sdk.openadsdk.core.rp.tV.EO;
import com.google.android.gms.ads.internal.client.u_2;
import com.google.android.gms.ads.internal.client.zzff;
import com.google.android.gms.ads.internal.client.zzfh;
import com.google.android.gms.ads.internal.client.zzfj;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zzb;
import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.b_2;
import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.common.api.internal.zabq;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.ads.vx;
import com.google.android.gms.internal.ads.zzcdh;
import com.google.android.gms.internal.appset.zzl;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.g_2;
import com.google.androidgamesdk.ChoreographerCallback;
import com.google.common.reflect.o0_2;
import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.AbstractScheduledService;
import com.google.common.util.concurrent.ClosingFuture;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.TimeoutFuture;
import com.google.common.util.concurrent.e_2;
import com.google.common.util.concurrent.f0_2;
import com.google.common.util.concurrent.w1_2;
import com.google.common.util.concurrent.x_2;

import holders.RequestHolder;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Objects;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import jobs.JobHandle;

import queueing.ChainedQueuedRequest;
import queueing.QueuedRequest;

import requests.ChainedRequest;

import scheduling.DelayQueueLike;

import sessions.RequestSession;

public final class TaskRunner implements Runnable {
    /**
     * Final, so one instance always takes the same branch. Any value other than 0 to 28 reaches
     * the default branch, which casts target to zzl.
     */
    public final int kind;
    /**
     * Not final. Kind 22 sets it to null after its first effective run, and the no-arg constructor
     * leaves it null until a caller assigns it.
     */
    public Object target;

    // Runs due work until the queue reports -1, sleeping on the queue's monitor in between.
    private final void runDelayLoop() {
        // runDueTasks returns -1 to end the loop. A positive value is a wait in nanoseconds. Zero
        // or any other non-positive value skips the wait and polls again at once.
        while (true) {
            long delay = ((DelayQueueLike) this.target).runDueTasks(System.nanoTime());
            if (delay == -1L) {
                return;
            }
            if (delay > 0L) {
                // Splits the nanosecond delay into the two arguments Object.wait takes. For
                // example, 2,500,000 ns gives millis 2 and nanos 500,000. Because delay is
                // positive, the remainder always stays within 0 to 999,999 as wait requires.
                long millis = delay / 1000000L;
                long nanos = delay - 1000000L * millis;
                DelayQueueLike queue = (DelayQueueLike) this.target;
                // wait needs the queue's monitor, or it throws IllegalMonitorStateException. A
                // notify on the same object wakes the loop early so newly due tasks run without
                // waiting out the delay.
                synchronized (queue) {
                    try {
                        ((DelayQueueLike) this.target).wait(millis, (int) nanos);
                    } catch (InterruptedException e) {
                        // an interrupted wait just polls the queue again
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // Every branch casts target to the type its kind expects. A mismatched target throws
        // ClassCastException here.
        switch (this.kind) {
            // Kind 0 comes from ScarAdsAdapter's banner load when adType is 0.
            case 0:
                ((scarads.BannerAdLoader) this.target).load(null);
                return;
            case 1:
                // Only an IllegalStateException whose message is exactly the
                // after-onSaveInstanceState text is ignored. Any other IllegalStateException
                // propagates to the caller.
                try {
                    ComponentActivity.access$001((ComponentActivity) this.target);
                    return;
                } catch (IllegalStateException e) {
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                }
            // Returns the helper to the idle drag state, 0.
            case 2:
                ((ViewDragHelper) this.target).setDragState(0);
                return;
            case 3:
                RoomTrackingLiveData trackingLiveData = (RoomTrackingLiveData) this.target;
                // Active observers are read before the flag. Because compareAndSet runs first in
                // the condition, the flag is set to true even when there are no observers, and
                // then nothing is scheduled. While the flag stays true, further runs schedule
                // nothing.
                boolean hasActiveObservers = trackingLiveData.hasActiveObservers();
                if (trackingLiveData.f.compareAndSet(false, true) && hasActiveObservers) {
                    RoomDatabase roomDatabase = trackingLiveData.a;
                    (trackingLiveData.b ? roomDatabase.getTransactionExecutor() : roomDatabase.getQueryExecutor()).execute(trackingLiveData.i);
                    return;
                }
                return;
            case 4:
                CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
                // Cancels the worker's job, with a null cause, only once its future reports
                // cancelled. Otherwise it does nothing.
                if (coroutineWorker.getFuture$work_runtime_ktx_release().isCancelled()) {
                    ((JobHandle) coroutineWorker.getJob$work_runtime_ktx_release()).cancel(null);
                    return;
                }
                return;
            case 5:
                ((ConstraintTrackingWorker) this.target).setupAndRunConstraintTrackingWork();
                return;
            case 6:
                zzff listenerHolder = ((u_2) this.target).a;
                // A null listener means nobody is notified. A RemoteException from the call is
                // logged and not rethrown.
                if (listenerHolder.zzb() != null) {
                    try {
                        listenerHolder.zzb().zzb(1);
                        return;
                    } catch (RemoteException e) {
                        zzo.zzj("Could not notify onAdFailedToLoad event.", e);
                        return;
                    }
                }
                return;
            case 7:
                zzfh adLoader = (zzfh) this.target;
                // Same pattern as kind 6, but the listener comes from zzK() on the target itself.
                if (adLoader.zzK() != null) {
                    try {
                        adLoader.zzK().zzb(1);
                        return;
                    } catch (RemoteException e) {
                        zzo.zzj("Could not notify onAdFailedToLoad event.", e);
                        return;
                    }
                }
                return;
            case 8:
                ((zzfj) this.target).zza();
                return;
            case 9:
                zzcdh callback = (zzcdh) this.target;
                // A null target is skipped. A RemoteException is logged with the #007 message.
                if (callback != null) {
                    try {
                        callback.zzf(1);
                        return;
                    } catch (RemoteException e) {
                        zzo.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                }
                return;
            case 10:
                zzb runnable = (zzb) this.target;
                // The current thread is recorded before zza() runs, so the record is already in
                // place while the work executes.
                runnable.zzc(Thread.currentThread());
                runnable.zza();
                return;
            case 11:
                ((zzj) this.target).zzV();
                return;
            case 12:
                zaaw connection = (zaaw) this.target;
                zaaw.zaf(connection).cancelAvailabilityErrorNotifications(zaaw.zac(connection));
                return;
            case 13:
                zabq.zaj((zabq) this.target);
                return;
            case 14:
                // Passes a new ConnectionResult with code 4 to the object returned by zac.
                zact.zac((zact) this.target).zae(new ConnectionResult(4));
                return;
            case 15:
                b_2 apiState = (b_2) this.target;
                // Holds lock m for the whole call. The finally releases it both after the return
                // and when d throws.
                apiState.m.lock();
                try {
                    b_2.d(apiState);
                    return;
                } finally {
                    apiState.m.unlock();
                }
            case 16:
                // Reads listener d and calls onCanceled while holding monitor c. A null listener
                // is skipped.
                synchronized (((g_2) this.target).c) {
                    OnCanceledListener onCanceledListener = (OnCanceledListener) ((g_2) this.target).d;
                    if (onCanceledListener != null) {
                        onCanceledListener.onCanceled();
                    }
                }
                return;
            case 17:
                // Choreographer.getInstance needs a thread with a Looper, so this branch must run
                // on such a thread.
                Choreographer.getInstance().postFrameCallback((ChoreographerCallback) this.target);
                return;
            case 18:
                e_2 serviceDelegate = (e_2) this.target;
                AbstractExecutionThreadService service = (AbstractExecutionThreadService) serviceDelegate.b;
                try {
                    // Service lifecycle order: startUp, notifyStarted, run only if the service is
                    // still running, then shutDown and notifyStopped. A failure in startUp or in
                    // the final shutDown reaches the outer catch and fails the service.
                    service.startUp();
                    serviceDelegate.notifyStarted();
                    if (serviceDelegate.isRunning()) {
                        try {
                            service.run();
                        } catch (Throwable th) {
                            try {
                                service.shutDown();
                            } catch (Exception e) {
                                AbstractExecutionThreadService.logger.log(Level.WARNING, "Error while attempting to shut down the service after failure.", e);
                            }
                            serviceDelegate.notifyFailed(th);
                            return;
                        }
                    }
                    service.shutDown();
                    serviceDelegate.notifyStopped();
                    return;
                } catch (Throwable th) {
                    serviceDelegate.notifyFailed(th);
                    return;
                }
            case 19:
                ((f0_2) this.target).c.lock();
                try {
                    x_2 scheduledTaskFuture = ((f0_2) this.target).a;
                    Objects.requireNonNull(scheduledTaskFuture);
                    if (!scheduledTaskFuture.isCancelled()) {
                        ((f0_2) this.target).e.runOneIteration();
                    }
                } catch (Throwable th) {
                    try {
                        try {
                            ((f0_2) this.target).e.shutDown();
                        } catch (Exception e) {
                            AbstractScheduledService.logger.log(Level.WARNING, "Error while attempting to shut down the service after failure.", e);
                        }
                        ((f0_2) this.target).notifyFailed(th);
                        x_2 scheduledTaskFuture2 = ((f0_2) this.target).a;
                        Objects.requireNonNull(scheduledTaskFuture2);
                        scheduledTaskFuture2.cancel();
                    } catch (Throwable th2) {
                        ((f0_2) this.target).c.unlock();
                        throw th2;
                    }
                }
                ((f0_2) this.target).c.unlock();
                return;
            case 20:
                try {
                    ((Closeable) this.target).close();
                    return;
                } catch (IOException | RuntimeException e) {
                    ClosingFuture.logger.log(Level.WARNING, "thrown by close()", e);
                    return;
                }
            case 21:
                ClosingFuture closingFuture = (ClosingFuture) this.target;
                // Moves through WILL_CLOSE to CLOSING, closes, then moves from CLOSING to CLOSED,
                // in that order around close().
                closingFuture.checkAndUpdateState(w1_2.WILL_CLOSE, w1_2.CLOSING);
                closingFuture.close();
                closingFuture.checkAndUpdateState(w1_2.CLOSING, w1_2.CLOSED);
                return;
            case 22:
                TimeoutFuture timeoutFuture = (TimeoutFuture) this.target;
                // Does nothing when target or its delegate a is null. Clearing target before
                // acting means a repeated run finds null and stops.
                if (timeoutFuture != null) {
                    ListenableFuture listenableFuture = timeoutFuture.a;
                    if (listenableFuture != null) {
                        this.target = null;
                        // If the delegate finished before the timeout fired, its own result is
                        // passed through instead of a timeout failure.
                        if (listenableFuture.isDone()) {
                            timeoutFuture.setFuture(listenableFuture);
                        } else {
                            try {
                                Delayed delayed = timeoutFuture.b;
                                timeoutFuture.b = null;
                                String str = "Timed out";
                                String message;
                                try {
                                    // The lateness note is added only past 10 ms. For example, a
                                    // delay of -25 ms gives abs 25 and the message "Timed out
                                    // (timeout delayed by 25 ms after scheduled time): " followed
                                    // by the delegate's text.
                                    if (delayed != null) {
                                        long abs = Math.abs(delayed.getDelay(TimeUnit.MILLISECONDS));
                                        if (abs > 10) {
                                            str = "Timed out (timeout delayed by " + abs + " ms after scheduled time)";
                                        }
                                    }
                                    String valueOf = String.valueOf(listenableFuture);
                                    StringBuilder sb = new StringBuilder(str.length() + 2 + valueOf.length());
                                    sb.append(str);
                                    sb.append(": ");
                                    sb.append(valueOf);
                                    message = sb.toString();
                                } catch (Throwable th) {
                                    timeoutFuture.setException(new vx(str, 2));
                                    throw th;
                                }
                                timeoutFuture.setException(new vx(message, 2));
                            } finally {
                                // The delegate is cancelled with interruption on every timeout
                                // path, including when message building throws.
                                listenableFuture.cancel(true);
                            }
                        }
                    }
                    return;
                }
                return;
            case 23:
                // Polls the playback position to report stalls and progress, then reschedules itself.
                EO player = (EO) this.target;
                // With no listener, nothing is polled or reposted, so polling stops for good.
                if (AdSettingsUtil.getListener(player) != null) {
                    long position = player.cl();
                    // Stall tracking needs a positive position, vCE() true, and a recorded last
                    // position. Long.MIN_VALUE means no last position has been recorded.
                    if (position > 0L && player.vCE() && AdSettingsUtil.getLastPosition(player) != Long.MIN_VALUE) {
                        try {
                            if (AdSettingsUtil.getLastPosition(player) == position) {
                                // Each unchanged poll adds one check interval to the stall time,
                                // and at 400 ms or more the 701 info is sent once. For example,
                                // with a 200 ms interval after a reset to 0, polls bring the stall
                                // to 200 and then 400, and the third unchanged poll reports.
                                if (!AdSettingsUtil.isBuffering(player) && AdSettingsUtil.getStallDuration(player) >= 400L) {
                                    AdSettingsUtil.notifyInfo(player, 701, 800);
                                    AdSettingsUtil.setBuffering(player, true);
                                }
                                AdSettingsUtil.setStallDuration(player, AdSettingsUtil.getStallDuration(player) + AdSettingsUtil.getCheckInterval(player));
                            } else {
                                // When the position moves after a reported stall, the stall time
                                // is added to the total, 702 is sent and the end is recorded.
                                // Stall time and the buffering flag are then reset.
                                if (AdSettingsUtil.isBuffering(player)) {
                                    AdSettingsUtil.setTotalBufferingTime(player, AdSettingsUtil.getTotalBufferingTime(player) + AdSettingsUtil.getStallDuration(player));
                                    AdSettingsUtil.notifyInfo(player, 702, 800);
                                    AdSettingsUtil.getTotalBufferingTime(player);
                                    AdSettingsUtil.recordBufferingEnd(player);
                                }
                                AdSettingsUtil.setStallDuration(player, 0L);
                                AdSettingsUtil.setBuffering(player, false);
                            }
                        } catch (Throwable th) {
                            // Any exception in the stall bookkeeping is swallowed, so progress
                            // reporting and rescheduling still happen.
                            th.getMessage();
                        }
                    }
                    // Progress is sent only when the position changed and zPa() is positive. The
                    // last position is updated on every such poll.
                    if (player.zPa() > 0L) {
                        if (AdSettingsUtil.getLastPosition(player) != position) {
                            AdSettingsUtil.notifyProgress(player, position, player.zPa());
                        }
                        AdSettingsUtil.setLastPosition(player, position);
                    }
                    // While MY() is false, this same runnable is reposted after one check
                    // interval. When it turns true, a final progress with zPa() as both values is
                    // sent and polling ends.
                    if (!player.MY()) {
                        if (AdSettingsUtil.getHandler(player) != null) {
                            AdSettingsUtil.getHandler(player).postDelayed(this, AdSettingsUtil.getCheckInterval(player));
                        }
                    } else {
                        AdSettingsUtil.notifyProgress(player, player.zPa(), player.zPa());
                    }
                }
                return;
            // Kind 24 comes from ScarAdsAdapter's banner load when adType is not 0.
            case 24:
                ((scarformats.BannerAdFactory) this.target).load(null);
                return;
            case 25:
                DrawableContainerCompat drawableContainerCompat = (DrawableContainerCompat) this.target;
                // Advances the animation first, then invalidates so the drawable is redrawn.
                drawableContainerCompat.animate(true);
                drawableContainerCompat.invalidateSelf();
                return;
            case 26:
                ((WebView) this.target).destroy();
                return;
            case 27:
                // Wraps the session's chained request for its queue and sets the queue on the
                // wrapper before it is added.
                ChainedRequest chainedRequest = ((RequestSession) this.target).chainedRequest;
                o0_2 queue = (o0_2) chainedRequest.queue;
                QueuedRequest queuedRequest = new ChainedQueuedRequest(chainedRequest);
                queuedRequest.queue = queue;
                ((ArrayDeque) queue.c).add(queuedRequest);
                // g() is called only when no request is current in d. Otherwise the new request
                // waits in the deque c.
                if ((QueuedRequest) queue.d == null) {
                    queue.g();
                }
                return;
            case 28:
                runDelayLoop();
                return;
            default:
                zzl appSetInfo = (zzl) this.target;
                // A value of -1 means no expiry. For example, an expiry of 1000 with the clock at
                // 1500 leads to the zze call, while a clock at 900 does nothing.
                long expiresAt = appSetInfo.zza();
                if (expiresAt != -1L && DefaultClock.getInstance().currentTimeMillis() > expiresAt) {
                    zzl.zze(zzl.zzb(appSetInfo));
                }
                return;
        }
    }

    /**
     * Kind 22 with a null target. run() does nothing until a TimeoutFuture is assigned to target.
     */
    public TaskRunner() {
        this.kind = 22;
    }

    /**
     * The holder's WebView is read once, here, and kind 26 destroys that WebView when run.
     */
    public TaskRunner(RequestHolder requestHolder) {
        this.kind = 26;
        this.target = requestHolder.webView;
    }

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
