package app.util

import app.text.TextStyle
import com.talrerel.quadenix.core.model.enums.enums_3d.DimensionDisplayMode

/**
 * The text style of the dimension labels: the detailed display draws many labels over the model,
 * so it uses the outlined font that stays readable on any colour.
 */
fun DimensionDisplayMode.toDimensionStyle(): TextStyle =
    when (this) {
        DimensionDisplayMode.DETAILED -> TextStyle.MONTSERRAT_STYLE
        DimensionDisplayMode.NONE, DimensionDisplayMode.OVERALL -> TextStyle.PROXIMA_STYLE
    }
