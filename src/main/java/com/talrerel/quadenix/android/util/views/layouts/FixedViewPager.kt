/*
 * Extends a view pager so swiping can be switched off, pages can auto-advance on a timer, and
 * popup previous and next arrows follow whichever directions the pager can still scroll. The arrow
 * listener callbacks step one page back or forward, and any touch stops the loop. The current page
 * is kept in savedPosition, which the page change listener updates, FixedSavedState persists and
 * syncToSavedPosition reapplies after a restore or a new adapter. Visibility changes and
 * detachment own the Timer: it is created when the view becomes visible and cancelled when it is
 * hidden or detached, and startLoop does nothing outside that window. A custom scroller can be put
 * in through reflection to fix the page-change duration.
 */
package com.talrerel.quadenix.android.util.views.layouts

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.customview.view.AbsSavedState
import androidx.viewpager.widget.InnersenseViewPager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import app.popup.PopupArrows
import app.ralralix.tools.FragmentInvokeRunnable
import app.ui.AnimationMode
import app.ui.ViewUtils
import app.viewpager.layouts.PagerAdapterObserver
import app.viewpager.layouts.PagerUpdateAction
import app.viewpager.layouts.PagerVisibilityAction
import java.util.Timer
import java.util.TimerTask
import kotlin.math.max
import kotlin.math.min

/**
 * A [InnersenseViewPager] which:
 * - ignores [IllegalArgumentException] thrown while intercepting touch events
 * - fires a fake drag operation in [onLayout]
 * - can loop through its pages and drive album arrows
 */
class FixedViewPager : InnersenseViewPager, PopupArrows.ArrowsListener {

    /**
     * Created once here, but only takes effect after setAnimationDuration installs it into the
     * pager.
     */
    private val scroller: DurationScroller

    // Touch events
    private var swipeEnabled: Boolean
    /**
     * Starts true; when false, playArrowAnimation returns without touching the arrows.
     */
    private var arrowsEnabled: Boolean
    private val pageEvents: Function0<Unit>
    private val adapterObserver: PagerAdapterObserver
    /**
     * Set while the view is visible; timer is non-null exactly while this is true, which is what
     * lets the loop and teardown code use timer!!.
     */
    private var attached: Boolean
    private var timerTask: TimerTask? = null
    private var timer: Timer? = null
    /**
     * The requested setting, kept even while the loop can't run, so a later visibility change can
     * start it.
     */
    private var loopEnabled: Boolean
    /**
     * True only while a task is scheduled, and timerTask is non-null then, so stopLoop can use
     * timerTask!!.
     */
    private var looping: Boolean
    private var albumArrows: PopupArrows? = null
    /**
     * Last selected page, fed by onPageSelected and by restored state.
     */
    internal var savedPosition: Int

    constructor(
            context: Context,
            attrs: AttributeSet
       ) : super(context, attrs) {
        // Animated scrolling
        scroller = DurationScroller(context, DecelerateInterpolator())

        // Initialize touch events and loop handling
        attached = false
        looping = false
        loopEnabled = false
        swipeEnabled = false
        arrowsEnabled = true
        pageEvents = PagerVisibilityAction(this)
        adapterObserver = PagerAdapterObserver(this)
        addOnPageChangeListener(PageChangeListener())
        ViewUtils.onNextLayout(this, PagerUpdateAction(this))
        savedPosition = 0
    }

    /**
     * Stops the loop and moves back one page; max keeps the target at 0 when the pager is already
     * on the first page.
     */
    override fun onStart() {
        stopLoop()
        if (adapter != null) {
            setCurrentItem(max(0, currentItem - 1))
        }
    }

    /**
     * Stops the loop and moves forward one page without wrapping, so on the last page the pager
     * stays where it is.
     */
    override fun onEnd() {
        stopLoop()
        advance(false)
    }

    /**
     * With 5 pages on page 4, wrap gives 5 % 5 = 0 and returns to the first page, while no wrap
     * gives min(4, 5) = 4 and stays on the last page. A missing or empty adapter returns before
     * any move.
     */
    private fun advance(wrap: Boolean) {
        val count = if (adapter == null) 0 else adapter!!.count
        var position: Int
        if (count <= 0) {
            // There's no point in moving pages when there isn't any
            return
        } else {
            position = currentItem + 1
            if (wrap) {
                position %= count
            }
        }
        setCurrentItem(min(count - 1, position))
    }

