package operations

import com.talrerel.quadenix.android.activities.fragments.BarCodeFragment

/**
 * Stops the scanner preview; the camera stays held for the resume.
 */
class PauseCamera : (BarCodeFragment.Holder) -> Unit {
    override fun invoke(holder: BarCodeFragment.Holder) = holder.preview.stop()
}
