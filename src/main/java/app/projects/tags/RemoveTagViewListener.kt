package app.projects.tags

import android.view.View
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectDetailsFragment

/**
 * Once the removed tag's view has collapsed, takes it out of the tags list.
 */
class RemoveTagViewListener(
    private val holder: ProjectDetailsFragment.DetailsViewHolder,
    private val tagView: View
) : () -> Unit {
    override fun invoke() {
        holder.tagsContainer.removeView(tagView)
    }
}
