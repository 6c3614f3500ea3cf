package com.talrerel.quadenix.android.util.views

import android.annotation.SuppressLint
import android.content.Context
import android.database.DataSetObservable
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.core.view.GestureDetectorCompat
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Photo
import com.talrerel.quadenix.core.model.objects.server.PhotoPointOfInformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import documents.DocumentModels
import android.graphics.Point
import interaction.PhotoDataObserver
import interaction.PhotoGestureListener
import interaction.PointChangeListener
import interaction.PointSelectionListener
import kotlin.math.ceil
import kotlin.math.max
import ui.GlideUtils
import app.ui.ViewUtils
import app.ui.ViewUtils2

/**
 * Image view that clips scales and crops like
 * [android.widget.ImageView.ScaleType.CENTER_CROP],
 * but also provides hooks for adding interactive elements to the displayed
 * image.
 */
class InteractiveImageView(context: Context, attrs: AttributeSet) :
        TalrerelImageView(context, attrs), PointSelectionListener {
    /**
     * Holds one of each possible state drawable, indexed by the associated
     * [PaintState]'s [PaintState.ordinal].
     */
    private val stateDrawables = arrayOfNulls<Drawable>(3)

    /**
     * Holds one of each possible state paint, indexed by the associated
     * [PaintState]'s [PaintState.ordinal].
     */
    private val statePaints = arrayOfNulls<Paint>(3)

    /**
     * Passed around in calls to glide.
     */
    private var photo: Photo? = null

    /**
     * Gets notified when the model gets changed or invalidated, and rebuilds
     * the hotspots accordingly.
     */
    private val dataObserver = PhotoDataObserver(this)

    /**
     * Actual hotspots used to draw and query about taps.
     */
    private val hotspots = mutableMapOf<Int, Hotspot>()

    /**
     * The [PointAdapter] to obtain data from. Only a non-null [PointAdapter]
     * may be set.
     */
    var adapter: PointAdapter? = null
        set(value) {
            // Throws IllegalArgumentException on null, so an adapter can be replaced but never
            // removed.
            requireNotNull(value)
            // The old adapter is unregistered first. Registering the same observer twice on a
            // DataSetObservable throws, which would otherwise happen when the same adapter is
            // assigned again.
            if (adapter != null) {
                adapter?.unregisterObserver(dataObserver)
            }
            field = value
            adapter?.registerObserver(dataObserver)
            // Notifies at once so the hotspots are rebuilt for the new adapter without waiting for
            // a data change.
            adapter?.notifyChanged()
        }

    /**
     * Stores expected photo size, used to scale points onto the displayed
     * photo.
     */
    private val photoSize = Point(0, 0)

    /**
     * Counts raw loads, so only the most recent one updates [photoSize].
     */
    private var rawLoadId = 0

    /**
     * Stores the current offset to apply to all hotspot elements, so they're
     * overlaid in the correct locations when cropping to the center of the view.
     * Hotspot layouts do not include these values.
     */
    private val photoOffset = Point(0, 0)

    /**
     * Stores the scale factor required to cause the background image to match
     * the display.
     */
    private var fitScale = 1f

    /**
     * Listeners notified when the active point changes.
     */
    private val listeners = HashSet<PointChangeListener>()

    /** Detects the gestures performed on this view. */
    var gestureDetector: GestureDetectorCompat? = null

    /** This view's current state. */
    private var state: ViewState? = null

    init {
        // Registered before the paints and state are set, so PhotoGestureListener can get a
        // reference to this view while it is only partly built.
        @Suppress("LeakingThis")
        loadWithRequestManager = true

        @Suppress("LeakingThis")
        scaleType = ScaleType.CENTER_CROP

        @Suppress("LeakingThis")
        gestureDetector = GestureDetectorCompat(context, PhotoGestureListener(this))

        // Precompute our paints.
        statePaints[PaintState.NORMAL.ordinal] = Paint()
                .apply {
                    color = ViewUtils2.getColorCompat(context, R.color.icons_trend_poi)
                    isAntiAlias = true
                }
        statePaints[PaintState.PRESSED.ordinal] = Paint()
                .apply {
                    color = ViewUtils2.getColorCompat(context, R.color.icons_trend_poi_pressed)
                    isAntiAlias = true
                }
        statePaints[PaintState.ACTIVATED.ordinal] = Paint()
                .apply {
                    color = ViewUtils2.getColorCompat(context, R.color.icons_trend_poi_activated)
                    isAntiAlias = true
                }

        // Finally, setup a default state for the view.
        setBackgroundColor(ViewUtils2.getColorCompat(context, R.color.background))
        // Picks the starting state from whether the view already has a size and a photo. With no
        // size, loading waits for onSizeChanged.
        if (width != 0 && height != 0) {
            state = ViewState.SIZED
            if (photo != null) {
                loadPhoto()
            }
        } else {
            state = if (photo != null) ViewState.PENDING else ViewState.INIT
        }
    }

    /**
     * Computes [fitScale] from [ImageView.getWidth], [ImageView.getHeight]
     * and [photoSize], then sets [photoOffset] to crop the correctly displayed
     * image to the center of the view. After invoking this method,
     * [photoOffset] will contain a non-negative number that's the required
     * location to crop the photo to the center of the view, while leaving
     * [photoSize] containing the original, unscaled, values for the photo
     * dimensions.
     */
    private fun fitPhoto() {
        // Determine final scale factor. The larger scale factor will get
        // applied to match the photo to the aspect-ratio preserving view
        // size, when displayed centered and unscaled.
        val scale = PointF(1f, 1f)
        // Worked example: a 1000x500 view and a 2000x2000 photo give scale.x 0.5, scale.y 0.25 and
        // fitScale 0.5. Photo dimensions of zero would make these divisions produce infinite or
        // NaN scales.
        scale.x = width.toFloat() / photoSize.x.toFloat()
        scale.y = height.toFloat() / photoSize.y.toFloat()
        fitScale = max(scale.x, scale.y)

        // Calculate required photo offset, so that the final crop shows the
        // center of the image.
        photoOffset.x = 0
        photoOffset.y = 0
        // With the example numbers, targetHeight is ceil(0.5 * 2000) = 1000 and dif is 1000, so
        // offset.y is 500. The offset is in unscaled photo pixels, not view pixels.
        if (scale.x > scale.y) {
            // Photo width will win.
            val targetHeight = ceil((scale.y / scale.x * photoSize.y).toDouble()).toInt()
            val dif = photoSize.y - targetHeight

            // Center the crop vertically, so half of this.
            photoOffset.y = dif / 2
        } else {
            // Photo height should win. Scale needs to get applied to target
            // width.
            val targetWidth = ceil((scale.x / scale.y * photoSize.x).toDouble()).toInt()
            val dif = photoSize.x - targetWidth

            // Center the crop horizontally, so half of this.
            photoOffset.x = dif / 2
        }
    }

    /**
     * Sees if a hotspot lies underneath the given [x, y]. If it does, it'll be
     * selected, or deselected if it was already active; otherwise any current
     * selection is cleared.
     *
     * @param x Checked 'X' coordinate.
     * @param y Checked 'Y' coordinate.
     * @return True if an adapter is set, so the tap got handled.
     */
    fun hitTest(x: Float, y: Float): Boolean {
        adapter?.apply {
            for ((id, spot) in hotspots) {
                // Iteration follows the order in which hotspots were built, so where hotspots
                // overlap, the first one built wins.
                if (spot.hitBounds.contains(x.toInt(), y.toInt())) {
                    // Is selected ID being re-selected, deselect instead?
                    if (activeId == id) {
                        activeId = -1
                        listeners.forEach {
                            it.onPointChanged(this@InteractiveImageView, null)
                        }
                    } else {
                        // Select the new ID.
                        select(id)
                        listeners.forEach {
                            it.onPointChanged(
                                    this@InteractiveImageView,
                                    points[id]
                            )
                        }
                    }
                    invalidate()

                    return true
                }
            }
            // No match.
            activeId = -1
            listeners.forEach { it.onPointChanged(this@InteractiveImageView, null) }

            // Returns true to indicate we sort of handled this event.
            return true
        }

        // Can't handle a touch by default unless adapter is valid.
        return false
    }

    /**
     * Sets the photo to display. The load starts right away unless the view
     * hasn't been sized yet.
     *
     * @param photo The photo to display.
     */
    fun setPhoto(photo: Photo) {
        this.photo = photo
        // Old hotspots are dropped right away, so markers at the previous photo's coordinates are
        // never drawn over the new one.
        hotspots.clear()
        when (state) {
            // Before the first size change, the load is deferred and onSizeChanged starts it.
            ViewState.INIT, ViewState.PENDING -> state = ViewState.PENDING
            else -> {
                state = ViewState.LOADING
                loadPhoto()
            }
        }
    }

    private fun loadPhoto() {
        // Load the raw, full-size photo first. This will ensure we immediately
        // have reasonable final-view size values.
        setBackgroundColor(ViewUtils2.getColorCompat(context, R.color.background))
        hotspots.clear()
        // Point locations are in full-size photo pixels, so photoSize has to come from this raw
        // load's intrinsic size and not from the displayed image. Hotspots are built only after
        // that size is known.
        val loadId = ++rawLoadId
        val rawTarget =
                object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}
                    override fun onLoadFailed(errorDrawable: Drawable?) {}
                    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
                        // Only the latest raw load may update the size and hotspots.
                        if (loadId != rawLoadId) return
                        val widthPx = drawable.intrinsicWidth
                        val heightPx = drawable.intrinsicHeight
                        photoSize.x = widthPx
                        photoSize.y = heightPx
                        fitPhoto()
                        buildHotspots()
                    }
                }
        val rawRequest =
                Glide.with(context)
                        .load(DocumentModels.toGlideModel(photo!!.asDocument()))
                        .apply(RAW_OPTIONS)
        rawRequest.into(rawTarget)

        // Then load the displayed photo into this view.
        val thumbRequest: RequestBuilder<Drawable> =
                Glide.with(context)
                        .load(DocumentModels.toGlideModel(photo!!.asDocument()))
                        .apply(GLIDE_OPTIONS)
        GlideUtils.prepare(thumbRequest)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // On error, just set the pending color to the background color.
                        state = ViewState.SIZED
                        setBackgroundColor(ViewUtils2.getColorCompat(context, R.color.background))
                        // Returning false lets the target still show its error placeholder.
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        // LOADED is the only state in which onDraw paints hotspots, so markers
                        // never appear over the placeholder background.
                        state = ViewState.LOADED
                        // The background colour only stood in while the photo loaded.
                        ViewUtils.clearBackground(this@InteractiveImageView)
                        return false
                    }
                })
                .into(this)
    }

    /**
     * (Re)builds the set of displayed hotspots from the adapter. This method
     * will also force a redraw of the view upon its completion.
     */
    fun buildHotspots() {
        hotspots.clear()
        adapter?.apply {
            // Each point is rebuilt from the current fitScale and photoOffset, so this has to run
            // after fitPhoto.
            for (entry in points.entries) {
                buildHotspot(Point(entry.value.x.toInt(), entry.value.y.toInt()), entry.key)
            }
        }
        invalidate()
    }

    private fun buildHotspot(hotspotLocation: Point, id: Int) {
        // Need to scale and offset the given hotspot location, since some
        // portion of the background and hotspot will be cropped off.
        val spot = Hotspot()

        // Offset is subtracted in photo pixels before scaling to view pixels. In the fitPhoto
        // example, point (1000, 1000) maps to (500, 250), which is the centre of the 1000x500
        // view.
        val x = ((hotspotLocation.x - photoOffset.x) * fitScale).toInt()
        val y = ((hotspotLocation.y - photoOffset.y) * fitScale).toInt()
        val drawable =
                stateDrawables[PaintState.NORMAL.ordinal]
                        ?: (stateDrawables[PaintState.PRESSED.ordinal]
                                ?: stateDrawables[PaintState.ACTIVATED.ordinal])
        // With none of the three drawable slots set, the hotspot falls back to a 5 px square.
        val width = drawable?.intrinsicWidth ?: 5
        val height = drawable?.intrinsicHeight ?: 5

        // Construct a circular outline that we can test for intersection with.
        spot.outline
                .addCircle(
                        x.toFloat(),
                        y.toFloat(),
                        max(height, width) / 1.5f,
                        Path.Direction.CW
                )
        spot.outline.close()

        // Does computing bounds of a path give the path's actual bounds, or
        // the bounds of its control points?
        spot.drawBounds.set(x - width / 2, y - height / 2, x + width / 2, y + height / 2)
        val bounds = RectF()
        spot.outline.computeBounds(bounds, false)
        // Sets left, top, right and bottom from the circle's float bounds, truncated toward zero.
        spot.hitBounds[bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt()] =
                bounds.bottom.toInt()
        hotspots[id] = spot
    }

    override fun onPointSelected(point: PhotoPointOfInformation?) {
        // Without an adapter the selection is ignored, although the view still redraws.
        adapter?.apply {
            if (point != null) {
                select(point.id.toInt())
            } else {
                activeId = -1
            }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing to draw without an adapter.
        adapter ?: return

        if (state == ViewState.LOADED) {
            // Only draw anything fancy if our background has been loaded.
            for ((id, spot) in hotspots) {
                // Determine which state drawable to pick.
                var s = PaintState.NORMAL
                // The pressed state takes precedence over the activated state when one point is
                // both.
                if (id == adapter!!.pressedId) {
                    s = PaintState.PRESSED
                } else if (id == adapter!!.activeId) {
                    s = PaintState.ACTIVATED
                }
                // Each state slot may be empty. The paint fills the hit outline, and a drawable,
                // if set, is drawn inside drawBounds.
                if (statePaints[s.ordinal] != null) {
                    canvas.drawPath(spot.outline, statePaints[s.ordinal]!!)
                }
                if (stateDrawables[s.ordinal] != null) {
                    stateDrawables[s.ordinal]?.apply {
                        bounds = spot.drawBounds
                        draw(canvas)
                    }
                }
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // A new size changes fitScale and photoOffset, so the photo is reloaded to recompute them
        // and rebuild the hotspots.
        if (state == ViewState.INIT) {
            state = ViewState.SIZED
        } else if (photo != null) {
            loadPhoto()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The gesture detector sees every event before the cases below, including events that
        // return early.
        gestureDetector!!.onTouchEvent(e)
        when (e.action) {
            // Any press highlight is cleared on release or cancel, whether or not a tap was
            // recognised.
            MotionEvent.ACTION_UP -> {
                adapter?.apply {
                    pressedId = -1
                    invalidate()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                adapter?.apply {
                    pressedId = -1
                    invalidate()
                }
                return true
            }
            // Returning true for ACTION_DOWN is what keeps the later events of the gesture coming
            // to this view. pressedId changes only when the touch lands on a hotspot.
            MotionEvent.ACTION_DOWN -> {
                val x = e.x
                val y = e.y
                adapter?.apply {
                    // Search through hotspots looking for one that
                    // includes the given location.
                    hotspots.entries.firstOrNull {
                        it.value.hitBounds.contains(x.toInt(), y.toInt())
                    }?.let {
                        pressedId = it.key
                        invalidate()
                    }
                }
                return true
            }
            else -> {
                return super.onTouchEvent(e)
            }
        }
    }

    /** Describes the possible states this view might be in. */
    enum class ViewState {
        /**
         * Indicates a state in which the view just got created, but no loads were
         * requested yet.
         */
        INIT,

        /**
         * Indicates a state in which the view expects to have the correct size,
         * but where no loads were started yet.
         */
        SIZED,

        /**
         * Indicates a state in which loads have just been started, and where no
         * full-res photo is available yet.
         */
        LOADING,

        /**
         * Similar to [LOADING], but indicates that the next load
         * needs to happen on the next size change.
         */
        PENDING,

        /**
         * Indicates a state in which the final background is loaded, and can be
         * drawn.
         */
        LOADED;
    }

    /** State enum used to describe the different paint elements passed to the view. */
    private enum class PaintState {
        /** Indicates a state where a point is neither active nor pressed. */
        NORMAL,

        /** Indicates a state where a point is being pressed. */
        PRESSED,

        /** Indicates a state where a point is active, so selected for viewing. */
        ACTIVATED;
    }

    /**
     * Finished drawable and touch object, that holds all the relevant bits
     * required for hit detection and drawing.
     */
    private class Hotspot {
        /** Hit test outline. */
        val outline = Path()

        /** Final size of outline for overlay painting. */
        val drawBounds: Rect = Rect()

        /** Bounds hit testing shortcut. */
        val hitBounds: Rect = Rect()
    }

    companion object {
        /** Options for the photo displayed in the view. */
        val GLIDE_OPTIONS = RequestOptions().sizeMultiplier(0.75f).error(R.drawable.placeholder_photo_error)

        /** Options for the raw load, used to read the photo's size. */
        val RAW_OPTIONS = RequestOptions().dontTransform()
    }

    /**
     * Holds the points displayed in the view's overlay, along with the ids of
     * the currently pressed and active points.
     */
    class PointAdapter : DataSetObservable() {
        /**
         * Map of points displayed by this view instance where the integer key is
         * the point's unique ID.
         */
        val points = mutableMapOf<Int, PhotoPointOfInformation>()

        /**
         * [points] id of the currently pressed [PhotoPointOfInformation]
         * element, or -1 if no such element exists.
         */
        var pressedId = -1

        /**
         * [points] id of the currently active [PhotoPointOfInformation]
         * element, or -1 if no such element exists.
         */
        var activeId = -1

        /**
         * Makes the point with the given id the active one, or clears the
         * active point if no such point exists.
         *
         * @param targetId Expected id to update the [activeId]'s value to.
         */
        fun select(targetId: Int) {
            // activeId only ever holds a key of points or -1. An unknown id clears the selection.
            activeId = if (targetId in points) {
                targetId
            } else {
                -1
            }
        }
    }
}
