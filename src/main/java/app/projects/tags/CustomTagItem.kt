/*
 * Adds one plain TextView per custom tag to the holder's tags container, showing the tag's name;
 * each invocation appends a new view, so calling it twice for one tag shows the tag twice.
 */
package app.projects.tags

import android.view.LayoutInflater
import android.widget.TextView
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment
import com.talrerel.quadenix.core.model.objects.runtime.LocalTag
import com.talrerel.quadenix.core.model.objects.runtime.Project

/**
 * Shows a custom tag of the project in the tags list; clicking it removes the tag.
 */
class CustomTagItem(
    private val inflater: LayoutInflater,
    private val tag: LocalTag,
    private val project: Project
) : (ProjectDetailsFragment.DetailsViewHolder) -> Unit {
    override fun invoke(holder: ProjectDetailsFragment.DetailsViewHolder) {
        val tagView = TextView(inflater.context)
        tagView.text = tag.name()
        // The listener gets this view and the holder as well as the project and tag, so a click
        // can act on this very view.
        tagView.setOnClickListener(ProjectTagClickListener(project, tag, tagView, holder))
        holder.tagsContainer.addView(tagView)
    }
}
