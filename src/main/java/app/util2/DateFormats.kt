package app.util2

import java.util.Date

/** The date in the device's long format, as AppHelpers.formatLongDate gives it. */
fun Date.formatLongDate(): String = AppHelpers.formatLongDate(this)
