package app.util

import aurelienribon.tweenengine.TweenPath

/** A tween path for angles in degrees: each segment turns the short way round the circle. */
class AnglePath : TweenPath {
    override fun compute(t: Float, points: FloatArray, pointsCnt: Int): Float {
        val segment = ((pointsCnt - 1) * t).toInt().coerceIn(0, pointsCnt - 2)
        val local = t * (pointsCnt - 1) - segment
        val start = points[segment]
        var delta = (points[segment + 1] - start) % 360f
        if (delta > 180f) delta -= 360f else if (delta < -180f) delta += 360f
        return start + local * delta
    }
}
