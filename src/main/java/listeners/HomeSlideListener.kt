package listeners

import com.talrerel.quadenix.core.model.objects.server.HomeSlide

/** Told of the slide chosen in a slides list, with its position. */
interface HomeSlideListener {
    fun onSlideClicked(slide: HomeSlide, position: Int)
}
