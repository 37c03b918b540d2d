package com.account.login

import com.torrora.android.sdk.http.bean.TrackEvent
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * trackEvent returns at once, so callers get no result and no failure.
 */
object EventTracker {

  private val EXECUTOR: ExecutorService = Executors.newFixedThreadPool(2)

  // Events are accepted but not sent anywhere.
  @JvmStatic
  fun trackEvent(event: TrackEvent) {
  }
}
