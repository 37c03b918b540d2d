/*
 * Suspendable, invokable contract for opening a URL for an ad, defaulting to a view action outside
 * a browser.
 */
package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

interface HandleOpenUrl {
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        fallbackUrl: String,
        action: String = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        inBrowser: Boolean = false
    )
}
