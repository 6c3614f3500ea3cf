/*
 * Fades one view in or out, with the pending flag as the single source of the target: true means
 * fade in, false means fade out. show and showIfEmpty set the flag and post one fade per batch of
 * calls. flushPending clears it and schedules the fade out after 150 ms, so a show arriving before
 * that fade runs turns it into a fade in.
 */
package app.ui2

import android.view.View
import app.recycler.ChildListAdapter
import app.ui.AnimationBuilder
import app.ui.AnimationMode.ANIMATE
import app.ui.AnimationMode.INSTANT
import app.ui.AnimationType.ALPHA_IN
import app.ui.AnimationType.ALPHA_OUT

/**
 * View faded in or out with alpha, depending on whether it is shown or not.
 * Show through [show] and hide through [flushPending].
 */
class ViewFader internal constructor(val view: View) {
    /**
     * The target state read by animateAlpha; only this class can change it.
     */
    var pending = false
        private set

    /**
     * Does nothing unless pending was true. The flag is cleared before the delayed call, so show()
     * followed by flushPending() fades the view out 150 ms later.
     */
    fun flushPending() {
        val wasPending = pending
        pending = false
        if (wasPending) {
            view.postDelayed({ animateAlpha() }, 150L)
        }
    }

    fun show(animate: Boolean = true) {
        // Only the first show since the last flush posts work; later calls just keep pending true.
        // The posted check skips the fade if flushPending ran before it.
        val firstCall = !pending
        pending = true
        if (firstCall) {
            view.post {
                if (pending) {
                    animateAlpha(animate)
                }
            }
        }
    }

    fun showIfEmpty(adapter: ChildListAdapter<*>, animate: Boolean = true) {
        // Same as show, but only when the adapter has no children; otherwise pending and the view
        // are left unchanged.
        if (adapter.childCount() == 0) {
            val firstCall = !pending
            pending = true
            if (firstCall) {
                view.post {
                    if (pending) {
                        animateAlpha(animate)
                    }
                }
            }
        }
    }

    /**
     * With animate false, the alpha end state is applied instantly.
     */
    fun animateAlpha(animate: Boolean = true) {
        AnimationBuilder.create(view, if (pending) ALPHA_IN else ALPHA_OUT)
            .apply { setAnimType(if (animate) ANIMATE else INSTANT) }
            .start()
    }
}
