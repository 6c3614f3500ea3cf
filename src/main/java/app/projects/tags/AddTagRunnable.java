/*
 * Adds a custom tag typed into a text input to a project and shows the outcome on the project
 * details screen. ProjectTagClickListener builds one instance per click and posts it to the
 * clicked view, so this work runs later from that view's message queue. On success the fragment
 * gets a new item view for the tag, the input is cleared and the keyboard is hidden. On failure
 * the input shows an error that explains the refusal.
 */
package app.projects.tags;

import android.view.LayoutInflater;
import android.view.View;

import app.ui.FlavorStrings;
import app.ui.ViewUtils;
import app.ui2.TextInputs;

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment;
import com.talrerel.quadenix.android.casabianca.R;
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag;
import com.talrerel.quadenix.core.model.objects.runtime.Project;

import kotlin.jvm.internal.Intrinsics;

public final class AddTagRunnable implements Runnable {
    public final TextInputs.InputViews inputView;
    public final Project project;
    public final ProjectDetailsFragment fragment;
    public final View view;
    public final ProjectDetailsFragment.DetailsViewHolder scope;

    public AddTagRunnable(TextInputs.InputViews inputView,
                          Project project,
                          ProjectDetailsFragment fragment,
                          View view,
                          ProjectDetailsFragment.DetailsViewHolder viewHolder) {
        this.inputView = inputView;
        this.project = project;
        this.fragment = fragment;
        this.view = view;
        this.scope = viewHolder;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullParameter(inputView, "$inputView");
        Intrinsics.checkNotNullParameter(project, "$project");
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(scope, "$this_initFromProject");
        // The tag name is the raw input text. The CUSTOM category's database value is stored in
        // the tag so that it matches the category passed to the project on the next line.
        LocalTag newTag = new LocalTag(inputView.getInput().getText().toString(), LocalTag.ProjectTagCategory.CUSTOM.dbValue);

        // The project decides whether the tag is accepted. A false result is reported below either
        // as an empty name or as a duplicate.
        boolean added = project.addTagOfCategory(newTag, LocalTag.ProjectTagCategory.CUSTOM);
        if (added) {
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            Intrinsics.checkNotNullExpressionValue(inflater, "from(v.context)");
            fragment.withView(new CustomTagItem(inflater, newTag, project));
            // The input is cleared and the keyboard hidden only on success, so rejected text stays
            // visible next to its error.
            inputView.getInput().setText("");
            ViewUtils.hideKeyboard(view);
        } else {
            String tagName = newTag.name();
            Intrinsics.checkNotNullExpressionValue(tagName, "newTag.name()");
            // An empty name picks the "must be filled" message. Any other refusal is reported as
            // an existing keyword.
            boolean isEmpty = tagName.length() == 0;
            String errorMessage = isEmpty ?
                    FlavorStrings.getHostString(scope, R.string.name_must_be_filled) :
                    FlavorStrings.getHostString(scope, R.string.keyword_already_exists);
            inputView.getInput().setError(errorMessage);
        }
    }
}
