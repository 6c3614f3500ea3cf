package errors

import android.content.Context
import app.util.AppHelpers

/** The error to show and report for this failure, with its message for the user. */
fun Throwable.buildErrorMessage(context: Context): ErrorBuilder.Error = AppHelpers.describeError(this, context)
