package app.listeners.panel

import app.ui.AnimationBuilder
import app.ui.AnimationType
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field

class FadeInAction(
        private val holder: SearchPanel.SearchFieldsView<Field<Any?>, Enum<*>>
) : () -> Unit {
    override fun invoke() {
        // ExpandHeightAction sets this as its end callback, so the fields fade in only after the
        // container has expanded.
        AnimationBuilder.create(holder.fieldsContainer, AnimationType.ALPHA_IN).start()
    }
}
