package com.account.login

/** Other name of [SwitchAccountEventLogger], used by AccountLoginPresenter. */
typealias ModuleMessenger = SwitchAccountEventLogger
