/*
 * Shows a help overlay inside the activity's help container. The companion's show first checks the
 * container: it does nothing when the same layout is already there, and otherwise builds a
 * HelpShowcase. The init block inflates the layout, fills the title, text and up to two bottom
 * buttons, sizes the panel for phone or tablet, and animates it in. The inflated view is tagged
 * with its layout id, which is how show recognises a repeat. dismiss hands the help id to
 * AppParameters, slides the panel down and fades the backdrop, and only when that fade ends clears
 * and hides the container.
 */
package app.ui2

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.view.get
import app.parameter.AppParameters
import app.ui.AnimationBuilder
import app.ui.AnimationMode.INSTANT
import app.ui.AnimationType.ALPHA_IN
import app.ui.AnimationType.ALPHA_OUT
import app.ui.AnimationType.FROM_SIDE_VERTICAL
import app.ui.AnimationType.TO_THE_BOTTOM
import app.ui.FlavorStrings
import app.ui.ViewUtils
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelButton
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.android.util.views.layouts.TalrerelLinearLayout

class HelpShowcase private constructor(
    activity: BaseActivity,
    @LayoutRes content: Int,
    @StringRes title: Int,
    @StringRes text: Int,
    private val helpId: String,
    val buttons: ShowcaseButtons
) {
    /**
     * The activity's help container. show clears it before a new showcase is added, and dismiss
     * clears it when its fade ends, so it is used for one showcase at a time.
     */
    private val parent: ViewGroup = activity.findViewById(R.id.activity_base_help_container)
    /**
     * Inflated against the container only for its layout params and not attached yet; init adds it
     * after all setup is done.
     */
    private val view: View = activity.layoutInflater.inflate(content, parent, false)
    private val background: View = view.findViewById(R.id.showcase_background)
    /**
     * Optional in the layout; when it is absent, every animation moves contentShowcase itself.
     */
    private val contentWrapper: View? = view.findViewById(R.id.showcase_content_wrapper)
    private val contentShowcase: View = view.findViewById(R.id.showcase_content)
    private val closeButton: View = view.findViewById(R.id.showcase_close_button)
    /**
     * Looked up lazily and nullable, since a showcase layout need not contain these views; init
     * only touches them when the buttons row exists.
     */
    private val button1: TalrerelButton? by lazy { view.findViewById<TalrerelButton>(R.id.showcase_button1) }
    private val button2: TalrerelButton? by lazy { view.findViewById<TalrerelButton>(R.id.showcase_button2) }
    private val buttonsLayout: TalrerelLinearLayout? by lazy { view.findViewById<TalrerelLinearLayout>(R.id.showcase_buttons) }

    /**
     * Class to set the buttons on the bottom of the showcase.
     *
     * @property title1 the text of the first button
     * @property click1 the listener of the first button
     * @property title2 the text of the second button
     * @property click2 the listener of the second button
     */
    class ShowcaseButtons {
        var title1: String? = null
        var click1: ((View) -> Unit)? = null
        var title2: String? = null
        var click2: ((View) -> Unit)? = null
        var enabled: Boolean = false

        /** ClickHandler's name for [enabled]: a button click dismisses the showcase before its callback. */
        var dismissOnClick: Boolean
            get() = enabled
            set(value) {
                enabled = value
            }

        /** The callback ClickHandler runs for a showcase button: the first button's. */
        val onClick: ((View) -> Unit)?
            get() = click1
    }

    init {
        val contentTitle = view.findViewById<TalrerelTextView>(R.id.showcase_title)
        val contentText = view.findViewById<TalrerelTextView>(R.id.showcase_main_text)
        // The body is the flavor string for text, followed by the FAQ message after two HTML line
        // breaks when that message is non-empty.
        val help = StringBuilder(FlavorStrings.getFlavorString(activity, text))
        val faq = FlavorStrings.getFlavorString(activity, R.string.faq_message)
        if (faq.isNotEmpty()) {
            help.append("<br/><br/>").append(faq)
        }
        // Tagging the view with its layout id lets show detect that this same showcase is already
        // displayed and return early.
        view.tag = content
        // Clickable with no listener, so taps on the backdrop are consumed and do nothing.
        background.isClickable = true
        val tablet = activity.resources.getBoolean(R.bool.is_tablet)
        (contentShowcase.layoutParams as FrameLayout.LayoutParams).also {
            // Tablets get a fixed 600 dp card centred on screen (600 dp at density 2.0 is 1200
            // px). Phones get full width, anchored to the bottom.
            it.width = if (tablet) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600f, activity.resources.displayMetrics).toInt()
            } else ViewGroup.LayoutParams.MATCH_PARENT
            it.gravity = if (tablet) Gravity.CENTER else Gravity.BOTTOM
        }
        // The radius is 16 dp in pixels, truncated to a whole pixel. The first two corner flags
        // are always set; the last two are set only on tablets.
        ViewUtils.applyCornerRadiusToView(contentShowcase,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, activity.resources.displayMetrics).toInt().toFloat(),
            true, true, tablet, tablet)

        contentText.text = help.toString()
        contentTitle?.text = FlavorStrings.getFlavorString(activity, title)
        // The close button is the only dismissal wired here; the bottom buttons run only their own
        // callbacks.
        closeButton.setOnClickListener { dismiss() }

        // Buttons are configured only if the layout has a buttons row. weightSum ends as the
        // number of visible buttons: only title1 non-blank gives 1.0, and both give 2.0.
        if (buttonsLayout != null) {
            var weightSum = 0.0f
            // A button is shown only when it exists and its title is non-blank. Otherwise it is
            // GONE and does not count toward weightSum.
            if (button1 != null && !buttons.title1.isNullOrBlank()) {
                button1?.setText(buttons.title1)
                // click1 is read at click time, so a null callback makes a shown button do
                // nothing.
                button1?.setOnClickListener { buttons.click1?.invoke(it) }
                button1?.visibility = View.VISIBLE
                weightSum++
            } else button1?.visibility = View.GONE
            if (button2 != null && !buttons.title2.isNullOrBlank()) {
                weightSum++
                button2?.setText(buttons.title2)
                button2?.setOnClickListener { buttons.click2?.invoke(it) }
                button2?.visibility = View.VISIBLE
            } else button2?.visibility = View.GONE
            buttonsLayout?.weightSum = weightSum
        }
        // Kept invisible while attached so the panel is not seen in its final position before the
        // next layout sets the animation start states.
        parent.visibility = View.INVISIBLE
        parent.addView(view)
        ViewUtils.onNextLayout(view) {
            // The backdrop is first faded out and the panel moved to the bottom instantly. Then
            // both fade and slide in over 300 ms, and only after that is the container revealed.
            AnimationBuilder.create(background, ALPHA_OUT).apply { setAnimType(INSTANT) }.start()
            AnimationBuilder.create(contentWrapper ?: contentShowcase, TO_THE_BOTTOM).apply { setAnimType(INSTANT) }.start()
            AnimationBuilder.create(background, ALPHA_IN).apply { duration = 300L }.start()
            AnimationBuilder.create(contentWrapper ?: contentShowcase, FROM_SIDE_VERTICAL)
                .apply {
                    setInterpolator(DecelerateInterpolator())
                    duration = 300L
                }.start()
            parent.visibility = View.VISIBLE
        }
    }

    /**
     * First passes helpId to AppParameters.disableScreen with the view's context. Then it runs two
     * 300 ms animations together: the panel accelerates downward while the backdrop fades.
     */
    fun dismiss() {
        AppParameters.disableScreen(view.context, helpId)
        AnimationBuilder.create(contentWrapper ?: contentShowcase, TO_THE_BOTTOM)
            .apply {
                setInterpolator(AccelerateInterpolator())
                duration = 300L
            }.start()
        AnimationBuilder.create(background, ALPHA_OUT).apply {
            duration = 300L
            // Cleanup waits for the backdrop fade to end. It removes every child and hides the
            // container, so the next show finds it empty.
            listener = {
                parent.removeAllViews()
                parent.visibility = View.GONE
            }
        }.start()
    }

    companion object {
        /**
         * Display the showcase of a activity.
         *
         * Usage: [HelpShowcase.show]
         *
         * @param activity The activity.
         * @param content The layout id of the showcase.
         * @param title The title of the showcase.
         * @param text The content of the showcase.
         * @param helpId The id of the help, saved when the showcase is dismissed.
         * @param buttons The buttons on the bottom of the showcase.
         */
        fun show(
            activity: Activity,
            @LayoutRes content: Int,
            @StringRes title: Int,
            @StringRes text: Int,
            helpId: String,
            buttons: ShowcaseButtons = ShowcaseButtons()
        ) {
            // Any other activity throws IllegalArgumentException, because the constructor needs a
            // BaseActivity.
            require(activity is BaseActivity) { "Needs a Base Activity to use showcase" }
            val parent = activity.findViewById<ViewGroup>(R.id.activity_base_help_container)
            // With more than one child, the container is cleared. One child tagged with this
            // layout id means the same showcase is up, so nothing is created. A different single
            // child is cleared. Zero children falls through.
            when {
                parent.childCount > 1 -> parent.removeAllViews()
                parent.childCount == 1 -> when (parent[0].tag) {
                    content -> return
                    else -> parent.removeAllViews()
                }
            }
            // The constructor's init attaches and animates the showcase; the instance is not kept
            // here.
            HelpShowcase(activity, content, title, text, helpId, buttons)
        }
    }
}
