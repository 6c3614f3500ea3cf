package operations

import com.talrerel.quadenix.android.activities.fragments.BarCodeFragment

/**
 * Frees the camera of the scanner preview.
 */
class ReleaseCamera : (BarCodeFragment.Holder) -> Unit {
    override fun invoke(holder: BarCodeFragment.Holder) = holder.preview.release()
}
