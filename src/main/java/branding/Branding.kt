package branding

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.casabianca.R

/** The color a branded catalogue gives the controls of the visualization screen. */
class Branding(@ColorInt val color: Int) {
    companion object {
        /** The branding of this build: its selection color. */
        @JvmStatic
        fun current(): Branding =
            Branding(ContextCompat.getColor(TalrerelApplication.application, R.color.selection_color_primary))
    }
}
