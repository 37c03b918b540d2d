/*
 * Adds a check that a billing result carries the OK response code.
 */
package com.account.login

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

fun BillingResult.isSuccess(): Boolean {
    return this.responseCode == BillingClient.BillingResponseCode.OK
}
