package operations

import com.talrerel.quadenix.android.activities.fragments.BarCodeFragment

/**
 * Starts the scanner preview again with the fragment's camera source.
 */
class ResumeCamera(private val fragment: BarCodeFragment) : (BarCodeFragment.Holder) -> Unit {
    override fun invoke(holder: BarCodeFragment.Holder) = holder.preview.start(fragment.cameraSource)
}
