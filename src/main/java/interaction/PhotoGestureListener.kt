package interaction

import android.view.GestureDetector
import android.view.MotionEvent
import com.talrerel.quadenix.android.util.views.InteractiveImageView

/** Hands the taps on an interactive photo to its hit test. */
class PhotoGestureListener(private val view: InteractiveImageView) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean = true

    override fun onSingleTapUp(e: MotionEvent): Boolean = view.hitTest(e.x, e.y)
}
