/*
 * Builds input rows from the item_input layout, each a TextInputLayout holding an EditText chosen
 * by InputType, with optional edit and validate icons. createWithType reuses a view from the
 * caller's recycled set when one carries a matching tag, and otherwise inflates a new row. In both
 * cases it then configures input type, hint and listeners the same way. bindListeners wires the
 * keyboard, focus and icon clicks, and animateIcons swaps the two icons according to focus.
 */
package app.ui2

import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
import android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
import android.text.InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
import android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.EditText
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationMode.INSTANT
import app.ui.AnimationType.ALPHA_IN
import app.ui.AnimationType.ALPHA_OUT
import com.google.android.material.textfield.TextInputLayout
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.DecimalEditText
import com.talrerel.quadenix.android.util.views.TalrerelAutoCompleteEditText
import com.talrerel.quadenix.android.util.views.TalrerelEditText

/**
 * Holds no state. create is createWithType with icons and the autocomplete type, so its rows carry
 * the tag AUTOCOMPLETE_TEXTtrue.
 */
object TextInputs {

    /**
     * View with a input and optional icons displayed.
     * External listener can be added to handle focus change.
     *
     * @param externalListeners focusChange listeners for external views.
     */
    fun create(
        viewGroup: ViewGroup,
        hint: String,
        recycled: MutableSet<View>?,
        vararg externalListeners: OnFocusChangeListener
    ): InputViews = createWithType(viewGroup, hint, true, InputType.AUTOCOMPLETE_TEXT, recycled, *externalListeners)

    /**
     * Picks the EditText class and keyboard settings; its name is also part of the recycling tag.
     */
    enum class InputType {
        AUTOCOMPLETE_TEXT,
        NUMBER,
        TEXT
    }

    /**
     * A null recycled set always leads to inflation. A matching view is removed from the set,
     * passing it to the caller. All three InputViews fields are set before return.
     */
    fun createWithType(
        viewGroup: ViewGroup,
        hint: String,
        withIcons: Boolean,
        type: InputType,
        recycled: MutableSet<View>?,
        vararg externalListeners: OnFocusChangeListener
    ): InputViews {
        val inputViews = InputViews()
        // Rows are interchangeable only when both type and icon choice match, since a row built
        // without icons has lost its icon container. For example, NUMBER without icons gives
        // NUMBERfalse.
        val tag = type.name + withIcons
        var recycledView: View? = null
        // Takes only the first match and removes it through the iterator, which avoids a
        // ConcurrentModificationException while scanning.
        recycled?.run {
            val iterator = iterator()
            while (iterator.hasNext()) {
                val check = iterator.next()
                if (tag == check.getTag(R.id.text_inputs_tag_key)) {
                    recycledView = check
                    iterator.remove()
                    break
                }
            }
        }
        // A new row is inflated against viewGroup only for its layout params; it is not attached
        // here.
        inputViews.parent = recycledView ?: LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_input, viewGroup, false)

        inputViews.inputLayout = inputViews.parent.findViewById(R.id.item_input_inputlayout)

        if (recycledView == null) {
            // A fresh row gets its EditText built in code with the input layout's context. It is
            // given the id text_inputs_input so a later recycled pass can find it by id.
            inputViews.input = when (type) {
                InputType.AUTOCOMPLETE_TEXT -> TalrerelAutoCompleteEditText(inputViews.inputLayout.context)
                InputType.NUMBER -> DecimalEditText(inputViews.inputLayout.context)
                InputType.TEXT -> TalrerelEditText(inputViews.inputLayout.context)
                else -> throw IllegalArgumentException("Unsupported input type : " + type)
            }
            inputViews.input.id = R.id.text_inputs_input
            inputViews.inputLayout.addView(inputViews.input)
        } else {
            // A recycled row already holds the EditText from its first build, of the class
            // matching its tag.
            inputViews.input = inputViews.parent.findViewById(R.id.text_inputs_input)
        }
        // Re-tagged on every build so the row can be put back in a recycled set and matched later.
        inputViews.parent.setTag(R.id.text_inputs_tag_key, tag)
        inputViews.input.imeOptions = IME_ACTION_DONE
        inputViews.input.setSelectAllOnFocus(true)

        // NUMBER gets a decimal numeric keyboard. Both text types get sentence capitalisation, no
        // suggestions and the visible-password variation.
        when (type) {
            InputType.NUMBER -> inputViews.input.inputType =
                TYPE_CLASS_NUMBER or TYPE_NUMBER_FLAG_DECIMAL
            InputType.TEXT, InputType.AUTOCOMPLETE_TEXT -> {
                inputViews.input.inputType =
                    TYPE_CLASS_TEXT or TYPE_TEXT_FLAG_NO_SUGGESTIONS or TYPE_TEXT_FLAG_CAP_SENTENCES or
                            TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
        }

        inputViews.input.maxLines = 1
        // TextInputLayout applies setHint only while hints are enabled, so hints are turned on to
        // store the hint and then restored to the layout's own setting.
        val animateHint = inputViews.inputLayout.isHintEnabled
        inputViews.inputLayout.isHintEnabled = true
        inputViews.inputLayout.hint = hint
        inputViews.inputLayout.isHintEnabled = animateHint

        var ivEdit: View? = null
        var ivValidate: View? = null
        // Without icons, the icon container is removed from parent and both icon references stay
        // null, so bindListeners skips icon setup.
        if (withIcons) {
            ivEdit = inputViews.parent.findViewById(R.id.item_input_icon_edit)
            ivValidate = inputViews.parent.findViewById(R.id.item_input_icon_validate)
        } else {
            val ivsContainer = inputViews.parent.findViewById<View>(R.id.item_input_icons)
            (inputViews.parent as ViewGroup).removeView(ivsContainer)
        }

        // Runs for recycled rows too, replacing whatever listeners the row had before.
        bindListeners(inputViews.input, ivEdit, ivValidate, *externalListeners)
        return inputViews
    }

    fun bindListeners(
        text: EditText,
        ivEdit: View?,
        ivValidate: View?,
        vararg externalListeners: OnFocusChangeListener
    ) {
        text.setOnEditorActionListener(KeyboardDoneListener(text))
        // externalListeners reach FocusAnimator as an array, which may be empty.
        text.onFocusChangeListener = FocusAnimator(ivEdit, ivValidate, externalListeners)
        // Icon state and clicks are set up only when both icons are given. The current focus sets
        // their visibility instantly, with no animation.
        ivEdit?.run {
            ivValidate?.also {
                animateIcons(ivEdit, ivValidate, text.hasFocus(), INSTANT)
                // Edit moves focus into the field, and validate takes it away.
                ivEdit.setOnClickListener { text.requestFocus() }
                ivValidate.setOnClickListener { text.clearFocus() }
            }
        }
    }

    /**
     * When focused, edit fades out and validate fades in; when unfocused, the reverse.
     */
    fun animateIcons(ivEdit: View?, ivValidate: View?, hasFocus: Boolean, animMode: AnimationMode) {
        // A missing icon is skipped.
        ivEdit?.let { AnimationBuilder.create(it, if (hasFocus) ALPHA_OUT else ALPHA_IN).apply { setAnimType(animMode) }.start() }
        ivValidate?.let { AnimationBuilder.create(it, if (hasFocus) ALPHA_IN else ALPHA_OUT).apply { setAnimType(animMode) }.start() }
    }

    /**
     * Filled by createWithType. Reading a field before it is set throws
     * UninitializedPropertyAccessException.
     */
    class InputViews {
        lateinit var inputLayout: TextInputLayout
        lateinit var input: EditText
        lateinit var parent: View
    }
}
