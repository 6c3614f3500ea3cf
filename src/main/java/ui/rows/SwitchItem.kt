/*
 * Settings row for an on/off switch whose checked value comes from a function of the Context. The
 * constructor reads that value once and builds a change listener that calls the given switch
 * listener and then re-reads the value. As a result, checked follows the provider rather than the
 * raw isChecked argument.
 */
package ui.rows

import android.content.Context
import android.widget.CompoundButton

class SwitchItem constructor(
    context: Context,
    position: Int,
    val label: String,
    labelFunction: (context: Context) -> Boolean,
    private val switchListener: (CompoundButton, Boolean) -> Unit
) : SettingRow(
    SettingRow.RowType.SWITCH,
    position
) {
    val valueProvider: (context: Context) -> Boolean = labelFunction
    val changeListener: CompoundButton.OnCheckedChangeListener?
    var checked: Boolean

    override fun refresh(context: Context) {
        checked = valueProvider(context)
    }

    override fun equals(other: Any?): Boolean {
        if (!super.equals(other)) return false

        if (other !is SwitchItem) return false

        if (label != other.label) return false
        // The provider is compared by identity and the switch listener with equals; changeListener
        // and checked are left out.
        if (valueProvider !== other.valueProvider) return false
        if (switchListener != other.switchListener) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + valueProvider.hashCode()
        result = 31 * result + switchListener.hashCode()
        return result
    }

    init {
        this.checked = valueProvider(context)
        this.changeListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            switchListener(button, isChecked)
            checked = valueProvider(button.context)
        }
    }
}
