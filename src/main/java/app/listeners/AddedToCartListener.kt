package app.listeners

import android.app.Activity
import app.ui.FlavorStrings
import com.google.android.material.snackbar.Snackbar
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import io.reactivex.rxjava3.functions.Action

/**
 * A furniture was added to the cart: the feedback activity says so. Every variant does the same.
 */
class AddedToCartListener(
    private val activity: Activity,
    private val feedbackActivity: BaseActivity,
    private val variant: Int
) : Action {
    override fun run() {
        feedbackActivity.displayMessageWithDefaults(
            FlavorStrings.getFlavorString(activity, R.string.sentence_add_cart_success),
            Snackbar.LENGTH_SHORT
        )
    }
}
