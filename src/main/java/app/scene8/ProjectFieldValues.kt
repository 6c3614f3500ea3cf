package app.scene8

import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project

/**
 * The project fields a user types in a project form: its name, its customer tag and its user login
 * tag, with the file and options of a send draft.
 */
class ProjectFieldValues {
    @JvmField
    var name: String = ""

    /** Raised when an input differs from the project's value. */
    var changed = false

    var customerTag: LocalTag? = null

    var loginTag: LocalTag? = null

    var filePath: String? = null

    var options: List<String> = emptyList()

    var projectName: String
        get() = name
        set(value) {
            name = value
        }

    var customerName: LocalTag?
        get() = customerTag
        set(value) {
            customerTag = value
        }

    var primaryTag: LocalTag?
        get() = customerTag
        set(value) {
            customerTag = value
        }

    var userLogin: LocalTag?
        get() = loginTag
        set(value) {
            loginTag = value
        }

    var secondaryTag: LocalTag?
        get() = loginTag
        set(value) {
            loginTag = value
        }

    /** A project needs a name that is not blank. */
    val isValid: Boolean
        get() = name.isNotBlank()

    fun setName(name: String) {
        this.name = name
    }

    fun applyName(name: String) = setName(name)

    /** Takes the name and tags of [project]; [changed] is kept. */
    fun load(project: Project) {
        name = project.name() ?: ""
        customerTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        loginTag = project.firstTagOfCategory(LocalTag.ProjectTagCategory.USER_LOGIN)
    }

    fun fillFrom(project: Project) = load(project)

    /** Writes the name, when valid, and the tags into [project]. */
    fun applyTo(project: Project) {
        if (isValid) project.setName(name)
        project.replaceUniqueTagOfCategory(customerTag, LocalTag.ProjectTagCategory.CUSTOMER_NAME)
        project.replaceUniqueTagOfCategory(loginTag, LocalTag.ProjectTagCategory.USER_LOGIN)
    }
}
