/*
 * Builds a wrap-content Button with the given label, an icon at its start edge and the click
 * listener, and returns it wrapped in an ActionItem.
 */
package holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.DrawableRes

/**
 * Builds the action buttons of a detail screen: a label with its icon before it.
 */
object ActionItems {

    class ActionItem(val view: View)

    @JvmStatic
    fun create(
        inflater: LayoutInflater,
        container: ViewGroup,
        label: String,
        @DrawableRes icon: Int,
        listener: View.OnClickListener
    ): ActionItem {
        val button = Button(inflater.context)
        button.text = label
        /**
         * The start slot is the left side in left-to-right layouts and the right side in
         * right-to-left ones; 0 leaves the other three slots empty.
         */
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        button.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        button.setOnClickListener(listener)
        return ActionItem(button)
    }
}
