package app.mvp

/**
 * A view bound to a presenter.
 */
interface BaseView
