/*
 * Starts SCAR ad loads for interstitial, rewarded and banner formats, and runs them off the
 * calling thread through TaskExecutor. The adType chosen at construction picks one of two loader
 * families. A value of 0 uses the scarads classes with params cast to ScarAdConfigHolder; any
 * other value uses the scarformats classes with params cast to ScarAdConfig. Each entry point
 * builds a loader, wraps the caller's handler and that loader in a callback, installs the callback
 * as the loader's listener, and only then submits the load task.
 */
package ads.dispatch;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.e_2;
import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

import java.util.concurrent.ConcurrentHashMap;

import scarconfig.ScarAdConfigHolder;

import scarloading.ScarLoadTask;

import scarparams.ScarAdConfig;

import scarrequests.AdRequest2;
import scarrequests.RequestFactory;

import sessionsettings.SessionSettings;

import threading.TaskExecutor;

public final class ScarAdsAdapter implements e_2 {
    public SessionSettings sessionSettings;
    public RequestFactory requestFactory;
    /**
     * The constructor leaves this null. Before any load call it must hold the config type that
     * matches adType, or the cast fails with ClassCastException.
     */
    public Object params;
    /**
     * Fixed at construction. In all three load methods, 0 selects the scarads loaders and every
     * other value selects the scarformats loaders.
     */
    public final int adType;
    /**
     * Never null, because the constructor creates it empty. The concurrent map allows access from
     * several threads without extra locking.
     */
    public final ConcurrentHashMap loaders;
    public final c_2 signalsProvider;

    /**
     * Interstitial load. The loader gets format flag 0, and the submitted task receives this
     * adapter together with the loader and the request.
     */
    @Override
    public final void a(Context context, AdRequest2 adRequest, ScarInterstitialAdHandler scarInterstitialAdHandler) {
        switch (adType) {
            case 0:
                scarads.InterstitialAdLoader interstitialAdLoader = new scarads.InterstitialAdLoader(context, adRequest, (ScarAdConfigHolder) params, signalsProvider, 0);
                scarads.InterstitialCallback interstitialCallback = new scarads.InterstitialCallback(scarInterstitialAdHandler, interstitialAdLoader);
                // The listener is assigned before the task is submitted, so it is already in place
                // when the loader runs on the executor and reports back to the handler.
                interstitialAdLoader.listener = interstitialCallback;
                TaskExecutor.execute(new TaskRunnable(0, this, interstitialAdLoader, adRequest));
                return;
            default:
                scarformats.ScarAdLoader scarAdLoader = new scarformats.ScarAdLoader(context, adRequest, (ScarAdConfig) params, signalsProvider, 0);
                scarformats.InterstitialListener interstitialListener = new scarformats.InterstitialListener(scarInterstitialAdHandler, scarAdLoader);
                scarAdLoader.listener = interstitialListener;
                TaskExecutor.execute(new ScarLoadTask(this, scarAdLoader, adRequest, 0));
        }
    }

    /**
     * Rewarded load. It follows the interstitial flow, but loaders get flag 1 and the callback
     * classes wrap a rewarded handler.
     */
    @Override
    public final void b(Context context, AdRequest2 adRequest, ScarRewardedAdHandler scarRewardedAdHandler) {
        switch (adType) {
            case 0:
                scarads.InterstitialAdLoader interstitialAdLoader = new scarads.InterstitialAdLoader(context, adRequest, (ScarAdConfigHolder) params, signalsProvider, 1);
                scarads.RewardedCallback rewardedCallback = new scarads.RewardedCallback(scarRewardedAdHandler, interstitialAdLoader);
                interstitialAdLoader.listener = rewardedCallback;
                TaskExecutor.execute(new TaskRunnable(1, this, interstitialAdLoader, adRequest));
                return;
            default:
                scarformats.ScarAdLoader scarAdLoader = new scarformats.ScarAdLoader(context, adRequest, (ScarAdConfig) params, signalsProvider, 1);
                scarformats.RewardedListener rewardedListener = new scarformats.RewardedListener(scarRewardedAdHandler, scarAdLoader);
                scarAdLoader.listener = rewardedListener;
                TaskExecutor.execute(new ScarLoadTask(this, scarAdLoader, adRequest, 1));
        }
    }

    /**
     * Banner load. The banner view, the requested width and height, and a new AdView built from
     * the context are all set on the caller's thread before the task can run.
     */
    @Override
    public final void c(Context context, BannerView bannerView, AdRequest2 adRequest, int width, int height, ScarBannerAdHandler iScarBannerAdHandler) {
        switch (adType) {
            case 0:
                scarads.BannerAdLoader bannerAdLoader = new scarads.BannerAdLoader(context, adRequest, (ScarAdConfigHolder) params, signalsProvider, 0);
                bannerAdLoader.bannerView = bannerView;
                bannerAdLoader.width = width;
                bannerAdLoader.height = height;
                bannerAdLoader.adView = new AdView(context);
                scarads.BannerCallback bannerCallback = new scarads.BannerCallback(iScarBannerAdHandler, bannerAdLoader);
                bannerAdLoader.listener = bannerCallback;
                // TaskRunner kind 0 calls load(null) on this BannerAdLoader.
                TaskExecutor.execute(new TaskRunner(bannerAdLoader, 0));
                return;
            default:
                scarformats.BannerAdFactory bannerAdFactory = new scarformats.BannerAdFactory(context, adRequest, (ScarAdConfig) params, signalsProvider, 1);
                bannerAdFactory.bannerView = bannerView;
                bannerAdFactory.width = width;
                bannerAdFactory.height = height;
                bannerAdFactory.adView = new AdView(context);
                scarformats.BannerListener bannerListener = new scarformats.BannerListener(iScarBannerAdHandler, bannerAdFactory);
                bannerAdFactory.listener = bannerListener;
                // TaskRunner kind 24 calls load(null) on the BannerAdFactory.
                TaskExecutor.execute(new TaskRunner(bannerAdFactory, 24));
        }
    }

    /**
     * Leaves params, sessionSettings and requestFactory null, so callers must assign them through
     * the public fields.
     */
    public ScarAdsAdapter(c_2 signalsProvider, int adType) {
        this.loaders = new ConcurrentHashMap();
        this.signalsProvider = signalsProvider;
        this.adType = adType;
    }
}
