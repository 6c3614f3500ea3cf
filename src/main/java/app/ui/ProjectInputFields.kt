package app.ui

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.preferences.Preferences
import app.scene8.ProjectFieldValues
import app.configurator4.DisposableRegistry
import app.common.Pair as Pair2
import app.ui2.TextInputs
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project
import views.MessageView

object ProjectInputFields {
    /**
     * Generates the text inputs corresponding to the [InputType]s and adds them to the [container].
     *
     * @param project  [Project] to get inputs values
     * @param inputs   Map filled with the created inputs
     * @param container ViewGroup for the inputs
     * @param useDefaultSeller Whether the seller input falls back to the default seller.
     * @param listeners View's focus listeners.
     */
    fun addFields(
        project: Project,
        inputs: MutableMap<InputType, EditText>,
        container: ViewGroup,
        useDefaultSeller: Boolean,
        vararg listeners: View.OnFocusChangeListener,
    ) {
        // A per-build resource flag. When it is false, only the NAME field is added.
        val hasCustomerFieldEnabled = container.resources.getBoolean(R.bool.enable_project_customer_field)

        // Project name
        addField(InputType.NAME, project, inputs, container, useDefaultSeller, *listeners)
        if (hasCustomerFieldEnabled) {
            // NAME offers "next" only when more fields follow it. LOGIN, as the last field, keeps
            // its default action.
            inputs[InputType.NAME]!!.imeOptions = EditorInfo.IME_ACTION_NEXT
        }

        // Project customer & user login
        if (hasCustomerFieldEnabled) {
            addField(InputType.CUSTOMER, project, inputs, container, useDefaultSeller, *listeners)
            inputs[InputType.CUSTOMER]!!.imeOptions = EditorInfo.IME_ACTION_NEXT
            addField(InputType.LOGIN, project, inputs, container, useDefaultSeller, *listeners)
        }
    }

    /**
     * Saves the data from the [inputs] to the [values].
     *
     * @param values   Values loaded from the [project] and updated
     * @param project  [Project] to load the values from
     * @param inputs   List of inputs to save
     */
    fun saveInputs(values: ProjectFieldValues, project: Project, inputs: Map<InputType, EditText>) {
        // Values are reloaded from the project first, so the name is compared with the stored one.
        values.load(project)
        inputs.forEach { (type, view) ->
            when (type) {
                InputType.NAME -> {
                    val newName = view.text.toString()
                    if (values.name != newName) {
                        values.name = newName
                        // changed is only ever raised here, never cleared.
                        values.changed = true
                    }
                }
                else -> Unit
            }
        }

        // first tells whether the tag differs from the project's, second is the resulting tag.
        // Without a CUSTOMER input, the project's tag is kept as unchanged.
        val customerResult = resolveTag(inputs, InputType.CUSTOMER, LocalTag.ProjectTagCategory.CUSTOMER_NAME, project)
        values.customerTag = customerResult.second
        // The "or" keeps an earlier change from being cleared.
        values.changed = values.changed or customerResult.first

        val userResult = resolveTag(inputs, InputType.LOGIN, LocalTag.ProjectTagCategory.USER_LOGIN, project)
        values.loginTag = userResult.second
        values.changed = values.changed or userResult.first
    }

    /**
     * Loads the project tag suggestions for the inputs.
     *
     * @param subscriptions     Registry holding the subscription
     * @param context           Necessary context of this function calling.
     * @param inputProject      [Project]
     * @param inputs            Inputs of the project fields
     * @param baseController    [MessageView]
     */
    fun subscribeTagSuggestions(subscriptions: DisposableRegistry, context: Context, inputProject: Project, inputs: Map<InputType, EditText>, baseController: MessageView) {
        // Registered under TAGS_SUGGESTIONS. Calling again hands over a new loader for the same
        // topic.
        subscriptions.replace(
            SubscriptionTopic.TAGS_SUGGESTIONS,
            TagSuggestionsLoader(context, inputProject, inputs, baseController)
        )
    }

