/*
 * Maps each Strings key to flavor-specific text, mostly by reading an Android string resource
 * through getFlavorString. Keys not matched here fall through to the AndroidModelApp
 * implementation. A few keys get extra handling: the contact mail header has its line breaks
 * turned into HTML breaks, the chooser titles pass through formatTitle, and the two empty-model
 * keys return a file path from extracted bundled assets instead of text.
 */
package app.configurator3

import android.content.Context

import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.enums.application.Strings.*

import app.provider.AndroidModelApp
import app.text.formatTitle
import app.ui.ViewUtils2.extractAsset
import app.ui.FlavorStrings.getFlavorString

class AppStrings(context: Context) : AndroidModelApp(context) {

    /**
     * Keeps no cache of its own, so every call repeats the lookup for its key.
     */
    override fun text(stringType: Strings): String =
        when (stringType) {
            // The only key here that is read from the application class rather than from resources
            // or assets.
            APPLICATION_ID -> TalrerelApplication.applicationId()
            BAD_VERSION -> getFlavorString(context, R.string.error_bad_version)
            // Example: a resource holding Dear customer, then a backslash and an n, then Thanks,
            // becomes Dear customer<br/>Thanks.
            CART_EMAIL_CONTACT -> getFlavorString(context, R.string.mail_header).run {
                when {
                    // Literal backslash-n sequences become HTML line breaks
                    contains("\\n") -> replace("\\\\n".toRegex(), "<br/>")
                    // Real newlines are converted only when no backslash-n sequence is present, so
                    // a string containing both keeps its real newlines.
                    contains("\n") -> replace("\n".toRegex(), "<br/>")
                    else -> this
                }
            }
            CART_EMAIL_CONFIG_HEADER -> getFlavorString(context, R.string.article)
            CART_EMAIL_COURTESY -> getFlavorString(context, R.string.mail_end)
            CART_EMAIL_GENERIC_TEXT -> getFlavorString(context, R.string.mail_generic_text)
            CART_EMAIL_INTRODUCTION -> getFlavorString(context, R.string.mail_intro)
            CART_EMAIL_INTRODUCTION_BIS -> getFlavorString(context, R.string.mail_intro_bis)
            CART_EMAIL_PARAMETRIC_TITLE -> getFlavorString(context, R.string.dimensions)
            // The depth and height resources also back the catalog dimension keys below, so
            // editing either one changes both the mail label and the catalog label.
            CART_EMAIL_PARAMETRIC_DEPTH -> getFlavorString(context, R.string.depth)
            CART_EMAIL_PARAMETRIC_DOOR_COUNT -> getFlavorString(context, R.string.doors_count)
            CART_EMAIL_PARAMETRIC_HEIGHT -> getFlavorString(context, R.string.height)
            CART_EMAIL_PARAMETRIC_UNITS -> getFlavorString(context, R.string.mm)
            CART_EMAIL_PARAMETRIC_WIDTH -> getFlavorString(context, R.string.width)
            CART_EMAIL_PRICE_INDICATIVE -> getFlavorString(context, R.string.indicated_price)
            CART_EMAIL_PRICE_TOTAL -> getFlavorString(context, R.string.total_price)
            CART_EMAIL_PRICE_WITH_ACCESSORIES -> getFlavorString(
                context,
                R.string.sentence_mail_price_detail
            )
            CART_EMAIL_QUANTITY -> getFlavorString(context, R.string.quantity)
            CART_EMAIL_SUBJECT -> getFlavorString(context, R.string.cart_mail_subject)
            // Catalog axis X is labelled with length, Y with depth and Z with height.
            CATALOG_DEFAULT_DIMENSION_X -> getFlavorString(context, R.string.length)
            CATALOG_DEFAULT_DIMENSION_Y -> getFlavorString(context, R.string.depth)
            CATALOG_DEFAULT_DIMENSION_Z -> getFlavorString(context, R.string.height)
            COLON -> getFlavorString(context, R.string.colon)
            CONFIGURATOR_BANNER_CATEGORIES_WITH_CHOOSER -> getFlavorString(
                context,
                R.string.configurator_banner_chooser_categories
            )
            // Each of the three chooser titles returns formatTitle's output rather than the raw
            // resource text.
            CONFIGURATOR_BANNER_CHOOSER_TITLE -> getFlavorString(context, R.string.material).run {
                formatTitle(this)
            }
            CONFIGURATOR_BANNER_ACCESSORY_CHOOSER_TITLE -> getFlavorString(
                context,
                R.string.banner_accessory_chooser
            ).run { formatTitle(this) }
            CONFIGURATOR_BANNER_PRODUCT_CHOOSER_TITLE -> getFlavorString(context, R.string.module).run {
                formatTitle(this)
            }
            CONFIGURATOR_N_PRODUCTS -> getFlavorString(context, R.string.products_n)
            CONFIGURATOR_SELECTION_MULTIPLE -> getFlavorString(context, R.string.furniture_selections)
            CURRENCY_DEFAULT -> getFlavorString(context, R.string.inn_money_symbol)
            CREDENTIALS_AUTOLOG -> getFlavorString(context, R.string.default_login)
            ERROR_CAPTURE_CREATION -> getFlavorString(context, R.string.error_capture_creation)
            ERROR_GENERIC -> getFlavorString(context, R.string.error_generic)
            ERROR_MASK_CREATION -> getFlavorString(context, R.string.error_mask_creation)
            ERROR_NO_MARKER -> getFlavorString(context, R.string.error_no_marker)
            // ERROR_NO_MODEL and ERROR_ON_MODEL share error_on_model, just as the two
            // not-enough-space keys share error_not_enough_space.
            ERROR_NO_MODEL -> getFlavorString(context, R.string.error_on_model)
            ERROR_ON_ACCESSORY -> getFlavorString(context, R.string.error_on_accessory)
            ERROR_ON_ACCESSORY_NO_ROOM -> getFlavorString(context, R.string.error_on_accessory_no_space)
            ERROR_ON_ELEMENT -> getFlavorString(context, R.string.error_on_element)
            ERROR_ON_ELEMENT_DOWNLOAD -> getFlavorString(context, R.string.error_on_element_download)
            ERROR_ON_ELEMENT_NOT_ENOUGH_SPACE -> getFlavorString(context, R.string.error_not_enough_space)
            ERROR_ON_MODEL -> getFlavorString(context, R.string.error_on_model)
            ERROR_ON_MODEL_DOWNLOAD -> getFlavorString(context, R.string.error_on_model_download)
            ERROR_ON_MODEL_NOT_ENOUGH_SPACE -> getFlavorString(context, R.string.error_not_enough_space)
            ERROR_ON_MODEL_NO_ROOM -> getFlavorString(context, R.string.error_on_model_no_space)
            ERROR_ON_MODEL_REMOVE -> getFlavorString(context, R.string.error_on_model_remove)
            ERROR_PROJECT_INVALID -> getFlavorString(context, R.string.error_project_invalid)
            ERROR_PROJECT_DELETED -> getFlavorString(context, R.string.error_project_deleted)
            ERROR_PROJECT_VERSION_NEEDS_APP_UPDATE -> getFlavorString(
                context,
                R.string.error_project_version_update_app
            )
            ERROR_PROJECT_VERSION_UNREADABLE -> getFlavorString(
                context,
                R.string.error_project_version_unreadable
            )
            ERROR_SCREENSHOT_CREATION -> getFlavorString(context, R.string.error_screenshot_creation)
            ERROR_WEB_LINK_MISSING -> getFlavorString(context, R.string.error_web_link_missing)
            ERROR_WHITE_PAGE_DETECTION -> getFlavorString(context, R.string.error_white_page_detection)
            ERROR_WHITE_PAGE_DETECTION_AMBIGUOUS -> getFlavorString(
                context,
                R.string.error_white_page_ambiguous
            )
            EXTERNAL_ANALYTICS_ORIGIN -> getFlavorString(context, R.string.external_analytics_origin)
            // Both kilogram and pound variants are always available; choosing between them is left
            // to the caller.
            FURNITURE_MAX_LOAD_TITLE_KG -> getFlavorString(context, R.string.kilo_max)
            FURNITURE_MAX_LOAD_TITLE_LB -> getFlavorString(context, R.string.lbs_max)
            FURNITURE_WEIGHT_UNIT_KG -> getFlavorString(context, R.string.kg)
            FURNITURE_WEIGHT_UNIT_LB -> getFlavorString(context, R.string.lbs)
            LANGUAGE_CODE -> getFlavorString(context, R.string.language_code)
            // NO_POI_TTLE and NO_POI_DESCRIPTION both return the sentence_no_information text.
            NO_POI_TTLE -> getFlavorString(context, R.string.sentence_no_information)
            NO_POI_DESCRIPTION -> getFlavorString(context, R.string.sentence_no_information)
            // The accessories and shades resources each back three keys across the part chooser
            // and recap sections.
            PART_CHOOSER_ACCESSORY_TITLE -> getFlavorString(context, R.string.accessories)
            PART_CHOOSER_DEFAULT_CATEGORY -> getFlavorString(context, R.string.others)
            PART_CHOOSER_THEME_TITLE -> getFlavorString(context, R.string.shades)
            PROJECT_DEFAULT_NAME -> getFlavorString(context, R.string.my_project)
            RECAP_ACCESSORY_HEADER -> getFlavorString(context, R.string.accessories)
            RECAP_BASE_PRICE -> getFlavorString(context, R.string.price)
            RECAP_REFERENCE -> getFlavorString(context, R.string.reference)
            RECAP_ON -> getFlavorString(context, R.string.on)
            RECAP_SHORT_REFERENCE -> getFlavorString(context, R.string.reference_short)
            RECAP_OPAQUE -> getFlavorString(context, R.string.doubled)
            RECAP_ROTATED -> getFlavorString(context, R.string.rotated)
            RECAP_SHADE_HEADER -> getFlavorString(context, R.string.shades)
            RECAP_ASSEMBLY_THEME_HEADER -> getFlavorString(context, R.string.accessories)
            RECAP_THEME_HEADER -> getFlavorString(context, R.string.shades)
            ROOM_SURFACE_INFORMATION -> getFlavorString(context, R.string.room_surface_information)
            SCREENSHOT_OVERLAY -> getFlavorString(context, R.string.sentence_screenshot_overlay)
            SCREENSHOT_PROJECT_CUSTOMER -> getFlavorString(context, R.string.customer)
            SCREENSHOT_PROJECT_LOGIN -> getFlavorString(context, R.string.seller)
            // Unlike the other keys, these two return a filesystem path to an extracted asset, or
            // an empty string when extraction gives null.
            RALRALIX_EMPTY_G3DJ -> getAssetPath("emptyModel/empty.g3dj")
            RALRALIX_EMPTY_I3DB -> getAssetPath("emptyModel/empty.i3db")
            SEARCH_ITEM_ALL -> getFlavorString(context, R.string.all)
            SEARCH_STRING_LABEL -> getFlavorString(context, R.string.sentence_search_input)
            PRICE_ECOTAX -> getFlavorString(context, R.string.ecotax)
            PRICE_TOTAL -> getFlavorString(context, R.string.total)
            PRICE_TOTAL_WITH_TAXES -> getFlavorString(context, R.string.total_with_taxes)
            PRICE_TOTAL_WITH_TAXES_AND_ECOTAX -> getFlavorString(
                context,
                R.string.total_with_taxes_and_ecotax
            )
            // Any key not listed above, including constants added to Strings later, is resolved by
            // AndroidModelApp.text.
            PRICE_SENTENCE_ECOTAX_INCLUDED -> getFlavorString(context, R.string.sentence_ecotax)
            else -> super.text(stringType)
        }

    // Extracts the shared shadow texture alongside the requested asset
    fun getAssetPath(name: String): String {
        // The shadow texture is extracted first on every call and its result is ignored.
        extractAsset(context, "emptyModel/shadow.jpg")
        // Falls back to an empty string when extractAsset returns null.
        return extractAsset(context, name)?.absolutePath ?: ""
    }
}
