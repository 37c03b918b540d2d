/*
 * Gson type token for reading a list of HistoryThirdInfo.
 */
package com.torrora.android.sdk.manager

import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.bean.HistoryThirdInfo

internal class ThirdLoginInfoListTypeToken() : TypeToken<List<HistoryThirdInfo>>() {

}
