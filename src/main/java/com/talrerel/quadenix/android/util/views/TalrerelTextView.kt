/*
 * A compat text view that rewrites placeholder tokens, can parse its text as HTML with clickable
 * links, and tints its background and compound drawables. applyAttributes reads the HTML flag, the
 * pixel-size flag and a replacement mask, then reassigns the text so the setText override runs
 * again with them. setText does the replacements first, then the HTML pass. The tint setters store
 * color lists that the setBackground and setCompoundDrawables overrides apply to each drawable
 * passed in.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.util.LinkifyCompat
import app.ui.MailLinkSpan
import app.ui.ViewUtils
import app.ui.ViewUtils2
import app.util.IoUtils
import app.ui2.TintableView
import com.talrerel.quadenix.android.casabianca.R
import java.io.File

/*
 * Pre-buffered spanned text view.
 * With cross-platform html support.
 */
class TalrerelTextView : AppCompatTextView, TintableView {
    /**
     * Cleared while setText parses HTML, so any setText call that reaches this view during parsing
     * takes the plain path.
     */
    private var isHtmlMode = false
    /**
     * When true, setTextSize takes its argument as pixels instead of the default scaled unit.
     */
    private var usesPixelSize = false
    private var backgroundTint: ColorStateList? = null
    private var drawableTint: ColorStateList? = null
    /**
     * These four flags are decoded from one bit mask in applyAttributes; the bits are the
     * companion constants.
     */
    private var replacesAppName = false
    private var replacesCompanyName = false
    private var replacesSiteEndpoint = false
    private var replacesWebsiteLink = false

    constructor(context: Context) : super(context) {
        applyAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(attrs)
    }

