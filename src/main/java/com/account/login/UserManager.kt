package com.account.login

import com.torrora.android.sdk.bean.QGUserData

/** The logged-in user as the game sees it, read from [LoginDataManager]. */
object UserManager {
    val instance get() = this

    /** Null while no user is logged in. */
    val userData: QGUserData?
        get() = LoginDataManager.qgUserData

    fun currentUser(): QGUserData? = LoginDataManager.qgUserData

    fun getCurrentUser(): QGUserData? = currentUser()
}
