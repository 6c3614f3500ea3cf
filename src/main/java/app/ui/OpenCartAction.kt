/*
 * When invoked, starts the cart screen from the given activity.
 */
package app.ui

import android.app.Activity
import com.talrerel.quadenix.android.activities.CartActivity

class OpenCartAction(private val activity: Activity): () -> Unit {
    override fun invoke() = activity.startActivity(CartActivity.newIntent(activity))
}
