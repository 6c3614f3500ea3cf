package com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.leaf

import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

/** The last level of a chooser navigation: the parts the user can put on a target. */
open class ChooserItems_Base(
    title: String?,
    rows: List<Row>,
    private val horizontal: Boolean,
) : Chooser_Base(title, rows) {
    /** Whether the parts are listed side by side rather than one under the other. */
    fun isHorizontal(): Boolean = horizontal
}
