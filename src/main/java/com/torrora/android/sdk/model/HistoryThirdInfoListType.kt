/*
 * Gson type token for a JSON array of nullable HistoryThirdInfo entries.
 */
package com.torrora.android.sdk.model

import com.google.gson.reflect.TypeToken
import com.torrora.android.sdk.bean.HistoryThirdInfo

class HistoryThirdInfoListType : TypeToken<List<HistoryThirdInfo?>?>()
