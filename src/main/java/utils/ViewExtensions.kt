package utils

import android.content.Context
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.RawRes
import app.ui.ViewUtils2

/**
 * The ViewUtils2 helpers in the extension form some callers use.
 */
fun Context.getColorCompat(@ColorRes colorResource: Int): Int = ViewUtils2.getColorCompat(this, colorResource)

fun TextView.setTextFromRawResource(@RawRes resId: Int): Unit = ViewUtils2.setTextFromRawResource(this, resId)
