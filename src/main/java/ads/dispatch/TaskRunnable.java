/*
 * Packs many unrelated deferred jobs into one Runnable. The int kind picks a branch of run, and up
 * to three untyped slots carry that branch's inputs, which run casts back to the types it expects.
 * A caller builds an instance with a kind and its operands and hands it to a thread, handler or
 * executor. The chosen branch then does the work, such as decoding a bitmap into a future,
 * replaying lifecycle callbacks, reading page text from a WebView, or sending a Bundle over a
 * remote interface. Instances share nothing except whatever objects are placed in their slots.
 */
package ads.dispatch;

import android.content.ContentResolver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.core.provider.k_2;
import androidx.core.provider.l_2;
import androidx.fragment.app.FragmentTransitionImpl;

import app.dispatch.DispatchTask;

import ads.InterstitialAdLoader;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.internal.client.zzbu;
import com.google.android.gms.ads.internal.overlay.zzz;
import com.google.android.gms.ads.internal.util.client.VersionInfoParcel;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.client.zzu;
import com.google.android.gms.ads.nonagon.signalgeneration.TaggingLibraryJsInterface;
import com.google.android.gms.ads.nonagon.signalgeneration.zzj;
import com.google.android.gms.ads.nonagon.signalgeneration.zzv;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.r0_2;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.common.internal.Asserts;
import com.google.android.gms.internal.ads.cs;
import com.google.android.gms.internal.ads.ds;
import com.google.android.gms.internal.ads.n6_2;
import com.google.android.gms.internal.ads.q30;
import com.google.android.gms.internal.ads.t30;
import com.google.android.gms.internal.ads.tj;
import com.google.android.gms.internal.ads.ub;
import com.google.android.gms.internal.ads.zq;
import com.google.android.gms.internal.ads.zzaex;
import com.google.android.gms.internal.ads.zzats;
import com.google.android.gms.internal.ads.zzaty;
import com.google.android.gms.internal.ads.zzbfw;
import com.google.android.gms.internal.ads.zzbgg;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzchj;
import com.google.android.gms.internal.ads.zzcnu;
import com.google.android.gms.internal.ads.zzeao;
import com.google.android.gms.internal.ads.zzeg;
import com.google.android.gms.internal.ads.zzele;
import com.google.android.gms.internal.ads.zzemt;
import com.google.android.gms.internal.ads.zzerj;
import com.google.android.gms.internal.ads.zzfld;
import com.google.android.gms.internal.ads.zzflo;
import com.google.android.gms.internal.ads.zzfte;
import com.google.android.gms.internal.ads.zzftp;
import com.google.android.gms.internal.ads.zzfua;
import com.google.android.gms.internal.ads.zzfvd;
import com.google.android.gms.internal.ads.zzgrm;
import com.google.android.gms.internal.ads.zzgry;
import com.google.android.gms.internal.ads.zzgst;
import com.google.android.gms.internal.ads.zzgsw;
import com.google.android.gms.internal.ads.zzgxj;
import com.google.android.gms.internal.ads.zzjf;
import com.google.android.gms.internal.ads.zznq;
import com.google.android.gms.internal.ads.zzry;
import com.google.android.gms.internal.ads.zztd;
import com.google.android.gms.internal.ads.zzxk;
import com.google.android.gms.internal.ads.zzxo;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public final class TaskRunnable implements Runnable {
    /**
     * Fixed at construction and used only to select the branch in run. Values 0 to 28 each have
     * their own case, and every other value falls to the default branch.
     */
    public final int kind;
    /**
     * The three slots hold operands whose types depend on kind. run casts them without checking,
     * so a slot holding the wrong type fails with ClassCastException only when run executes.
     */
    public Object first;
    public Object second;
    public Object third;

    /**
     * Sets up kind 14: the WebView goes in third and the host in first. second gets an n6_2 built
     * from this task, the source, the same WebView and the flag, and run later uses it as the
     * value callback.
     */
    public TaskRunnable(zzbgg host, zzbfw source, WebView webView, boolean z) {
        this.kind = 14;
        this.third = webView;
        this.first = host;
        this.second = new n6_2(this, source, webView, z);
    }

    /**
     * General form: the arguments map directly onto kind and the three slots.
     */
    public TaskRunnable(int kind, Object first, Object second, Object third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * The argument order differs from the general constructor: second, third and first come before
     * the kind. The trailing boolean is not stored.
     */
    public TaskRunnable(Object second, Object third, Object first, int i, boolean z) {
        this.kind = i;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    /**
     * Only kind is set to 4, and all three slots stay null. They must be assigned before run
     * executes, or the kind 4 branch fails on its casts or calls.
     */
    public TaskRunnable() {
        this.kind = 4;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Bitmap bitmap;
        Bitmap decodeFileDescriptor;
        Object result;
        int i = this.kind;
        switch (i) {
            case 0:
                ((InterstitialAdLoader) this.second).b(new MultiAdapter(this, 0));
                return;
            case 1:
                ((InterstitialAdLoader) this.second).b(new MultiAdapter(this, 1));
                return;
            case 2:
                String str = (String) this.second;
                androidx.browser.browseractions.a_2 browserItem = (androidx.browser.browseractions.a_2) this.third;
                // The image is touched only if the item's current text still equals the string
                // stored in second, so a result for an item whose text has changed is ignored.
                boolean equals = TextUtils.equals(str, browserItem.b.getText());
                Bitmap bitmap2 = null;
                if (equals) {
                    ListenableFuture listenableFuture = (ListenableFuture) this.first;
                    try {
                        // get blocks until the future completes. An execution failure or an
                        // interrupt is swallowed and treated the same as a null bitmap.
                        bitmap2 = (Bitmap) listenableFuture.get();
                    } catch (ExecutionException | InterruptedException unused) {
                    }
                    if (bitmap2 != null) {
                        browserItem.a.setVisibility(0);
                        browserItem.a.setImageBitmap(bitmap2);
                        return;
                    } else {
                        // With no bitmap, the image is set to INVISIBLE (4), which keeps its
                        // layout space, and its bitmap is cleared.
                        browserItem.a.setVisibility(4);
                        browserItem.a.setImageBitmap(null);
                        return;
                    }
                }
                return;
            case 3:
                ResolvableFuture resolvableFuture = (ResolvableFuture) this.first;
                try {
                    // Opens the Uri read-only. A null descriptor, undecodable data and an
                    // IOException each complete the future with an exception instead of a bitmap.
                    ParcelFileDescriptor openFileDescriptor = ((ContentResolver) this.second).openFileDescriptor((Uri) this.third, "r");
                    if (openFileDescriptor == null) {
                        resolvableFuture.setException(new FileNotFoundException());
                        return;
                    }
                    decodeFileDescriptor = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor());
                    // The descriptor is closed before the decode result is checked. If close
                    // throws, the IOException handler fails the future even when a bitmap was
                    // decoded.
                    openFileDescriptor.close();
                    if (decodeFileDescriptor == null) {
                        resolvableFuture.setException(new IOException("File could not be decoded."));
                        return;
                    } else {
                        resolvableFuture.set(decodeFileDescriptor);
                        return;
                    }
                } catch (IOException e) {
                    resolvableFuture.setException(e);
                    return;
                }
            case 4:
                try {
                    // The callable runs on the current thread. Any exception becomes a null result
                    // rather than propagating.
                    result = ((k_2) this.second).call();
                } catch (Exception unused2) {
                    result = null;
                }
                l_2 replyCallback = (l_2) this.third;
                ((Handler) this.first).post(new DispatchTask(4, replyCallback, result));
                return;
            case 5:
                ((FragmentTransitionImpl) this.second).getBoundsOnScreen((View) this.third, (Rect) this.first);
                return;
            case 6:
                ((zzz) this.second).zzk((String) this.third, (Map) this.first);
                return;
            case 7:
                ((TaggingLibraryJsInterface) this.second).zza((Bundle) this.third, (com.google.android.gms.ads.nonagon.signalgeneration.k_2) this.first);
                return;
            case 8:
                ((zzj) this.second).zzd(this.third, (Pair) this.first);
                return;
            case 9:
                // The second argument is always null here; the Pair array from first is passed
                // through as is.
                zzv.zzf((zzeao) this.second, null, (String) this.third, (Pair[]) this.first);
                return;
            case 10:
                LifecycleCallback lifecycleCallback = (LifecycleCallback) this.second;
                r0_2 lifecycleState = (r0_2) this.first;
                // Replays callbacks up to the recorded state b, adding one step per threshold in
                // order. For example, b = 3 calls onCreate, onStart and onResume, while b = 5 runs
                // all five through onDestroy. A b of 0 or less calls nothing.
                if (lifecycleState.b > 0) {
                    Bundle bundle2 = lifecycleState.c;
                    // onCreate gets the sub-bundle stored under the key in third, or null when the
                    // saved bundle c is absent.
                    lifecycleCallback.onCreate(bundle2 != null ? bundle2.getBundle((String) this.third) : null);
                }
                if (lifecycleState.b >= 2) {
                    lifecycleCallback.onStart();
                }
                if (lifecycleState.b >= 3) {
                    lifecycleCallback.onResume();
                }
                if (lifecycleState.b >= 4) {
                    lifecycleCallback.onStop();
                }
                if (lifecycleState.b >= 5) {
                    lifecycleCallback.onDestroy();
                    return;
                }
                return;
            case 11:
                Uri uri = (Uri) this.second;
                // Refuses to run on the main thread, because the decode and the latch wait below
                // both block.
                Asserts.checkNotMainThread("LoadBitmapFromDiskRunnable can't be executed in the main thread");
                ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.third;
                if (parcelFileDescriptor != null) {
                    try {
                        // An out-of-memory error during decoding is logged and turned into a null
                        // bitmap, so a result is still posted for the Uri.
                        bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                    } catch (OutOfMemoryError e2) {
                        Log.e("ImageManager", "OOM while loading bitmap for uri: ".concat(String.valueOf(uri)), e2);
                        bitmap = null;
                    }
                    try {
                        // The descriptor is closed whether or not decoding succeeded, and a close
                        // failure is only logged.
                        parcelFileDescriptor.close();
                    } catch (IOException e3) {
                        Log.e("ImageManager", "closed failed", e3);
                    }
                } else {
                    bitmap = null;
                }
                // The bitmap, possibly null, is posted to the ImageManager's handler together with
                // a latch of count one. This thread then waits on that latch, so the task does not
                // finish before the posted work releases it, unless an interrupt ends the wait
                // with a warning.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                ImageManager imageManager = (ImageManager) this.first;
                ImageManager.zab(imageManager).post(new com.google.android.gms.common.images.b_2(imageManager, uri, bitmap, countDownLatch));
                try {
                    countDownLatch.await();
                    return;
                } catch (InterruptedException unused3) {
                    Log.w("ImageManager", "Latch interrupted while posting ".concat(String.valueOf(uri)));
                    return;
                }
            case 12:
                ((zzaex) this.second).zzn((com.google.android.gms.internal.ads.zzv) this.third, (zzjf) this.first);
                return;
            case 13:
                zzats request = (zzats) this.second;
                // The steps run in a fixed order: zzl first, then zzs with zza when zzc() is true
                // or zzt with zzc otherwise, then the finishing call, then the optional follow-up.
                request.zzl();
                zzaty response = (zzaty) this.third;
                if (response.zzc()) {
                    request.zzs(response.zza);
                } else {
                    request.zzt(response.zzc);
                }
                // A true zzd records intermediate-response through zzc. A false one calls zzd with
                // done.
                if (response.zzd) {
                    request.zzc("intermediate-response");
                } else {
                    request.zzd("done");
                }
                // first may be null. When present, this runnable runs only after the response has
                // been recorded on the request.
                Runnable runnable = (Runnable) this.first;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 14:
                n6_2 textCallback = (n6_2) this.second;
                WebView webView = (WebView) this.third;
                // When JavaScript is disabled nothing is evaluated, and the callback is never
                // invoked.
                if (webView.getSettings().getJavaScriptEnabled()) {
                    try {
                        // The script returns an object whose text field holds the body's
                        // innerText, and that result goes to textCallback. If evaluateJavascript
                        // throws, the callback receives an empty string instead.
                        webView.evaluateJavascript("(function() { return  {text:document.body.innerText}})();", textCallback);
                        return;
                    } catch (Throwable th) {
                        textCallback.onReceiveValue("");
                        return;
                    }
                }
                return;
            case 15:
                AdManagerAdView adManagerAdView = (AdManagerAdView) this.second;
                // The listener hears about the loaded view only when zza accepts the zzbu from
                // third. Otherwise a message is logged and nothing else happens.
                if (adManagerAdView.zza((zzbu) this.third)) {
                    ((zzbou) this.first).zzb().onAdManagerAdViewLoaded(adManagerAdView);
                    return;
                } else {
                    zzo.zzi("Could not bind.");
                    return;
                }
            case 16:
                zzchj webViewHost = (zzchj) this.first;
                // zzt() is read twice, and the forwarding call is skipped whenever it returns
                // null.
                if (webViewHost.zzt() != null) {
                    webViewHost.zzt().zzf((String) this.second, (String) this.third);
                    return;
                }
                return;
            case 17:
                ((ub) this.second).h((String) this.third, (ValueCallback) this.first);
                return;
            case 18:
                ((zzcnu) this.second).zzb((Context) this.third, (VersionInfoParcel) this.first);
                return;
            case 19:
                ((zzfte) this.second).zzb((String) this.third, (com.google.android.gms.ads.internal.util.client.zzv) this.first, null, null);
                return;
            case 20:
                // A static call that receives the database, the string and the zzu from first.
                zzele.zzg((SQLiteDatabase) this.second, (String) this.third, (zzu) this.first);
                return;
            case 21:
                zzerj.zzd((zzflo) this.second, (zzfld) this.third, (zzemt) this.first);
                return;
            case 22:
                ((zzfua) this.second).zzb((zzftp) this.third, (zzfvd) this.first);
                return;
            case 23:
                zq collector = (zq) this.second;
                HashMap hashMap = (HashMap) this.third;
                Context context = (Context) this.first;
                // The map in third is filled in place, and later puts win. Entries from
                // collector.e.zzb() go in first, collector.a may add more, and f and ctx are set
                // last, overriding any earlier values under those keys.
                hashMap.putAll(collector.e.zzb());
                collector.a(hashMap);
                hashMap.put("f", "q");
                hashMap.put("ctx", context);
                return;
            case 24:
                ds overlayClient = (ds) this.second;
                zzgry dismissRequest = (zzgry) this.third;
                zzgsw callback = (zzgsw) this.first;
                String str3 = overlayClient.b;
                try {
                    // If j is null the request is dropped, and the callback is never called.
                    if (((zzgrm) overlayClient.a.j) == null) {
                        return;
                    }
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("callerPackage", str3);
                    String sessionToken = dismissRequest.zza();
                    // Each optional string is trimmed and added only when ds.b returns false for
                    // it. The getClass call throws NullPointerException if the value is null.
                    if (!ds.b(sessionToken)) {
                        sessionToken.getClass();
                        bundle3.putString("sessionToken", sessionToken.trim());
                    }
                    String appId = dismissRequest.zzb();
                    if (!ds.b(appId)) {
                        appId.getClass();
                        bundle3.putString("appId", appId.trim());
                    }
                    ((zzgrm) overlayClient.a.j).zzf(bundle3, new cs(overlayClient, callback));
                    return;
                } catch (RemoteException e4) {
                    // A RemoteException is logged with the caller package and is not reported to
                    // the callback.
                    ds.c.zzd(e4, "dismiss overlay display from: %s", str3);
                    return;
                }
            case 25:
                ds showClient = (ds) this.second;
                zzgst showRequest = (zzgst) this.third;
                zzgsw showCallback = (zzgsw) this.first;
                String str4 = showClient.b;
                try {
                    if (((zzgrm) showClient.a.j) == null) {
                        return;
                    }
                    // Builds the request bundle as in the dismiss case, adding the window token
                    // binder, gravity, vertical margin and width taken from the request.
                    Bundle bundle4 = new Bundle();
                    bundle4.putString("callerPackage", str4);
                    bundle4.putBinder("windowToken", showRequest.zza());
                    String adFieldValue = showRequest.zzk();
                    if (!ds.b(adFieldValue)) {
                        adFieldValue.getClass();
                        bundle4.putString("adFieldEnifd", adFieldValue.trim());
                    }
                    bundle4.putInt("layoutGravity", showRequest.zzc());
                    bundle4.putFloat("layoutVerticalMargin", showRequest.zzd());
                    // displayMode, triggerMode and theme are sent as the constant 0 rather than
                    // read from the request.
                    bundle4.putInt("displayMode", 0);
                    bundle4.putInt("triggerMode", 0);
                    bundle4.putInt("theme", 0);
                    bundle4.putInt("windowWidthPx", showRequest.zzi());
                    if (!ds.b(null)) {
                        throw null;
                    }
                    if (ds.b(null)) {
                        String showAppId = showRequest.zzb();
                        if (!ds.b(showAppId)) {
                            showAppId.getClass();
                            bundle4.putString("appId", showAppId.trim());
                        }
                        if (ds.b(null)) {
                            bundle4.putBoolean("stableSessionToken", true);
                            ((zzgrm) showClient.a.j).zze(str4, bundle4, new cs(showClient, showCallback));
                            return;
                        }
                    }
                    throw null;
                } catch (RemoteException e5) {
                    ds.c.zzd(e5, "show overlay display from: %s", str4);
                    return;
                }
            case 26:
                q30 target = (q30) this.second;
                // Passes the zzi() result of the zzgxj in third, along with the zzxo from first,
                // to target.c.zzz.
                target.c.zzz(((zzgxj) this.third).zzi(), (zzxo) this.first);
                return;
            case 27:
                Pair pair = (Pair) this.third;
                ((zznq) ((t30) this.second).b.j).zzam(((Integer) pair.first).intValue(), (zzxo) pair.second, (zzxk) this.first);
                return;
            case 28:
                ((zzry) this.second).zzq((com.google.android.gms.internal.ads.zzv) this.third, (zzjf) this.first);
                return;
            default:
                // Every kind not matched above, including any negative value, runs this AudioTrack
                // branch with the handler from third and the zzeg from first.
                zztd.zzp((AudioTrack) this.second, (Handler) this.third, (zzeg) this.first);
                return;
        }
    }
}
