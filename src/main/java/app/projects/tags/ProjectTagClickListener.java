/*
 * Handles clicks on the project details screen in one of two modes, fixed by the constructor used.
 * Mode 0, built with an input view and the fragment, posts an AddTagRunnable to the clicked view,
 * so the tag is added after the current click callback returns. Mode 1, built with a tag and its
 * view, removes the tag from the project at once and starts a collapse animation on the tag's
 * view. That animation's listener is a RemoveTagViewListener holding the view holder and the view.
 * The input and owner fields are typed Object because each mode stores different types in them.
 */
package app.projects.tags;

import android.view.View;

import app.ui.AnimationBuilder;
import app.ui.AnimationType;
import app.ui2.TextInputs;

import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment;
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag;
import com.talrerel.quadenix.core.model.objects.runtime.Project;

import kotlin.jvm.internal.Intrinsics;

public final class ProjectTagClickListener implements View.OnClickListener {
    /**
     * Only 0 is tested by onClick, so any value other than 0 takes the removal branch.
     */
    public final int mode;
    /**
     * Holds the text input in mode 0 and the tag to remove in mode 1.
     */
    public final Object input;
    public final Project project;
    /**
     * Holds the fragment in mode 0 and the tag's view in mode 1.
     */
    public final Object owner;
    public final ProjectDetailsFragment.DetailsViewHolder scope;

    public ProjectTagClickListener(TextInputs.InputViews inputView, Project project, ProjectDetailsFragment fragment,
                                   ProjectDetailsFragment.DetailsViewHolder viewHolder) {
        this.mode = 0;
        this.input = inputView;
        this.project = project;
        this.owner = fragment;
        this.scope = viewHolder;
    }

    public ProjectTagClickListener(Project project, LocalTag tag, View tagView,
                                   ProjectDetailsFragment.DetailsViewHolder viewHolder) {
        this.mode = 1;
        this.project = project;
        this.input = tag;
        this.owner = tagView;
        this.scope = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                TextInputs.InputViews inputView = (TextInputs.InputViews) input;
                Project project = this.project;
                ProjectDetailsFragment fragment = (ProjectDetailsFragment) owner;
                ProjectDetailsFragment.DetailsViewHolder viewHolder = this.scope;

                Intrinsics.checkNotNullParameter(inputView, "$inputView");
                Intrinsics.checkNotNullParameter(project, "$project");
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullParameter(viewHolder, "$this_initFromProject");

                // Posting moves the add out of the click callback and onto the view's message
                // queue. The runnable also receives the clicked view, which it uses for the
                // inflater context and for hiding the keyboard.
                view.post(new AddTagRunnable(inputView, project, fragment, view,
                        viewHolder));
                break;
            }
            default: {
                Project project = this.project;
                LocalTag tag = (LocalTag) input;
                View tagView = (View) owner;
                ProjectDetailsFragment.DetailsViewHolder viewHolder = this.scope;
                Intrinsics.checkNotNullParameter(project, "$project");
                Intrinsics.checkNotNullParameter(tag, "$tag");
                Intrinsics.checkNotNullParameter(viewHolder, "$this_withView");
                // The tag leaves the project's data before the animation starts, so the model is
                // already updated while the view is still collapsing.
                project.tags().remove(tag);
                AnimationBuilder.Companion companion = AnimationBuilder.Companion;
                Intrinsics.checkNotNullExpressionValue(tagView, "tagView");
                AnimationBuilder animation = companion.create(tagView, AnimationType.COLLAPSE_HEIGHT);
                // The listener is given the holder and the tag view so that it can handle the view
                // once the animation reports back.
                animation.listener = new RemoveTagViewListener(viewHolder, tagView);
                animation.start();
                break;
            }
        }
    }

}