    /**
     * Works out which directions can still scroll, using the vertical or horizontal axis per
     * isVertical. It fades only the arrows whose visibility differs from the recorded iconState,
     * then records the new state. When neither direction can scroll, the state is left as it is
     * and only animateCurrentIcons runs.
     */
    private fun playArrowAnimation(mode: AnimationMode) {
        if (!arrowsEnabled || albumArrows == null || adapter == null) { // Nothing to animate without arrows or adapter
            return
        } else {
            var previous: Boolean
            var next: Boolean
            if (isVertical) {
                previous = canScrollVertically(-1)
                next = canScrollVertically(1)
            } else {
                previous = canScrollHorizontally(-1)
                next = canScrollHorizontally(1)
            }
            val state = albumArrows!!.iconState
            // On a middle page with state NEXT_ICON, only the previous arrow fades in, because the
            // next arrow is already showing; with ALL_ICONS nothing fades.
            if (previous && next) {
                when (state) {
                    PopupArrows.IconState.NEXT_ICON -> {
                        albumArrows!!.fadeInPrevious(mode)
                    }
                    PopupArrows.IconState.PREVIOUS_ICON -> {
                        albumArrows!!.fadeInNext(mode)
                    }
                    PopupArrows.IconState.NO_ICONS -> {
                        albumArrows!!.fadeInPrevious(mode)
                        albumArrows!!.fadeInNext(mode)
                    }
                    else -> {}
                }
                // Recorded after the fades so the next call compares against what is now shown.
                albumArrows!!.iconState = PopupArrows.IconState.ALL_ICONS
            } else if (next) {
                when (state) {
                    PopupArrows.IconState.ALL_ICONS -> {
                        albumArrows!!.fadeOutPrevious(mode)
                    }
                    PopupArrows.IconState.NO_ICONS -> {
                        albumArrows!!.fadeInNext(mode)
                    }
                    PopupArrows.IconState.PREVIOUS_ICON -> {
                        albumArrows!!.fadeOutPrevious(mode)
                        albumArrows!!.fadeInNext(mode)
                    }
                    else -> {}
                }
                albumArrows!!.iconState = PopupArrows.IconState.NEXT_ICON
            } else if (previous) {
                when (state) {
                    PopupArrows.IconState.ALL_ICONS -> {
                        albumArrows!!.fadeOutNext(mode)
                    }
                    PopupArrows.IconState.NEXT_ICON -> {
                        albumArrows!!.fadeInPrevious(mode)
                        albumArrows!!.fadeOutNext(mode)
                    }
                    PopupArrows.IconState.NO_ICONS -> {
                        albumArrows!!.fadeInPrevious(mode)
                    }
                    else -> {}
                }
                albumArrows!!.iconState = PopupArrows.IconState.PREVIOUS_ICON
            } else {
                albumArrows!!.animateCurrentIcons(mode)
            }
        }
    }

    /**
     * Runs after a state restore and after a new adapter. With savedPosition 7 and 3 pages, the
     * position falls back to 0. When the pager is already on that page no page change follows, so
     * the arrows are set directly without animation.
     */
    internal fun syncToSavedPosition() {
        val pagerAdapter = if (adapter == null) 0 else adapter!!.count
        if (pagerAdapter <= 0) {
            return
        }
        if (savedPosition >= pagerAdapter) {
            savedPosition = 0
        }
        if (currentItem != savedPosition) {
            // false jumps to the page without a smooth scroll.
            setCurrentItem(savedPosition, false)
        } else {
            playArrowAnimation(AnimationMode.INSTANT)
        }
    }

    /**
     * Returns early while already looping or before the view is visible, since the timer only
     * exists then. The first run comes 4000 ms after scheduling and then every 4000 ms. Each run
     * posts to the view, so pageEvents runs on the UI thread and not on the timer thread.
     */
    private fun startLoop() {
        if (looping || !attached) {
            return
        }
        looping = true
        timerTask = object : TimerTask() {
            override fun run() {
                this@FixedViewPager.post(FragmentInvokeRunnable(this@FixedViewPager.pageEvents, 3))
            }
        }
        timer!!.scheduleAtFixedRate(timerTask!!, 4000, 4000)
    }

    /**
     * Only the task is cancelled, and purge drops it from the timer's queue, so the same timer can
     * take a new task when the loop restarts.
     */
    private fun stopLoop() {
        if (!looping) {
            return
        }
        timerTask!!.cancel()
        timerTask = null
        timer!!.purge()
        looping = false
    }

