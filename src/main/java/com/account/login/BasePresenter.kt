package com.account.login

/** Other name of [ValueHolder], used by the email-code presenters; the view is read as baseMvpView. */
typealias BasePresenter = ValueHolder<Any?>
