/*
 * Declares the home page presenter and the state it keeps. It reacts to catalogs loading, load
 * errors and removed furniture, and it binds slide listeners and opens furniture. It also runs
 * home page shortcuts and keeps photo point viewers in step. HomeData holds the selected slide,
 * the slide list and two SlideBinding objects, one for the left side and one for the right. The
 * state is Serializable.
 */
package app.listeners.panel

import app.callbacks.HomepageShortcutListener
import app.mvp.BasePresenter
import app.ui2.PhotoPointViewer
import com.talrerel.quadenix.android.activities.fragments.home.HomeSlideGridFragment
import com.talrerel.quadenix.core.model.objects.server.Catalog
import com.talrerel.quadenix.core.model.objects.server.Category
import com.talrerel.quadenix.core.model.objects.server.Company
import com.talrerel.quadenix.core.model.objects.server.Furniture
import com.talrerel.quadenix.core.model.objects.server.HomePageShortcut
import com.talrerel.quadenix.core.model.objects.server.HomeSlide
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import java.io.Serializable

interface HomeScreen : BasePresenter, HomepageShortcutListener {
    fun init()
    override fun onCatalogsLoaded()
    fun openFurniture(furniture: Furniture)
    fun unbindSlides(listener: HomeSlideListener?)
    fun bindSlides(listener: HomeSlideListener?)
    /**
     * The listener that reported the selection is passed along with the slide and the slide type.
     */
    fun onSlideSelected(slideListener: HomeSlideListener?, slide: HomeSlide?, type: HomeSlideGridFragment.SlideType)
    override fun onFurnitureRemoved(furniture: Furniture)
    override fun onLoadError()
    fun data(): HomeData
    val brand: BrandTheme

    /** Runs a shortcut of the home page; null clears the photo point shown. */
    override fun handleShortcut(shortcut: HomePageShortcut?)

    /**
     * A click always passes a non-null shortcut; null reaches handleShortcut only through
     * onPhotoClicked.
     */
    override fun onShortcutClicked(shortcut: HomePageShortcut) = handleShortcut(shortcut)

    /** A click on the photo clears the point of information shown on it. */
    fun onPhotoClicked() = handleShortcut(null)

    /** Shows [photoPoint] on every photo viewer but [source]. */
    fun updatePhotoPoint(source: PhotoPointViewer?, photoPoint: PhotoPointOfInformation?)
    /**
     * Registers a photo viewer with the presenter; removeImage takes one away.
     */
    fun addImage(image: PhotoPointViewer)
    fun removeImage(image: PhotoPointViewer)

    /**
     * Facilitate available brands.
     */
    enum class BrandTheme {
        CLASSIC,
        BOBOCHIC,
        CUIR_CENTER,
        HIGHPOINT,
        LES_JARDINS,
        LUIS_SILVA,
        MAISONS_DU_MONDE,
        MECAZZA,
        POLDEM_NOEME,
        ROCHE_BOBOIS,
        STORY,
        STRESSLESS
    }

    /**
     * The content a slide binding shows; INVISIBLE is the value reset() sets.
     */
    enum class SlideBindingType {
        BOUND_CATEGORY, CATALOGS, INVISIBLE, MAIN_CATEGORIES, SLIDES, SPRINGBOARD;
    }

    /**
     * Both bindings are vals, so callers change them in place with reset or copyFrom instead of
     * replacing them.
     */
    class HomeData : Serializable {

        var selectedSlide: HomeSlide? = null
        val leftBinding = SlideBinding()
        val rightBinding = SlideBinding()
        var slides: MutableList<HomeSlide> = arrayListOf<HomeSlide>()

    }

    /**
     * Each field starts at its reset value, and bindingType is INVISIBLE until something else is
     * set.
     */
    class SlideBinding : Serializable {
        lateinit var bindingType: SlideBindingType
        var category: Category? = null
        var catalog: Catalog? = null
        var title = ""
        var company: Company? = null

        /**
         * bindingType is lateinit, so without this call, reading it on a new binding would throw.
         */
        init {
            reset()
        }

        fun reset() {
            bindingType = SlideBindingType.INVISIBLE
            category = null
            catalog = null
            company = null
            title = ""
        }

        /**
         * Every field is overwritten after the reset, so the result matches other field for field.
         * The Category, Catalog and Company references are shared with other, not copied.
         */
        fun copyFrom(other: SlideBinding) {
            reset()
            bindingType = other.bindingType
            category = other.category
            catalog = other.catalog
            company = other.company
            title = other.title
        }

    }
}
