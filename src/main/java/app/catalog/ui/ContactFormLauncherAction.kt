package app.catalog.ui

import android.content.Intent
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment

/** Launches the given intent with the fragment's launcher. */
class ContactFormLauncherAction(
    val fragment: CatalogContactFormFragment
) : (Intent) -> Unit {
    /**
     * Returns launch's result, which must be Unit to fit (Intent) -> Unit.
     */
    override fun invoke(i: Intent) = this.fragment.launcher.launch(i)
}
