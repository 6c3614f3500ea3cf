/*
 * Lists the ways a project can be shared, each carrying flags that callers read to decide what to
 * do; every flag defaults to false and screenshotType to null.
 */
package app.project.persistence

import screenshot.Screenshots.ScreenshotType

enum class ProjectShareMode(
    screenshotType: ScreenshotType? = null,
    val addToCart: Boolean = false,
    val addToProjects: Boolean = false,
    val onlyForSalable: Boolean = false,
    val needsInternet: Boolean = false,
    val needsPriceCheck: Boolean = false,
    private val enableSecondaryMailSend: Boolean = false,
) {
    /**
     * CART is the only mode with addToCart set.
     */
    CART(ScreenshotType.PROJECT, addToCart = true, addToProjects = true),
    ECOLIX_QUOTE(addToProjects = true, needsInternet = true, needsPriceCheck = true, enableSecondaryMailSend = true),
    FURNITURE_LINK,
    MAIL(ScreenshotType.PROJECT, addToProjects = true),
    MAIL_WITH_PDF(ScreenshotType.PROJECT),
    PRINT(ScreenshotType.PROJECT),
    QUOTE_FORM(ScreenshotType.PROJECT, addToProjects = true),
    QUOTE_FORM_WITH_PDF(ScreenshotType.PROJECT, addToProjects = true),
    SPI_FORM(ScreenshotType.PROJECT, addToProjects = true, needsInternet = true),
    /**
     * The only mode limited to salable projects.
     */
    WEBVIEW_JS_CART(onlyForSalable = true, needsInternet = true),
    WEBVIEW_JS_FORM(needsInternet = true),
    WEBVIEW_JS_FORM_WITH_PHOTO(ScreenshotType.PROJECT, needsInternet = true),
    WEBVIEW_URL_PARAMETERS_FORM(addToProjects = true, needsInternet = true, enableSecondaryMailSend = true),
    WIN_FORM(ScreenshotType.PROJECT, addToProjects = true, needsInternet = true, needsPriceCheck = true),
    ;

    /**
     * Null for modes such as ECOLIX_QUOTE or WEBVIEW_JS_CART, for which ProjectManager.sendVersion
     * takes no screenshot and passes a null photo.
     */
    val screenshotType = screenshotType

    /**
     * Exposes the private enableSecondaryMailSend flag, which is true only for ECOLIX_QUOTE and
     * WEBVIEW_URL_PARAMETERS_FORM.
     */
    fun enableMail(): Boolean = enableSecondaryMailSend
}
