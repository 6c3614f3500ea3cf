/*
 * Builds a contact form whose customer fields start from the values saved under the LAST_*
 * preference keys, with SLOT_COUNT picture slots inflated into the slots container. Tapping a slot
 * records its index in selectedIndex and then hands an image content intent to
 * ContactFormLauncherAction, while picker results arriving through launcher go to ColumnMapping.
 * onAttachmentPicked runs a binder on the views, and onSubmitClicked runs ContactFormMailSender on
 * them. The form's validity is read through the views' isValid.
 */
package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.api.ColumnMapping
import app.catalog.ui.ContactFormLauncherAction
import app.catalog.ui.ContactFormMailSender
import app.preferences.Preferences
import app.ui.listeners.ClickHandler
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R

/**
 * A contact form sent by e-mail: the customer's details (kept for the next form), the wish, and up
 * to [SLOT_COUNT] pictures picked from the device.
 */
class CatalogContactFormFragment : BaseFragment<CatalogContactFormFragment.ContactFormViews>() {
    /** The pictures picked, by slot. */
    val selectedUris: MutableList<Uri?> = MutableList(SLOT_COUNT) { null }

    /** The slot a picture is being picked for. */
    var selectedIndex: Int? = null

    /** Picks a picture; the result goes to the slot chosen. */
    val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ColumnMapping(this, 1).onActivityResult(it) }

    /** A picture slot: the picture, what stands in its place, and its label. */
    class Slot(view: View) {
        /**
         * Each lookup throws NullPointerException when the view given lacks the id, so a Slot
         * expects a view inflated from item_contact_form_slot.
         */
        val image: ImageView = view.findViewById(R.id.item_contact_form_slot_image)!!
        val placeholder: View = view.findViewById(R.id.item_contact_form_slot_placeholder)!!
        val label: TextView = view.findViewById(R.id.item_contact_form_slot_label)!!
    }

    /**
     * Inner, so slot listeners can set the fragment's selectedIndex and pass the fragment on; the
     * inputs are looked up lazily, on first use after binding.
     */
    inner class ContactFormViews(view: View) : ActivityWrapper(view) {
        val companyInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_company) }
        val firstNameInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_first_name) }
        val lastNameInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_last_name) }
        val emailInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_email) }
        val streetInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_street) }
        val zipCodeInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_zip_code) }
        val cityInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_city) }
        val wishInput: EditText by lazy { findView<EditText>(R.id.fragment_contact_form_wish) }
        /**
         * Filled in onCreate in index order, so slots[i] is the slot of index i, as is
         * selectedUris[i].
         */
        val slots = ArrayList<Slot>()

        /** Names and a well-formed e-mail address are required; the missing ones are marked. */
        val isValid: Boolean
            get() {
                // For example, a blank first name with an empty e-mail gives missing =
                // [firstNameInput, emailInput]. Null e-mail text is matched as "", which never
                // matches.
                val missing = listOf(firstNameInput, lastNameInput).filter { it.text.isNullOrBlank() } +
                    listOf(emailInput).filter { !Patterns.EMAIL_ADDRESS.matcher(it.text ?: "").matches() }
                // Reading the property marks fields as a side effect: each missing one gets its
                // hint as error.
                missing.forEach { it.error = it.hint }
                return missing.isEmpty()
            }

        /**
         * Restores the saved details, then builds the slots, then wires submit; a key with nothing
         * saved leaves its input to whatever Preferences.getString returns.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            // The details of the last form sent are filled in again.
            companyInput.setText(Preferences.getString(context, "LAST_COMPANY"))
            firstNameInput.setText(Preferences.getString(context, "LAST_FIRST_NAME"))
            lastNameInput.setText(Preferences.getString(context, "LAST_LAST_NAME"))
            emailInput.setText(Preferences.getString(context, "LAST_EMAIL"))
            streetInput.setText(Preferences.getString(context, "LAST_ADDRESS_STREET"))
            zipCodeInput.setText(Preferences.getString(context, "LAST_ADDRESS_ZIPCODE"))
            cityInput.setText(Preferences.getString(context, "LAST_ADDRESS_CITY"))
            val container = findView<ViewGroup>(R.id.fragment_contact_form_slots)
            val inflater = LayoutInflater.from(context)
            // The loop variable is captured per iteration, so each listener keeps its own slot
            // index.
            for (index in 0 until SLOT_COUNT) {
                // Inflated with attachToRoot false so slotView is the slot's own root, then added
                // explicitly.
                val slotView = inflater.inflate(R.layout.item_contact_form_slot, container, false)
                container.addView(slotView)
                slots += Slot(slotView)
                slotView.setOnClickListener {
                    // Set before the picker starts, so the slot can be known when the result comes
                    // back.
                    selectedIndex = index
                    ContactFormLauncherAction(this@CatalogContactFormFragment)(
                        Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    )
                }
            }
            findView<View>(R.id.fragment_contact_form_submit).setOnClickListener(ClickHandler(this@CatalogContactFormFragment, 5))
        }
    }

    override fun createViewHolder(root: View): ActivityWrapper = ContactFormViews(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_contact_form, container, false)
        // Binds before returning, so the holder exists for later withView calls.
        bindView(root, savedInstanceState)
        return root
    }

    /**
     * Delegates to the views' getter, so calling it also marks missing fields.
     */
    fun isValid(views: ContactFormViews): Boolean = views.isValid

    /** Shows the picture picked in its slot. */
    fun onAttachmentPicked(binder: (ContactFormViews) -> Unit) = withView(binder)

    companion object {
        // Sizes both selectedUris and the number of slot views built.
        const val SLOT_COUNT = 3

        /** Sends the form when it is valid. */
        @JvmStatic
        fun onSubmitClicked(fragment: CatalogContactFormFragment) = fragment.withView(ContactFormMailSender(fragment))
    }
}
