package com.common.prefs

/** Another name of com.account.login.AgreementPrefs. */
typealias SharedPrefsUtils = com.account.login.AgreementPrefs
