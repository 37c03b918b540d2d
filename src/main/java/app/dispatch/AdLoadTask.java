/*
 * One Runnable that carries out one of several deferred jobs, picked by the kind fixed at
 * construction. The jobs are loading an interstitial, app-open, rewarded or rewarded-interstitial
 * ad, closing a submenu and then opening an item's submenu, handing two deques to a signal
 * generator, and reading an entry from a cache service. The four Object fields hold the job's
 * arguments and run casts them back according to kind, so the values passed to the constructor
 * must match what that case expects. The ad-load cases catch IllegalStateException and report it
 * through zzcaq, tagged with the name of the load call, instead of throwing it.
 */
package app.dispatch;

import ads.dispatch.MultiAdapter;

import android.content.Context;
import android.os.RemoteException;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.e_2;
import androidx.appcompat.view.menu.f_2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.internal.util.client.zzo;
import com.google.android.gms.ads.internal.util.zze;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nonagon.signalgeneration.zzq;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.internal.ads.t6_2;
import com.google.android.gms.internal.ads.u6_2;
import com.google.android.gms.internal.ads.v6_2;
import com.google.android.gms.internal.ads.zzbhh;
import com.google.android.gms.internal.ads.zzbho;
import com.google.android.gms.internal.ads.zzbhq;
import com.google.android.gms.internal.ads.zzbhr;
import com.google.android.gms.internal.ads.zzbht;
import com.google.android.gms.internal.ads.zzbib;
import com.google.android.gms.internal.ads.zzbid;
import com.google.android.gms.internal.ads.zzbtd;
import com.google.android.gms.internal.ads.zzcaq;
import com.google.android.gms.internal.ads.zzcdj;
import com.google.android.gms.internal.ads.zzcdu;
import com.google.android.gms.internal.ads.zzeae;

import java.io.IOException;
import java.util.ArrayDeque;

public final class AdLoadTask implements Runnable {
    /**
     * Picks the branch in run. Values 0 to 8 each choose one job, and any other value, negative
     * ones included, takes the default rewarded-interstitial load that uses a plain AdRequest.
     */
    public final int kind;
    public final Object context;
    public final Object adUnit;
    public final Object request;
    public final Object callback;


    /**
     * General constructor. The ad-load kinds expect a Context, a String ad unit id, an AdRequest
     * or AdManagerAdRequest, and the matching load callback. Kinds 3 and 4 reuse the same slots
     * for unrelated objects, and a wrong type only shows up as a ClassCastException when run
     * executes.
     */
    public AdLoadTask(Object ctx, Object unitId, Object adRequest, Object fullScreenCallback, int type) {
        kind = type;
        context = ctx;
        adUnit = unitId;
        request = adRequest;
        callback = fullScreenCallback;
    }

