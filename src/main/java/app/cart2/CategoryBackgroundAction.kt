/*
 * Prepares an image view for a category with no photo: it paints the view with the adapter
 * appearance's background color only when showBackground is set, and it always shows the no-photo
 * placeholder.
 */
package app.cart2

import app.ui.ViewUtils2
import com.talrerel.quadenix.android.adapters.CategoryAdapter
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView

class CategoryBackgroundAction(
    private val showBackground: Boolean,
    private val adapter: CategoryAdapter,
) : Function1<TalrerelImageView, Unit> {

    override fun invoke(view: TalrerelImageView): Unit {
        if (showBackground) {
            val context = view.context
            view.setBackgroundColor(ViewUtils2.getColorCompat(context, CategoryAdapter.getAppearance(adapter).backgroundColor))
        }
        view.setImageResource(R.drawable.placeholder_no_photo)
        return Unit
    }
}
