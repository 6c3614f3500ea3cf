/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance pairs a target
 * object with an integer id. On each click, onClick picks the branch for that id, casts the target
 * to the type that branch expects and calls into it. A target of the wrong type for its id throws
 * ClassCastException only when clicked, not when the listener is built. Any id without its own
 * branch falls to the last case, which treats the target as an EditText and opens the soft
 * keyboard for it.
 */
package app.ui.listeners

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import analytics.Analytics
import analytics.ScreenshotShareLauncher as ScreenshotShareEvent
import app.configurator.AppContext
import app.visualization.ConfiguratorTitleView
import app.ui.FlavorStrings
import app.ui.ViewUtils
import app.cart2.CartAdapter
import app.splash.SplashscreenTutorialController as TutorialOverlay
import app.splash.SplashscreenTutorialController as TutorialPopup
import app.popup.PopupArrows
import app.popup.ItemPopup
import app.ui2.HelpShowcase
import controls.ButtonBar
import video.PlaybackController
import ui.rows.SliderItem
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.activities.WebViewClassicActivity
import com.talrerel.quadenix.android.activities.fragments.CartFragment
import com.talrerel.quadenix.android.activities.fragments.GoBackWebView
import com.talrerel.quadenix.android.activities.fragments.GoBackWebViewCart
import com.talrerel.quadenix.android.activities.fragments.WebViewCart
import com.talrerel.quadenix.android.activities.fragments.WebViewSimple
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogParametricBaseFragment
import com.talrerel.quadenix.android.activities.fragments.datasheet.FurnitureAlbumFragment
import com.talrerel.quadenix.android.activities.fragments.projects.ProjectFragment
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolAlbumFullscreen
import com.talrerel.quadenix.android.activities.fragments.visualization.ToolRecap
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.TalrerelFileProvider
import com.talrerel.quadenix.core.model.objects.runtime.search.SearchItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import kotlin.math.max

/**
 * Mutualisation des listeners de clics
 *
 */
