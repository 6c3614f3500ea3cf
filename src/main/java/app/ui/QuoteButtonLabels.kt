/*
 * Maps a project share mode and a button role to the string resource shown on the quote screen,
 * and decides whether the current share mode can be used at all. getButtonLabelRes picks the
 * resource through nested exhaustive whens, and getButtonLabel turns it into text through
 * FlavorStrings. isQuoteAvailable reads the share mode from the app component and checks the
 * credentials, cart or configured link that the mode requires.
 */
package app.ui

import android.content.Context
import androidx.annotation.StringRes
import app.cart.CartServiceImpl
import app.configurator.AppContext
import app.datalayer.DataLayerRegistry
import app.project.persistence.ProjectShareMode
import app.winform.WinFormConfig
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration

/**
 * Commodity: define labels for 'quote form' screen, button view.
 * Depends on the given ProjectShareMode.
 */
object QuoteButtonLabels {
    /**
     * Example: SEND with CART resolves to add_to_cart, which FlavorStrings then turns into text
     * for the given context.
     */
    fun getButtonLabel(
        context: Context,
        shareMode: ProjectShareMode,
        key: ButtonLabelKey
    ): String =
        FlavorStrings.getFlavorString(context, getButtonLabelRes(shareMode, key))

    /**
     * Each when here is an exhaustive expression over ProjectShareMode with no else branch, so a
     * new enum value will not compile until every branch handles it.
     */
    @StringRes
    fun getButtonLabelRes(
        shareMode: ProjectShareMode,
        key: ButtonLabelKey
    ): Int = when (key) {
        QuoteButtonLabels.ButtonLabelKey.SEND -> when (shareMode) {
            ProjectShareMode.ECOLIX_QUOTE,
            ProjectShareMode.WIN_FORM -> R.string.generate_quote

            ProjectShareMode.WEBVIEW_JS_CART -> R.string.buy

            ProjectShareMode.WEBVIEW_JS_FORM,
            ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO,
            ProjectShareMode.SPI_FORM,
            ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM -> R.string.request_quote

            ProjectShareMode.CART -> R.string.add_to_cart
            ProjectShareMode.FURNITURE_LINK -> R.string.see_on_website
            ProjectShareMode.MAIL,
            ProjectShareMode.MAIL_WITH_PDF,
            ProjectShareMode.QUOTE_FORM_WITH_PDF,
            ProjectShareMode.QUOTE_FORM -> R.string.send_by_mail

            ProjectShareMode.PRINT -> R.string.print
        }

        // The BUTTON label depends on the global direct-send flag: when it is set, most modes get
        // a label naming their channel (quote, cart, website, email).
        QuoteButtonLabels.ButtonLabelKey.BUTTON -> if (ModelConfiguration.isDirectSendWithoutRecapEnabled) {
            when (shareMode) {
                ProjectShareMode.WEBVIEW_JS_CART -> R.string.buy

                ProjectShareMode.PRINT -> R.string.print

                ProjectShareMode.ECOLIX_QUOTE,
                ProjectShareMode.WIN_FORM,
                ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM,
                ProjectShareMode.WEBVIEW_JS_FORM,
                ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO,
                ProjectShareMode.QUOTE_FORM,
                ProjectShareMode.SPI_FORM -> R.string.quote

                ProjectShareMode.CART -> R.string.cart
                ProjectShareMode.FURNITURE_LINK -> R.string.website

                ProjectShareMode.MAIL,
                ProjectShareMode.MAIL_WITH_PDF,
                ProjectShareMode.QUOTE_FORM_WITH_PDF -> R.string.email
            }
        } else {
            // Without the flag, only WIN_FORM, WEBVIEW_JS_CART and PRINT keep specific labels; for
            // example, ECOLIX_QUOTE shows quote when the flag is set but gamepad_send when it is
            // not.
            when (shareMode) {
                ProjectShareMode.WIN_FORM -> R.string.quote

                ProjectShareMode.WEBVIEW_JS_CART -> R.string.buy

                ProjectShareMode.PRINT -> R.string.print

                ProjectShareMode.ECOLIX_QUOTE,
                ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM,
                ProjectShareMode.WEBVIEW_JS_FORM,
                ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO,
                ProjectShareMode.MAIL,
                ProjectShareMode.MAIL_WITH_PDF,
                ProjectShareMode.QUOTE_FORM_WITH_PDF,
                ProjectShareMode.QUOTE_FORM,
                ProjectShareMode.SPI_FORM,
                ProjectShareMode.CART,
                ProjectShareMode.FURNITURE_LINK -> R.string.gamepad_send
            }
        }

        // Only WIN_FORM and SPI_FORM get the quote-failure title; every other mode shows the
        // connection-required title.
        QuoteButtonLabels.ButtonLabelKey.NO_NETOWRK_TITLE -> when (shareMode) {
            ProjectShareMode.WIN_FORM,
            ProjectShareMode.SPI_FORM -> R.string.sentence_quote_fail
            ProjectShareMode.WEBVIEW_JS_FORM,
            ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO,
            ProjectShareMode.WEBVIEW_JS_CART,
            ProjectShareMode.ECOLIX_QUOTE,
            ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM,
            ProjectShareMode.MAIL,
            ProjectShareMode.MAIL_WITH_PDF,
            ProjectShareMode.QUOTE_FORM_WITH_PDF,
            ProjectShareMode.PRINT,
            ProjectShareMode.FURNITURE_LINK,
            ProjectShareMode.CART,
            ProjectShareMode.QUOTE_FORM -> R.string.connection_required
        }
    }

