package app.ui

import android.content.Context
import android.widget.ArrayAdapter
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project
import io.reactivex.rxjava3.functions.Function

/**
 * Turns the stored project tags into the suggestions of the project form's fields: the customer
 * names for CUSTOMER, the seller logins for LOGIN, each list sorted and without duplicates. The
 * project's own tags are suggested too.
 */
class TagSuggestionAdapters(
    private val context: Context,
    private val project: Project,
) : Function<List<LocalTag>, Map<ProjectInputFields.InputType, ArrayAdapter<String>>> {

    override fun apply(tags: List<LocalTag>): Map<ProjectInputFields.InputType, ArrayAdapter<String>> {
        val adapters = HashMap<ProjectInputFields.InputType, ArrayAdapter<String>>()
        for ((type, category) in FIELDS) {
            val names = (tags + project.tags())
                .filter { it.category() == category.dbValue }
                .map { it.name() }
                .filter { it.isNotBlank() }
                .distinct()
                .sorted()
            adapters[type] = ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names)
        }
        return adapters
    }

    private companion object {
        val FIELDS = listOf(
            ProjectInputFields.InputType.CUSTOMER to LocalTag.ProjectTagCategory.CUSTOMER_NAME,
            ProjectInputFields.InputType.LOGIN to LocalTag.ProjectTagCategory.USER_LOGIN,
        )
    }
}
