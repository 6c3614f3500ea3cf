/*
 * Shows a non-cancelable form for editing a Project passed in the arguments. buildDialog adds one
 * input per field into the layout and the inputs map, then subscribes tag suggestions. On submit,
 * the inputs are copied into a ProjectFieldValues and handed to the listener. newInstance builds
 * the arguments, and setListener must be called before submitting.
 */
package dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.callbacks2.EnvironmentCallback
import app.scene8.ProjectFieldValues
import app.ui.FlavorStrings
import app.ui.ProjectInputFields
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.Project
import views.MessageView

class ProjectCreationDialog : BaseDialog() {

    /**
     * Filled by addFields in buildDialog and read back by saveInputs in submitInputs, keyed by
     * input type.
     */
    private val inputs = HashMap<ProjectInputFields.InputType, EditText>()
    private val project: Project by lazy { arguments!!.getSerializable(ProjectCreationProjectKey) as Project }
    private var listener: EnvironmentCallback? = null

    /**
     * Always reports success, and it needs a listener already set through setListener.
     */
    override fun submitInputs(): Boolean {
        val values = ProjectFieldValues()
        ProjectInputFields.saveInputs(values, project, inputs)
        listener!!.onEnvironment(values)
        return true
    }

    override fun onDestroyDialog() {
        super.onDestroyDialog()

        listener = null
    }

    override fun buildDialog(builder: AlertDialog.Builder) {
        // Not cancelable, so the dialog closes only through its buttons.
        isCancelable = false

        val content = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_project_creation, null, false) as ViewGroup

        ProjectInputFields.addFields(project, inputs, content, true)
        // Subscriptions go into disposableRegistry, and the hosting activity must be a
        // MessageView.
        ProjectInputFields.subscribeTagSuggestions(this.disposableRegistry, context!!, this.project, this.inputs, (this.activity as MessageView?)!!)

        builder.setView(content)
    }

    fun setListener(listener: EnvironmentCallback) {
        this.listener = listener
    }

    companion object {

        /**
         * Packs a non-destructive mode, flavor-specific title and save labels, and the project to
         * edit.
         */
        fun newInstance(context: Context?, project: Project): ProjectCreationDialog {
            val dialog = ProjectCreationDialog()
            val args = Bundle()
            args.putBoolean(DestructiveModeKey, false)
            args.putString(TitleKey, FlavorStrings.getFlavorString(context, R.string.project))
            args.putString(PositiveTextKey, FlavorStrings.getFlavorString(context, R.string.save))
            args.putSerializable(ProjectCreationProjectKey, project)
            dialog.arguments = args
            return dialog
        }
    }
}