class ClickHandler(@JvmField val target: Any, @JvmField val id: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (id) {
            IDS.BASE_ACT -> (target as BaseActivity.Delegate).onClicked()
            IDS.BASE_FRAG -> (target as WebViewClassicActivity).webView?.goBack()
            // The !! throws NullPointerException if no cart controller is found, while the TAF
            // branch uses ?. and simply does nothing in that case.
            IDS.CART_FRAG -> CartFragment.cartControllerOf(target as CartFragment)!!.onLoaded()
            IDS.WEB -> (target as WebViewCart).withView(GoBackWebViewCart)
            IDS.WEB_SIMPLE -> (target as WebViewSimple).withView(GoBackWebView)
            IDS.CCF -> CatalogContactFormFragment.onSubmitClicked(target as CatalogContactFormFragment)
            IDS.CPBF -> {
                val catalogParametricBaseFragment = target as CatalogParametricBaseFragment<*>
                // Submission needs both an active parametric controller and inputs that pass
                // checkInputs. The keyboard is hidden through whatever view currently holds focus
                // before the parameters are sent.
                if (catalogParametricBaseFragment.parametricController!!.isActive &&
                        CatalogParametricBaseFragment.checkInputs(catalogParametricBaseFragment)
                ) {
                    val focus = catalogParametricBaseFragment.requireActivity().currentFocus
                    ViewUtils.hideKeyboard(focus)
                    catalogParametricBaseFragment.submitParameters()
                }
            }
            IDS.FAF -> FurnitureAlbumFragment.albumControllerOf(target as FurnitureAlbumFragment)!!.onFinish()
            IDS.PF -> (target as ProjectFragment).activity?.onBackPressed()
            IDS.TAF -> ToolAlbumFullscreen.controllerOf(target as ToolAlbumFullscreen)?.exitFullscreen()
            IDS.TR -> ToolRecap.recapControllerOf(target as ToolRecap)!!.hideDetails()
            IDS.CCC -> AppContext.current().selectCategory(
                    (target as ConfigurationViewCategoryChooser).firstCategory()
            )
            // Shares the most recent screenshot through an ACTION_SEND chooser. The analytics
            // event fires before the intent is built, and when there is no screenshot,
            // onScreenshotMissing runs instead.
            IDS.SHARE -> (target as VisualizationMainFragment.DeferredAction).run {
                val appComponent = AppContext
                val screenshot = appComponent.current().screenshots.lastScreenshot()
                if (screenshot != null) {
                    ScreenshotShareEvent(Analytics.general())(fragment.jobRegistry)
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    // Grants read access so the receiving app can open the file-provider content
                    // URI placed in EXTRA_STREAM.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.putExtra(Intent.EXTRA_STREAM,
                            TalrerelFileProvider.getUri(fragment.requireActivity(), screenshot))
                    val email = FlavorStrings.get(fragment, R.string.screenshot_default_email)
                    // The email and subject extras are added only when the flavor string is not
                    // blank, so a flavor that leaves them empty gets no prefilled recipient or
                    // subject.
                    if (email.isNotBlank()) {
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    }
                    val subject = FlavorStrings.get(fragment, R.string.screenshot_mail_subject)
                    if (subject.isNotBlank()) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
                    }
                    intent.type = "image/*"
                    fragment.startActivity(Intent.createChooser(intent, FlavorStrings.get(fragment, R.string.share)))
                } else onScreenshotMissing()
            }
            IDS.CTV_CLOSE -> (target as ConfiguratorTitleView).closeAction()
            IDS.SUB_CAT_ITEM -> AppContext.current().onInput((target as ButtonBar.Button).buttonInput)
            // Resets the chooser's search. Every collected item's SearchItem is reset, the whole
            // range from 0 to itemCount is redrawn, shade-search user values are cleared, and the
            // reset listener is told. Nothing happens when there is no adapter.
            IDS.NAV -> (target as ChooserNavigation_Base).run {
                if (ChooserNavigation_Base.adapterOf(this) != null) {
                    ChooserNavigation_Base.adapterOf(this)!!.run {
                        collectItems(false).forEach { (it.content() as SearchItem).reset() }
                        notifyItemRangeChanged(0, itemCount)
                        shadeSearch?.resetUserValues()
                        resetListener.run { onReset() }
                    }
                }
                Unit
            }
            // TUTO and TUTO_SUB cast to the same tutorial controller class under two aliases. This
            // one dismisses it, while TUTO_SUB sets tutorialHidden first and then fades it out.
            IDS.TUTO -> (target as TutorialOverlay).run { dismiss() }
            IDS.TUTO_SUB -> (target as TutorialPopup).run {
                tutorialHidden = true
                fadeOutTutorial()
            }
            // Focus goes to the quantity field's parent view, which must be a View or the cast
            // throws, rather than to the field itself.
            IDS.CONF_VIEW_HOLDER -> ((target as CartAdapter.ConfigViewHolder).quantityField.parent as View)
                    .requestFocus()
            IDS.ROW_ITEM -> (target as SliderItem).run {
                // Steps the value down, clamped at min. For example, with value 3, step 5 and min
                // 0, max(0, -2) gives 0, and that clamped value is what onValueSet receives.
                value = max(min, value - step)
                onValueSet(this, value)
            }
            // The target is an unchecked no-argument lambda, called directly.
            IDS.CLICK -> (target as () -> Unit)()
            IDS.PLAYER -> (target as PlaybackController).host.onPlaybackClicked()
            IDS.ARROWS -> (target as PopupArrows.ArrowsListener).run { onEnd() }
            IDS.ITEM_POPUP -> (target as ItemPopup.PopupListener).run { onClose() }
            IDS.SHOWCASE -> {
                val caseFragment = target as HelpShowcase
                // The showcase may be dismissed before its own onClick callback runs, and that
                // callback still receives the clicked view.
                if (caseFragment.buttons.dismissOnClick) caseFragment.dismiss()
                caseFragment.buttons.onClick?.invoke(view)
            }
            else -> {
                // The fallback for every id outside 0..24 and for any id without a branch.
                target as EditText
                target.requestFocus()
                (target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /**
     * Consecutive ids chained from BASE_ACT = 0 up to SHOWCASE = 24. Inserting a constant
     * mid-chain shifts every later value, so ids already paired with targets would land on other
     * branches.
     */
    private object IDS {
        const val BASE_ACT = 0
        const val BASE_FRAG = BASE_ACT + 1
        const val CART_FRAG = BASE_FRAG + 1
        const val WEB = CART_FRAG + 1
        const val WEB_SIMPLE = WEB + 1
        const val CCF = WEB_SIMPLE + 1
        const val CPBF = CCF + 1
        const val FAF = CPBF + 1
        const val PF = FAF + 1
        const val TAF = PF + 1
        const val TR = TAF + 1
        const val CCC = TR + 1
        const val SHARE = CCC + 1
        const val CTV_CLOSE = SHARE + 1
        const val SUB_CAT_ITEM = CTV_CLOSE + 1
        const val NAV = SUB_CAT_ITEM + 1
        const val TUTO = NAV + 1
        const val TUTO_SUB = TUTO + 1
        const val CONF_VIEW_HOLDER = TUTO_SUB + 1
        const val ROW_ITEM = CONF_VIEW_HOLDER + 1
        const val CLICK = ROW_ITEM + 1
        const val PLAYER = CLICK + 1
        const val ARROWS = PLAYER + 1
        const val ITEM_POPUP = ARROWS + 1
        const val SHOWCASE = ITEM_POPUP + 1
    }
}
