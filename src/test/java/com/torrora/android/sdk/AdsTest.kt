/*
 * Robolectric tests that each ad wrapper loads an ad, shows it and reports its steps to the game
 * in order. setUp writes the manifest meta-data the SDK reads at init, turning AdMob and AppLovin
 * on and giving the keys, then runs init and drains the main looper. Game-side listeners are
 * dynamic proxies that record each callback name in events, which each test compares with the
 * expected sequence.
 */
package com.torrora.android.sdk

import android.os.Looper
import com.account.login.AdManager
import com.account.login.AdMobImpl
import com.account.login.AppLovinAdManager
import com.account.login.IronSourceAds
import com.applovin.mediation.ads.MaxRewardedAd
import com.facebook.ads.RewardedVideoAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.torrora.android.sdk.listener.ApplovinRewardedAdListener
import com.torrora.android.sdk.listener.FbRewardedVideoAdListener
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Each ad network the SDK wraps, enabled by the game's manifest: load, show, reward, close. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var t: TestGame
    /**
     * Shared by the proxies and the AdMob callbacks; the asserts compare it as a whole, so order
     * matters.
     */
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        t = TestGame()
        val app = RuntimeEnvironment.getApplication()
        // Written into the app's package info before init, since the SDK takes its ad switches and
        // keys from manifest meta-data.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData.apply {
            putBoolean("Admob_Enable", true)
            putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1~1")
            putBoolean("Applovin_Enable", true)
            putString("applovin.sdk.key", "max-key")
            putString("IronSource_AppKey", "ls-key")
        }
        t.initAgreed()
        shadowOf(Looper.getMainLooper()).idle() // the game runs on a moment: the ad SDKs start asynchronously
    }

    @After
    fun tearDown() = t.stop()

    /** A game listener of type T that writes down each call it gets (the ad it is handed, too). */
    private inline fun <reified T> listener(crossinline onAd: (Any?) -> Unit = {}): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            events += method.name
            // Only names with something between on and AdLoaded match, so onRewardedAdLoaded
            // passes its first argument to onAd while the plain onAdLoaded does not.
            if (method.name.matches(Regex("on\\w+AdLoaded"))) onAd(args[0])
            null
        } as T

    /**
     * Records show and dismiss for both AdMob formats, which puts shown and closed around the
     * reward in the asserts.
     */
    private val fullScreen = object : FullScreenContentCallback() {
        override fun onAdShowedFullScreenContent() { events += "shown" }
        override fun onAdDismissedFullScreenContent() { events += "closed" }
    }

    @Test
    fun adMobRewardedAndInterstitialAdsLoadShowRewardAndClose() {
        var rewarded: RewardedAd? = null
        AdMobImpl.loadRewardedAd(t.game, "rewarded-unit", object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) { events += "loaded"; rewarded = ad }
        }, null)
        t.waitFor { rewarded != null }
        // The amount is written into the entry, so reward 1 checks the granted amount as well as
        // its place in the order.
        AdMobImpl.showRewardedAd(t.game, rewarded, fullScreen, OnUserEarnedRewardListener { events += "reward ${it.amount}" })
        t.waitFor { "closed" in events }
        assertEquals(listOf("loaded", "shown", "reward 1", "closed"), events)

        // Cleared so the interstitial sequence is checked on its own.
        events.clear()
        var interstitial: InterstitialAd? = null
        AdMobImpl.loadInterstitialAd(t.game, "interstitial-unit", object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) { events += "loaded"; interstitial = ad }
        }, null)
        t.waitFor { interstitial != null }
        AdMobImpl.showInterstitialAd(t.game, interstitial, fullScreen)
        t.waitFor { "closed" in events }
        assertEquals(listOf("loaded", "shown", "closed"), events)
    }

    @Test
    fun appLovinRewardedAdLoadsShowsRewardsAndCloses() {
        var ad: MaxRewardedAd? = null
        // The cast takes the ad handed to onRewardedAdLoaded, the one proxy method that calls onAd
        // here.
        AppLovinAdManager.loadRewardedAd(t.game, "max-unit", listener<ApplovinRewardedAdListener> { ad = it as MaxRewardedAd }, null)
        t.waitFor { ad != null }
        AppLovinAdManager.showRewardedAd(t.game, ad!!, "level_end")
        t.waitFor { "onAdHidden" in events }
        assertEquals(listOf("onAdLoaded", "onRewardedAdLoaded", "onAdDisplayed", "onUserRewarded", "onAdHidden"), events)
    }

    @Test
    fun levelPlayRewardedAdLoadsShowsRewardsAndCloses() {
        var ad: LevelPlayRewardedAd? = null
        // Here the ad comes back through the trailing lambda and the proxy only records calls, so
        // the wait is on the onAdLoaded name.
        IronSourceAds.loadRewardedAd("ls-unit", listener<LevelPlayRewardedAdListener>()) { ad = it }
        t.waitFor { "onAdLoaded" in events }
        IronSourceAds.showRewardedAd(t.game, ad!!, "")
        t.waitFor { "onAdClosed" in events }
        assertEquals(listOf("onAdLoaded", "onAdDisplayed", "onAdRewarded", "onAdClosed"), events)
    }

    @Test
    fun audienceNetworkRewardedVideoLoadsAndTheGameShowsIt() {
        var ad: RewardedVideoAd? = null
        AdManager.loadRewardedVideo(t.game, "fb-placement", listener<FbRewardedVideoAdListener> { ad = it as RewardedVideoAd })
        t.waitFor { ad != null }
        // The game shows the ad object it was handed; only loading goes through the wrapper.
        ad!!.show()
        t.waitFor { "onRewardedVideoClosed" in events }
        assertEquals(listOf("onAdLoaded", "onRewardedVideoAdLoaded", "onLoggingImpression", "onRewardedVideoCompleted", "onRewardedVideoClosed"), events)
    }
}