    /**
     * Menu form, always kind 1. The slots are filled in a different order from the general
     * constructor: the adapter goes in callback, the listener in context, the item in adUnit and
     * the builder in request.
     */
    public AdLoadTask(MultiAdapter obj, e_2 subMenuSelectedListener, MenuItem item, MenuBuilder menuBuilder) {
        this.kind = 1;
        this.callback = obj;
        this.context = subMenuSelectedListener;
        this.adUnit = item;
        this.request = menuBuilder;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Ad Manager interstitial load: a zzbtd is created for the context and ad unit, then
            // given the request's zza() value and the callback.
            case 0: {
                AdManagerInterstitialAdLoadCallback callback = (AdManagerInterstitialAdLoadCallback) this.callback;
                AdManagerAdRequest request = (AdManagerAdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzbtd(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    // The failure is reported through zzcaq for this context under the call's
                    // label, and run returns normally. The callback is not invoked from this
                    // catch.
                    zzcaq.zza(context).zzh(ex, "AdManagerInterstitialAd.load");
                }
                return;
            }
            case 1: {
                MultiAdapter multiAdapter = (MultiAdapter) callback;
                MenuItem menuItem = (MenuItem) adUnit;
                e_2 subMenu = (e_2) context;
                // The listener may be null. When it is present, the adapter target's A flag is
                // true only while its menu closes and is reset right after.
                if (subMenu != null) {
                    ((f_2) multiAdapter.target).A = true;
                    subMenu.b.close(false);
                    ((f_2) multiAdapter.target).A = false;
                }
                // Only an enabled item that has a submenu goes to performItemAction, with action
                // flag 4. Otherwise the task does nothing more.
                if (menuItem.isEnabled() && menuItem.hasSubMenu()) {
                    ((MenuBuilder) request).performItemAction(menuItem, 4);
                }
                return;
            }
            // App-open load: unlike the other ad kinds, the request data and callback go into the
            // zzbhh constructor, and the load starts with zza().
            case 2: {
                AppOpenAd.AppOpenAdLoadCallback callback = (AppOpenAd.AppOpenAdLoadCallback) this.callback;
                AdRequest request = (AdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzbhh(context, (String) adUnit,
                            request.zza(), callback).zza();
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "AppOpenAd.load");
                }
                return;
            }
            // Forwards to the signal generator. Here context holds the generator, adUnit the
            // zzeae, request the first deque and callback the second.
            case 3: {
                zzq signalGenerator = (zzq) context;
                zzeae eae = (zzeae) adUnit;
                ArrayDeque deque1 = (ArrayDeque) request;
                ArrayDeque deque2 = (ArrayDeque) callback;
                signalGenerator.zzf(eae, deque1, deque2);
                return;
            }
            case 4: {
                t6_2 callback = (t6_2) this.callback;
                zzbhq cache = (zzbhq) this.adUnit;
                v6_2 outer = (v6_2) context;
                // The cache connection comes from the outer v6_2. Its zzb is called on the
                // no-entry path and in the catch below, but not after a successful read.
                zzbib cacheConnection = outer.c;
                try {
                    zzbht zzq = cache.zzq();
                    boolean zzp = cache.zzp();
                    zzbhr zzbhr = (zzbhr) request;
                    zzbho zzf;
                    // zzp picks the lookup: zzf when it is true, zze otherwise. Both take the
                    // request cast to zzbhr.
                    if (zzp) {
                        zzf = zzq.zzf(zzbhr);
                    } else {
                        zzf = zzq.zze(zzbhr);
                    }
                    if (zzf.zza()) {
                        u6_2 inner = new u6_2(outer, zzf.zzb());
                        // Reads one byte to check that the stream is not empty, then pushes it
                        // back so the callback gets the full contents. An immediate -1 becomes an
                        // IOException, which the catch below handles like any other read failure.
                        int read = inner.read();
                        if (read != -1) {
                            inner.unread(read);
                            // On success the callback gets a zzbid built from the stream and four
                            // fields of the lookup result.
                            callback.zzc(zzbid.zza(inner, zzf.zzd(), zzf.zzg(), zzf.zzf(), zzf.zze()));
                        } else {
                            throw new IOException("Unable to read from cache.");
                        }
                    } else {
                        // A result whose zza() is false is reported to the callback as a
                        // RuntimeException, and the connection is released.
                        callback.zzd(new RuntimeException("No entry contents."));
                        cacheConnection.zzb();
                    }
                } catch (IOException | RemoteException e) {
                    int i2 = zze.zza;
                    // Read failures, including the empty-stream case above, and remote errors are
                    // logged, sent to the callback's zzd, and followed by releasing the
                    // connection.
                    zzo.zzg("Unable to obtain a cache service instance.", e);
                    callback.zzd(e);
                    cacheConnection.zzb();
                }
                return;
            }
            // Interstitial load with a plain AdRequest, using the same zzbtd path as kind 0.
            case 5: {
                InterstitialAdLoadCallback callback = (InterstitialAdLoadCallback) this.callback;
                AdRequest request = (AdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzbtd(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "InterstitialAd.load");
                }
                return;
            }
            // Rewarded load with an Ad Manager request through zzcdj. Kind 7 follows the same path
            // with a plain AdRequest.
            case 6: {
                RewardedAdLoadCallback callback = (RewardedAdLoadCallback) this.callback;
                AdManagerAdRequest request = (AdManagerAdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzcdj(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "RewardedAd.loadAdManager");
                }
                return;
            }
            case 7: {
                RewardedAdLoadCallback callback = (RewardedAdLoadCallback) this.callback;
                AdRequest request = (AdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzcdj(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "RewardedAd.load");
                }
                return;
            }
            // Rewarded-interstitial load with an Ad Manager request through zzcdu. The default
            // branch does the same with a plain AdRequest.
            case 8: {
                RewardedInterstitialAdLoadCallback callback = (RewardedInterstitialAdLoadCallback) this.callback;
                AdManagerAdRequest request = (AdManagerAdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzcdu(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "RewardedInterstitialAdManager.load");
                }
                return;
            }
            // Reached by every kind outside 0 to 8. For example, kind 9 or kind -1 both run a
            // rewarded-interstitial load with a plain AdRequest.
            default: {
                RewardedInterstitialAdLoadCallback callback = (RewardedInterstitialAdLoadCallback) this.callback;
                AdRequest request = (AdRequest) this.request;
                Context context = (Context) this.context;
                try {
                    new zzcdu(context, (String) adUnit)
                            .zza(request.zza(), callback);
                } catch (IllegalStateException ex) {
                    zzcaq.zza(context).zzh(ex, "RewardedInterstitialAd.load");
                }
                return;
            }
        }
    }
}
