/*
 * Marks the AR_CORE_COMPATIBILITY_POPUP preference true on any button press, ignoring which one,
 * and uses the fragment's context to reach the preferences.
 */
package app.visualization

import android.content.DialogInterface
import com.talrerel.quadenix.android.activities.fragments.visualization.VisualizationMainFragment
import app.preferences.Preferences

class ArCoreCompatibilityDialogListener(val fragment: VisualizationMainFragment) : Function2<DialogInterface, Int, Unit> {
    override fun invoke(dialog: DialogInterface, which: Int) {
        Preferences.putBoolean(fragment.requireContext(), "AR_CORE_COMPATIBILITY_POPUP", true)
    }
}
