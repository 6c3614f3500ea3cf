package home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.talrerel.quadenix.android.activities.fragments.home.SlideHomepageFragment
import com.talrerel.quadenix.core.model.objects.server.HomeSlide

/**
 * The pages of the home screen's pager: one page per slide, each taking [pageWidth] of the pager.
 */
class HomeSlidesAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /** The share of the pager's width a page takes. */
    var pageWidth = 1.0f

    val slides = ArrayList<HomeSlide>()

    fun setSlides(newSlides: List<HomeSlide>) {
        slides.clear()
        slides.addAll(newSlides)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = slides.size

    override fun getPageWidth(position: Int): Float = pageWidth

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getItem(position: Int): Fragment = SlideHomepageFragment().apply {
        arguments = Bundle().apply { putLong("HOMEPAGE_KEY", slides[position].id()) }
    }
}
