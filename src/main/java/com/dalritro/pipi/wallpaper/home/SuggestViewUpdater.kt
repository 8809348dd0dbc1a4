/*
 * Casts the presenter's view to HomeSuggestView and tells it a submit succeeded.
 */
package com.dalritro.pipi.wallpaper.home

import unnamed.HomeSuggestView

class SuggestViewUpdater(private val presenter: HomePresenter) : () -> Unit {
    override fun invoke() {
        (presenter.view as HomeSuggestView).onSubmitSuccess()
    }
}