    /**
     * Attributes are read by position in IoUtils.textViewAttrs: index 0 is the pixel-size flag, 1
     * the HTML flag and 2 the replacement mask. With null attrs, as from the one-argument
     * constructor, all three are off.
     */
    fun applyAttributes(attrs: AttributeSet?) {
        ViewUtils.setCustomSideDrawables(this, attrs)
        ViewUtils.initStyle(this, attrs)
        val replace: Int
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, IoUtils.textViewAttrs)
            isHtmlMode = a.getBoolean(1, false)
            usesPixelSize = a.getBoolean(0, false)
            replace = a.getInt(2, 0)
            a.recycle()
        } else {
            isHtmlMode = false
            usesPixelSize = false
            replace = 0
        }
        // Each flag tests one bit. For example, a mask of 9 sets replacesCompanyName (1) and
        // replacesAppName (8) and leaves the other two false.
        replacesAppName = replace and REPLACEMENT_APP_NAME == REPLACEMENT_APP_NAME
        replacesCompanyName = replace and REPLACEMENT_COMPANY_NAME == REPLACEMENT_COMPANY_NAME
        replacesSiteEndpoint = replace and REPLACEMENT_SITE_ENDPOINT == REPLACEMENT_SITE_ENDPOINT
        replacesWebsiteLink = replace and REPLACEMENT_WEBSITE_LINK == REPLACEMENT_WEBSITE_LINK

        // Font lookup is skipped in the layout editor, and a null result keeps the current
        // typeface.
        if (!isInEditMode) { //Secondly - commit personnalized values.
            ViewUtils2.resolveFont(
                context, attrs, resources.getString(R.string.font_general)
            )?.apply { typeface = this }
        }

        // The superclass constructor can set text before these flags are read. Assigning the text
        // to itself sends it through the setText override again, now with replacements and HTML
        // mode in effect.
        text = text //Force update.
    }

    override fun hasCustomTextColor(attrs: AttributeSet?): Boolean {
        return ViewUtils.hasCustomTextColor(this)
    }

    /**
     * Each id goes through ViewUtils.getDrawableOrNull. TextView's intrinsic-bounds setter passes
     * the drawables on to the setCompoundDrawables override, which applies drawableTint to them.
     */
    fun setCompoundDrawablesFromRes(
        @DrawableRes left: Int,
        @DrawableRes top: Int,
        @DrawableRes right: Int,
        @DrawableRes bottom: Int
    ) {
        val leftIcon = ViewUtils.getDrawableOrNull(context, left)
        val topIcon = ViewUtils.getDrawableOrNull(context, top)
        val rightIcon = ViewUtils.getDrawableOrNull(context, right)
        val bottomIcon = ViewUtils.getDrawableOrNull(context, bottom)
        setCompoundDrawablesWithIntrinsicBounds(leftIcon, topIcon, rightIcon, bottomIcon)
    }

    /********************************
     * Methods - Drawable Override
     */
    override fun setBackground(background: Drawable?) {
        super.setBackground(ViewUtils.tintDrawable(background, backgroundTint, false))
    }

    /**
     * A null list is stored but the background is not re-applied. The current background keeps its
     * old tint until setBackground is called again.
     */
    override fun setBackgroundTint(stateList: ColorStateList?) {
        backgroundTint = stateList
        stateList?.let {
            ViewUtils.setBackgroundKeepPadding(this, background)
        }
    }

    override fun setCompoundDrawables(
        left: Drawable?, top: Drawable?, right: Drawable?, bottom: Drawable?
    ) {
        val l = ViewUtils.tintDrawable(left, drawableTint, true)
        val t = ViewUtils.tintDrawable(top, drawableTint, true)
        val r = ViewUtils.tintDrawable(right, drawableTint, true)
        val b = ViewUtils.tintDrawable(bottom, drawableTint, true)
        super.setCompoundDrawables(l, t, r, b)

        try {
            // In RTL layouts the right drawable takes the start slot and the left drawable takes
            // the end slot, so each icon keeps the physical side it has in the absolute call.
            when (getLayoutDirection()) {
                View.LAYOUT_DIRECTION_LTR ->
                    setCompoundDrawablesRelative(l, t, r, b)
                View.LAYOUT_DIRECTION_RTL ->
                    setCompoundDrawablesRelative(r, t, l, b)
                else ->
                    setCompoundDrawablesRelative(l, t, r, b)
            }
        } catch (e: NoSuchMethodError) {
            // If the direction or relative-drawable method is missing on the running platform, the
            // relative call is retried once. A second failure is ignored and leaves the absolute
            // drawables set above.
            try {
                setCompoundDrawablesRelative(l, t, r, b)
            } catch (e: NoSuchMethodError) {
            }
        }
    }

    override fun setDrawableTint(colorList: ColorStateList?) {
        drawableTint = colorList
        // Drawables are in left, top, right, bottom order. Passing them back through
        // setCompoundDrawables applies the new tint.
        val tintedDrawables = compoundDrawables
        setCompoundDrawables(
            tintedDrawables[0],
            tintedDrawables[1],
            tintedDrawables[2],
            tintedDrawables[3]
        )
        // Makes the drawables re-read the current view state against the new color list.
        refreshDrawableState()
    }

    /**
     * The top color is used as the text color; a null list leaves the text color unchanged.
     */
    override fun setTopColor(colorList: ColorStateList?) {
        colorList?.let {
            setTextColor(it)
        }
    }

    fun setFont(file: File?) {
        ViewUtils2.setDefaultFont(file)?.let {
            typeface = it
        }
    }

    /**
     * The let returns Unit after assigning, so the elvis branch runs only when loading fails. In
     * that case the typeface falls back to Typeface.DEFAULT, unlike the File overload.
     */
    fun setFont(name: String?) {
        ViewUtils2.loadTypeface(context, name)?.let {
            typeface = it
        } ?: setTypeface(Typeface.DEFAULT)
    }

    /**************************
     * Methods - Drawable Type
     */
    override fun setTextSize(size: Float) {
        // For example, setTextSize(16f) gives 16 px when usesPixelSize is set, otherwise 16 scaled
        // pixels.
        if (usesPixelSize) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        } else {
            super.setTextSize(size)
        }
    }

    /**********************
     * Methods - Setter
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        var value = text
        if (text != null) {
            // Each replacement needs both its flag and its token, and they run in a fixed order. A
            // value inserted by one replacement is therefore scanned by the later ones. The text
            // is swapped only when something was replaced, so otherwise the caller's CharSequence
            // and its spans are kept.
            if (!isInEditMode) { //Apply app replacements
                var hasReplacement = false
                var newText = value.toString()
                if (replacesAppName && newText.contains("[APPLICATION]")) {
                    hasReplacement = true
                    val appName = resources.getString(R.string.app_name)
                    newText = newText.replace("[APPLICATION]", appName)
                }
                if (replacesCompanyName && newText.contains("[COMPANY]")) {
                    hasReplacement = true
                    val companyName = resources.getString(R.string.terms_of_use_company_name)
                    newText = newText.replace("[COMPANY]", companyName)
                }
                if (replacesSiteEndpoint && newText.contains("SITE_ENDPOINT")) {
                    hasReplacement = true
                    newText = newText.replace("SITE_ENDPOINT", "https://backoffice.example")
                }
                if (replacesWebsiteLink && newText.contains("WEBSITE_LINK")) {
                    hasReplacement = true
                    val websiteLink = context.getString(R.string.about_website_link)
                    newText = newText.replace("WEBSITE_LINK", websiteLink)
                }
                if (hasReplacement) {
                    value = newText
                }
            }

            if (isHtmlMode) {
                // Restored after super.setText, so a nested setText during parsing is not parsed a
                // second time.
                isHtmlMode = false
                val spanned: Spanned

                value = value.toString()

                // Literal backslash-n pairs take priority: a\nb written with a real backslash
                // becomes a<br/>b. Real newline characters are converted only when no such pair
                // exists.
                if (value.contains("\\n")) {
                    value = value.replace("\\\\n".toRegex(), "<br/>")
                } else if (value.contains("\n")) {
                    value = value.replace("\n".toRegex(), "<br/>")
                }

                // A flags value of 0 is the legacy mode of the API 24 overload; older platforms
                // use the one-argument call.
                spanned =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(value, 0) else Html.fromHtml(
                        value
                    )

                val spans = spanned.getSpans(0, spanned.length, URLSpan::class.java)

                //Apply link verifications and spans
                val spannable = SpannableString(spanned)
                var hasLinks = false

                // hasLinks is true if Linkify found an email address or if the HTML already
                // carried anchor spans.
                if (LinkifyCompat.addLinks(spannable, Linkify.EMAIL_ADDRESSES)) {
                    hasLinks = true
                } else if (spans.isNotEmpty()) {
                    hasLinks = true
                }

                //Apply false link spans
                run {
                    // Each HTML anchor span is set again on the copy at its original range, with
                    // flags 0.
                    for (urlSpan in spans) {
                        val start = spanned.getSpanStart(urlSpan)
                        val end = spanned.getSpanEnd(urlSpan)
                        spannable.setSpan(urlSpan, start, end, 0)
                    }
                }


                //Apply email span
                for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
                    if (urlSpan.url.contains("mailto:")) {
                        val link: String = urlSpan.url.removePrefix("mailto:")
                        spannable.setSpan(
                            MailLinkSpan(link),
                            spannable.getSpanStart(urlSpan),
                            spannable.getSpanEnd(urlSpan),
                            0
                        )
                        spannable.removeSpan(urlSpan)
                    }
                }

                value = spannable

                super.setText(value, type)
                // Without LinkMovementMethod the spans would not receive clicks.
                if (hasLinks) {
                    this.isSaveEnabled = false
                    this.movementMethod = LinkMovementMethod.getInstance()
                }

                isHtmlMode = true

            } else {
                super.setText(value, type)
            }
        } else {
            // Null text goes to the superclass with no replacements or parsing.
            super.setText(value, type)
        }
    }

    /**
     * Bits of the replacement mask read from attribute index 2; combine them with or.
     */
    companion object {
        private const val REPLACEMENT_COMPANY_NAME = 1
        private const val REPLACEMENT_SITE_ENDPOINT = 2
        private const val REPLACEMENT_WEBSITE_LINK = 4
        private const val REPLACEMENT_APP_NAME = 8
    }
}