    /**
     * Generates the text input corresponding to the [InputType] and adds it to the [container].
     *
     * @param type     Type of the input to add
     * @param project  [Project] to get values
     * @param inputs   List of inputs
     * @param container ViewGroup for the input
     * @param useDefaultSeller Whether the seller input falls back to the default seller.
     * @param listeners View focus listeners
     */
    fun addField(type: InputType, project: Project, inputs: MutableMap<InputType, EditText>, container: ViewGroup, useDefaultSeller: Boolean, vararg listeners: View.OnFocusChangeListener) {
        // TAGS and any other type throw.
        val hint: Int
        val value: String
        when (type) {
            InputType.NAME -> {
                hint = R.string.name
                value = project.name()
            }
            InputType.CUSTOMER -> {
                hint = R.string.customer
                value = project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)?.name() ?: ""
            }
            InputType.LOGIN -> {
                hint = R.string.seller
                // Order of fallback: the project's login tag, then the default seller when
                // allowed, then an empty string.
                value = project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)?.name()
                    ?: (if (useDefaultSeller) Preferences.getDefaultSeller() else null)
                    ?: ""
            }
            else -> throw IllegalArgumentException("Unsuported input type : $type")
        }

        val context = container.context
        val input = TextInputs.create(container, context.getFlavorString(hint), null, *listeners)
        if (type === InputType.LOGIN) {
            input.input.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        input.input.setText(value)
        // Caps the text at 50 characters. setFilters replaces any filters already on the field.
        input.input.setFilters(arrayOf(InputFilter.LengthFilter(50)))
        // Adding a type twice keeps both views in the container, but only the last one in inputs.
        inputs[type] = input.input
        container.addView(input.parent)
    }

    /**
     * Saves a [LocalTag] to the [Project].
     *
     * @param inputs   List of inputs
     * @param type     Type of the input holding the [LocalTag]
     * @param project  [Project] to save to
     */
    fun saveTag(inputs: Map<InputType, EditText>, type: InputType, project: Project) {
        // Only CUSTOMER and LOGIN map to a tag category.
        val category = when (type) {
            InputType.CUSTOMER -> LocalTag.ProjectTagCategory.CUSTOMER_NAME
            InputType.LOGIN -> LocalTag.ProjectTagCategory.USER_LOGIN
            else -> throw IllegalArgumentException("Unsuported project input : $type")
        }

        val pair = resolveTag(inputs, type, category, project)
        // The project is written only when the tag differs, so unchanged input leaves it
        // untouched.
        if (pair.first) {
            project.replaceUniqueTagOfCategory(pair.second, category)
        }
    }

    /**
     * Resolves the [LocalTag] of [category] typed in the input of [type], and whether it differs
     * from the tag of this category currently in the [project].
     *
     * @param inputs   List of inputs
     * @param type     Type of the input holding the [LocalTag]
     * @param category [LocalTag.ProjectTagCategory] of the tag
     * @param project  [Project] holding the current tag
     */
    fun resolveTag(inputs: Map<InputType, EditText>, type: InputType, category: LocalTag.ProjectTagCategory, project: Project): Pair2<Boolean, LocalTag?> {
        val response = Pair2<Boolean, LocalTag?>(false, null)
        inputs[type]?.let {
            val newName = it.text.toString()
            val existingTag = project.firstTagOfCategory(category)
            var nextTag: LocalTag? = null

            // Empty text yields a null tag. Clearing a field that had a tag gives (true, null).
            if (newName.isNotEmpty()) {
                // Reusing the existing instance for the same name makes the comparison below
                // report no change. Otherwise a new tag is built with the category's dbValue.
                nextTag = if (existingTag != null && existingTag.name() == newName) {
                    existingTag
                } else LocalTag(newName, category.dbValue)
            }

            response.first = existingTag != nextTag
            response.second = nextTag
        } ?: run {
            response.first = false
            response.second = project.firstTagOfCategory(category)
        }
        return response
    }

    /**
     * Type of Subscription needed to show the view.
     */
    enum class SubscriptionTopic {
        TAGS_SUGGESTIONS,
    }

    /**
     * Type of field that can be configured by the user.
     */
    enum class InputType {
        CUSTOMER,
        LOGIN,
        NAME,
        TAGS,
    }
}