    /**
     * Determine if the [ProjectShareMode] used for reporting a quote is available.
     */
    @JvmStatic
    fun isQuoteAvailable(context: Context): Boolean {
        val appComponent = AppContext.appComponent
        val shareMode: ProjectShareMode = appComponent.shareMode()
        return when (shareMode) {
            // ECOLIX_QUOTE needs both stored autologin credentials, and a null username or
            // password makes the quote unavailable.
            ProjectShareMode.ECOLIX_QUOTE -> DataLayerRegistry.autologinProvider().run {
                getUsername() != null && getPassword() != null
            }

            ProjectShareMode.WIN_FORM -> WinFormConfig.run {
                DataLayerRegistry.autologinProvider().run {
                    // Because && short-circuits, fetchUserInfo runs only when a username exists; a
                    // site code in userInfo is then required, and the password is checked last.
                    getUsername() != null && run { fetchUserInfo(); userInfo?.siteCode } != null&& getPassword() != null
                }
            }

            // The JS cart mode is available only while a current cart exists, and the cast assumes
            // cartService returns a CartServiceImpl.
            ProjectShareMode.WEBVIEW_JS_CART ->
                (appComponent.cartService() as CartServiceImpl).getCurrentCart() != null

            // The JS form modes require a non-blank flavor string for the form link, so an empty
            // or whitespace-only value disables them.
            ProjectShareMode.WEBVIEW_JS_FORM,
            ProjectShareMode.WEBVIEW_JS_FORM_WITH_PHOTO ->
                FlavorStrings.getFlavorString(context, R.string.web_form_js_link).isNotBlank()

            // These modes have no precondition and always report true.
            ProjectShareMode.SPI_FORM,
            ProjectShareMode.WEBVIEW_URL_PARAMETERS_FORM,
            ProjectShareMode.FURNITURE_LINK,
            ProjectShareMode.MAIL,
            ProjectShareMode.MAIL_WITH_PDF,
            ProjectShareMode.QUOTE_FORM_WITH_PDF,
            ProjectShareMode.PRINT,
            ProjectShareMode.CART,
            ProjectShareMode.QUOTE_FORM -> true
        }
    }

    /**
     * Selects which label getButtonLabelRes returns: the send action, the button caption, or the
     * offline error title.
     */
    enum class ButtonLabelKey {
        BUTTON, NO_NETOWRK_TITLE, SEND
    }
}
