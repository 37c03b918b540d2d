package com.account.login

/**
 * This declares no members. All behaviour comes from LoadingFragment with these type arguments.
 */
class NoOpPresenter : LoadingFragment<
        com.account.ILoadingView,
        ILoadingPresenter<com.account.ILoadingView>>()
