/*
 * Starts an alpha fade-in on the recycler view held since construction, with its duration set to
 * 100 before starting.
 */
package app.catalog.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.AnimationBuilder
import app.ui.AnimationType
import app.ui2.ActivityWrapper

class RecyclerFadeIn(private val recyclerView: RecyclerView) : (ActivityWrapper) -> Unit {
    override fun invoke(wrapper: ActivityWrapper) {
        AnimationBuilder.create(recyclerView, AnimationType.ALPHA_IN).apply {
            duration = 100L
        }.start()
    }
}
