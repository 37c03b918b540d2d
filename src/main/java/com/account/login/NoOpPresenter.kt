package com.account.login

/**
 * This declares no members. All behaviour comes from LoadingFragment.
 */
class NoOpPresenter : LoadingFragment()
