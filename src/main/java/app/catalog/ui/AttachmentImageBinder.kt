/*
 * Puts an image returned in an intent into the contact form's selected attachment slot: Glide
 * loads the intent's data Uri, center-cropped, into that slot's image, and the Uri is kept in
 * selectedUris at the same index.
 */
package app.catalog.ui

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment.ContactFormViews

class AttachmentImageBinder(
	private val intent: Intent?,
	private val fragment: CatalogContactFormFragment
) : (ContactFormViews) -> Unit {
	override fun invoke(views: ContactFormViews) {

		val imageUri = this.intent?.data
		val idx = this.fragment.selectedIndex
		val box = idx?.let { views.slots[it] }

		if (imageUri != null && box != null && idx != null){
			Glide.with(this.fragment)
				.load(imageUri)
				.centerCrop()
				.into(box.image)

			// ContactFormMailSender reads this list to build the mail's attachments.
			this.fragment.selectedUris[idx] = imageUri

			box.placeholder.visibility = View.GONE
			box.image.visibility = View.VISIBLE
			box.label.visibility = View.VISIBLE
		}
	}
}
