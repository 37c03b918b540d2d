package com.account.login

/** Another name of AgreementPrefs. */
typealias PreRegUtils = AgreementPrefs