    /**
     * While swiping is off, && skips the superclass, so the pager never claims the gesture. An
     * IllegalArgumentException from the superclass is treated as not intercepting.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        try {
            return swipeEnabled && super.onInterceptTouchEvent(event)
        } catch (ex: IllegalArgumentException) {
            return false
        }
    }

    /**
     * A zero-distance fake drag runs after a layout whose bounds changed with at least one page,
     * or after any layout with exactly one page. Nothing happens unless beginFakeDrag reports that
     * the drag started.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count = if (adapter == null) 0 else adapter!!.count
        if (changed && adapter != null) {
            if (count > 0) {
                if (beginFakeDrag()) {
                    fakeDragBy(0.0f)
                    endFakeDrag()
                }
            }
        } else if (adapter != null && adapter!!.count == 1) {
            if (beginFakeDrag()) {
                fakeDragBy(0.0f)
                endFakeDrag()
            }
        }
    }

    /**
     * The cast requires a state produced by onSaveInstanceState here. The superclass state is
     * restored first, then the page is reapplied through syncToSavedPosition.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val fixedState = state as FixedSavedState
        super.onRestoreInstanceState(fixedState.superState)
        savedPosition = fixedState.position
        syncToSavedPosition()
    }

    /**
     * Wraps the superclass state together with the current page; superState!! requires the
     * superclass to return a state.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val state = FixedSavedState(superState!!)
        state.position = currentItem
        return state
    }

    /**
     * Any touch that reaches the pager cancels the loop, even when swiping is off and the event is
     * reported as unhandled. loopEnabled stays set, so the loop restarts only after the view is
     * hidden and shown again, or after setLoopEnabled(true).
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        stopLoop()
        return swipeEnabled && super.onTouchEvent(ev)
    }

    /**
     * Becoming visible creates a fresh Timer and starts the loop if it is enabled; any other
     * visibility stops the loop and cancels and drops the timer. A cancelled java.util.Timer can't
     * schedule tasks, so each showing needs a new one.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            if (!attached) {
                attached = true
                timer = Timer()
                if (loopEnabled) {
                    startLoop()
                }
            }
        } else if (attached) {
            stopLoop()
            timer!!.cancel()
            timer!!.purge()
            timer = null
            attached = false
        }
    }

    /**
     * Same teardown as hiding, for when the view leaves the window while still visible.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (attached) {
            stopLoop()
            timer!!.cancel()
            timer!!.purge()
            timer = null
            attached = false
        }
    }

    /**
     * Moves the observer from the old adapter to the new one, then calls onChanged once by hand so
     * the observer sees the new contents before any data change. Last, it jumps to savedPosition.
     * The adapter passed in must be non-null.
     */
    override fun setAdapter(adapter: PagerAdapter?) {
        if (this.adapter != null) {
            this.adapter!!.unregisterDataSetObserver(adapterObserver)
        }
        super.setAdapter(adapter)
        adapter!!.registerDataSetObserver(adapterObserver)
        this.adapterObserver.onChanged()
        syncToSavedPosition()
    }

    /**
     * Wires the arrow views' clicks to this pager and, without animation, shows or hides each
     * arrow to match the popup's current iconState. Passing null makes playArrowAnimation skip the
     * arrows from then on.
     */
    fun setAlbumArrows(popup: PopupArrows?) {
        albumArrows = popup
        if (popup != null) {
            val nextView = popup.getNextView()
            if (nextView != null) {
                nextView.setOnClickListener(ClickHandler(this, 22))
            }
            val previousView = popup.getPreviousView()
            if (previousView != null) {
                previousView.setOnClickListener(SwitchClickListener(this, 24))
            }
            when (popup.iconState) {
                PopupArrows.IconState.ALL_ICONS -> {
                    val mode = AnimationMode.INSTANT
                    popup.fadeInPrevious(mode)
                    popup.fadeInNext(mode)
                }
                PopupArrows.IconState.NEXT_ICON -> {
                    val mode = AnimationMode.INSTANT
                    popup.fadeOutPrevious(mode)
                    popup.fadeInNext(mode)
                }
                PopupArrows.IconState.NO_ICONS -> {
                    val mode = AnimationMode.INSTANT
                    popup.fadeOutPrevious(mode)
                    popup.fadeOutNext(mode)
                }
                PopupArrows.IconState.PREVIOUS_ICON -> {
                    val mode = AnimationMode.INSTANT
                    popup.fadeInPrevious(mode)
                    popup.fadeOutNext(mode)
                }
                else -> {}
            }
        }
    }

