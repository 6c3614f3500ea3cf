/*
 * Turns a valid contact form into an email. Each non-blank field is stored in Preferences under a
 * LAST_ key and added as a labelled line between the host's start and end sentences. EmailSharer
 * then sends this text to the host's default address, with the picked images attached as files. An
 * invalid form sends nothing, and the wish field goes into the body without being stored.
 */
package app.catalog.ui

import android.net.Uri
import app.preferences.Preferences
import app.text.toLabel
import app.util.AppHelpers
import app.ui.EmailSharer
import app.ui.FlavorStrings
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment.ContactFormViews
import com.talrerel.quadenix.android.casabianca.R
import java.io.File

/**
 * Runs with the form's views; the fragment supplies isValid, the context used for sending, and
 * selectedUris, which AttachmentImageBinder fills.
 */
class ContactFormMailSender(
	private val fragment: CatalogContactFormFragment
) : (ContactFormViews) -> Unit {

	@Suppress("NestedBlockDepth", "ComplexMethod")
	override fun invoke(views: ContactFormViews) {

		// When isValid fails, no preference is written and no mail is sent.
		if (this.fragment.isValid(views)) {
			// Get user input and attach it to a big text.
			val bodyBuilder = StringBuilder()
				.append(FlavorStrings.getHostString(views, R.string.sentence_contact_form_mail_start))

			// Every field uses the same chain: null or blank text (only spaces, say) becomes null
			// and is skipped, so it gets neither a preference nor a body line. Otherwise the value
			// is saved and added as label, space, value and newline; a company of "Acme" adds the
			// company label followed by " Acme".
			views.companyInput.text
				?.toString()
				?.ifBlank { null }
				?.also { validValue ->
					Preferences.putString(views.context, "LAST_COMPANY", validValue)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.company).toLabel()} $validValue\n")
				}

			views.firstNameInput.text
				?.toString()
				?.ifBlank { null }
				?.also { firstName: String ->
					Preferences.putString(views.context, "LAST_FIRST_NAME", firstName)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.firstname).toLabel()} $firstName\n")
				}

			views.lastNameInput.text
				?.toString()
				?.ifBlank { null }
				?.also { lastName ->
					Preferences.putString(views.context, "LAST_LAST_NAME", lastName)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.name).toLabel()} $lastName\n")
				}

			views.emailInput.text
				?.toString()
				?.ifBlank { null }
				?.also { mail ->
					Preferences.putString(views.context, "LAST_EMAIL", mail)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.email).toLabel()} $mail\n")
				}

			views.streetInput.text
				?.toString()
				?.ifBlank { null }
				?.also { adress ->
					Preferences.putString(views.context, "LAST_ADDRESS_STREET", adress)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.street).toLabel()} $adress\n")
				}

			views.zipCodeInput.text
				?.toString()
				?.ifBlank { null }
				?.also { zipCode ->
					Preferences.putString(views.context, "LAST_ADDRESS_ZIPCODE", zipCode)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.postal_code).toLabel()} $zipCode\n")
				}

			views.cityInput.text
				?.toString()
				?.ifBlank { null }
				?.also { city ->
					Preferences.putString(views.context, "LAST_ADDRESS_CITY", city)
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.city).toLabel()} $city\n")

				}
			// The wish is added to the body but is not written to Preferences.
			views.wishInput.text
				?.toString()
				?.ifBlank { null }
				?.also { wish ->
					bodyBuilder.append("${FlavorStrings.getHostString(views, R.string.specify_wish).toLabel()} $wish\n")
				}

			// The closing sentence ends the body. When sending, each picked picture (a content
			// Uri) is copied into the cache, which the file provider shares; an empty slot or a
			// picture that cannot be read is left out.
			bodyBuilder.append(FlavorStrings.getHostString(views, R.string.sentence_contact_form_mail_end))

			// Send mail
			EmailSharer.send(
				context = this.fragment.requireContext(),
				bodyText = bodyBuilder.toString(),
				email = FlavorStrings.getHostString(views, R.string.sender_email_default_address),
				files = this.fragment.selectedUris.mapNotNull { uri: Uri? ->
					uri?.let { AppHelpers.copyToCache(views.context, it) }?.let { File(it) }
				}
			)
		}
	}
}
