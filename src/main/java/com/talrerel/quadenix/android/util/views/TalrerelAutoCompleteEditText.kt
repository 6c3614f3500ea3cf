/*
 * Sets its typeface from what FontUtils.resolveFont returns for the XML attributes and the
 * flavor's general font string; both constructors share this setup.
 */
package com.talrerel.quadenix.android.util.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import app.ui.ViewUtils2 as FontUtils
import app.ui.getFlavorString
import com.talrerel.quadenix.android.casabianca.R

/**
 * Text field with suggestions, in the general font like TalrerelEditText.
 */
class TalrerelAutoCompleteEditText : AppCompatAutoCompleteTextView {

    constructor(context: Context) : super(context) {
        initialize(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(attrs)
    }

    private fun initialize(attributes: AttributeSet?) {
        // The lookup is skipped in the layout editor's preview, where isInEditMode is true.
        if (!isInEditMode) {
            val font = FontUtils.resolveFont(context, attributes, context.getFlavorString(R.string.font_general))
            // A null result keeps the base class's typeface.
            if (font != null) {
                typeface = font
            }
        }
    }
}