    /**
     * Set a customized duration in milliseconds for scrolling between pages.
     *
     * The custom scroller is put into the pager's mScroller field through reflection.
     *
     * @param duration the time, in ms, it takes to move between pages.
     */
    fun setAnimationDuration(duration: Int) {
        // Any reflection failure is ignored, and the pager then keeps its own scroller, so the
        // stored duration has no effect on scrolling.
        scroller.mDuration = duration
        try {
            val interpolatorField = ViewPager::class.java.getDeclaredField("mScroller")
            interpolatorField.isAccessible = true
            interpolatorField.set(this, scroller)
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalArgumentException) {
        } catch (e: IllegalAccessException) {
        }
    }

    /**
     * startLoop does nothing while the view is hidden; the stored flag lets onVisibilityChanged
     * start the loop later.
     */
    fun setLoopEnabled(loop: Boolean) {
        loopEnabled = loop
        if (loop) {
            startLoop()
        } else {
            stopLoop()
        }
    }

    /**
     * onPageScrolled fires for every scroll step, so the arrows are re-evaluated throughout a
     * swipe, but fades only happen when the arrow state changes. onPageSelected keeps
     * savedPosition current for saved state and syncToSavedPosition.
     */
    private inner class PageChangeListener : InnersenseViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            this@FixedViewPager.playArrowAnimation(AnimationMode.ANIMATE)
        }

        override fun onPageSelected(position: Int) {
            this@FixedViewPager.savedPosition = position
        }
    }

    /**
     * A non-negative mDuration replaces the duration in both startScroll overloads; for example,
     * 800 makes every page change take 800 ms, and the initial -1 leaves scrolls unchanged.
     */
    class DurationScroller : Scroller {
        // Negative keeps the duration asked by the caller
        var mDuration: Int

        constructor(context: Context, interpolator: Interpolator) : super(context,
                interpolator) {
            mDuration = -1
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            if (mDuration < 0) {
                super.startScroll(startX, startY, dx, dy, duration)
            } else {
                super.startScroll(startX, startY, dx, dy, mDuration)
            }
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            if (mDuration < 0) {
                super.startScroll(startX, startY, dx, dy)
            } else {
                super.startScroll(startX, startY, dx, dy, mDuration)
            }
        }
    }

    /**
     * position is written after the superclass data, and both Parcel constructors read it back in
     * that same order.
     */
    class FixedSavedState : AbsSavedState {

        var position: Int = 0

        internal constructor(superState: Parcelable) : super(superState) {}

        private constructor(source: Parcel) : super(source) {
            position = source.readInt()
        }

        private constructor(`in`: Parcel, classLoader: ClassLoader) : super(`in`,
                classLoader) {
            position = `in`.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(position)
        }

        /**
         * The ClassLoaderCreator overload lets the framework pass a class loader through to
         * AbsSavedState.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FixedSavedState> = object : Parcelable.ClassLoaderCreator<com.talrerel.quadenix.android.util.views.layouts.FixedViewPager.FixedSavedState> {
                override fun newArray(size: Int): Array<com.talrerel.quadenix.android.util.views.layouts.FixedViewPager.FixedSavedState?> =
                    arrayOfNulls(size)
                override fun createFromParcel(`in`: Parcel, loader: ClassLoader): FixedSavedState? =
                    FixedSavedState(`in`, loader)
                override fun createFromParcel(`in`: Parcel): FixedSavedState? = FixedSavedState(`in`)
            }
        }
    }

    object Constants {
        /** The page shown first, and the one an out of range saved position falls back to. */
        const val DEFAULT = 0
    }

    /**
     * These static entry points let code outside the class reach the private advance function and
     * the swipeEnabled field.
     */
    companion object {
        /** Moves the pager one page on, from the loop's timer action. */
        @JvmStatic
        fun advanceFrom(pager: FixedViewPager, wrap: Boolean) {
            pager.advance(wrap)
        }

        /** Turns swiping on or off, as the adapter observer decides from the page count. */
        @JvmStatic
        fun setSwipeEnabled(pager: FixedViewPager, enabled: Boolean) {
            pager.swipeEnabled = enabled
        }
    }
}
