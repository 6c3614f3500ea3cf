/*
 * Fades a search panel's fields container in; ExpandHeightAction runs it once its expansion ends.
 */
package app.listeners.panel

import app.ui.AnimationBuilder
import app.ui.AnimationType

class FadeInAction(
        private val holder: SearchPanel.SearchFieldsView<*>
) : () -> Unit {
    override fun invoke() {
        AnimationBuilder.create(holder.fieldsContainer, AnimationType.ALPHA_IN).start()
    }
}
