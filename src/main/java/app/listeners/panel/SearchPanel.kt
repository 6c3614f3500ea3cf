/*
 * Defines a panel contract whose buttons follow the current item unless a state is forced on them,
 * plus the helpers that implement its pieces. SearchFieldsView builds a grid of text inputs from a
 * Search's fields in simple or advanced mode and fills them from the search. Its saveValues writes
 * the inputs back and reports whether the search's state hash changed. setup must run before
 * onBind, because onBind schedules rebuildGrid on the main-thread handler and that rebuild
 * dereferences listener and divides by columnCount. SearchPanelState keeps navigation, button
 * states and a lazily created search; AnimatedButtons fades buttons and their container, and
 * ButtonStates resolves forced states over raw ones.
 */
package app.listeners.panel

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentManager
import androidx.gridlayout.widget.GridLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.ui.AnimationBuilder
import app.ui.AnimationMode
import app.ui.AnimationType
import app.ui.FlavorStrings
import app.ui.ViewUtils
import app.ui.ViewUtils2
import app.ui2.ActivityWrapper
import app.ui2.TextInputs
import app.selection.CatalogItemSelection
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.DecimalEditText
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.core.model.enums.fields.FieldSearchType
import com.talrerel.quadenix.core.model.enums.fields.FieldType
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Field
import com.talrerel.quadenix.core.model.objects.runtime.search.generic.Search
import app.common.Pair as Pair2
import app.listeners.panel.FocusLostListener as SearchFieldFocusListener
import java.io.Serializable
import java.math.BigDecimal

/**
 * A panel contract: it observes items, registers views and drives a set of enum-keyed buttons.
 */
interface SearchPanel<ITEM, BUTTON : Enum<*>> : Screen, ItemObserver<ITEM>, ViewRegistry {
    /** Forces the state of a button, whatever the current item says. */
    fun setButtonForcedState(id: BUTTON, forced: Boolean)

    /** Gives a button back the state the current item says. */
    fun clearButtonForcedState(id: BUTTON)

    /**
     * By default a click drops the forced state, so the button again follows the current item.
     */
    fun onButtonClicked(button: BUTTON) = clearButtonForcedState(button)

    /** Unregisters a listener of the panel. */
    fun onSelectionChanged(obj: Any?)

    fun selectItem(item: CatalogItemSelection.Item)

    /**
     * By default, clicking an item selects it.
     */
    fun onItemClicked(item: CatalogItemSelection.Item) = selectItem(item)

    /** Registers a listener of the panel. */
    fun onDataChanged(obj: Any?)

    fun openSearchPage(index: Int, source: BaseFragment.Mode, fragmentManager: FragmentManager?)

    /**
     * The state set here stays until clearButtonForcedState runs, for example through the default
     * onButtonClicked.
     */
    fun setButtonState(
        button: BUTTON,
        checked: Boolean,
    ) = setButtonForcedState(button, checked)

    fun clearSearch()

    /**
     * Subclasses supply the field lists, labels and column spans; this class lays out the inputs,
     * fills them and saves them.
     */
    abstract class SearchFieldsView<FIELD : Field<*>>(
        root: View,
    ) : ActivityWrapper(root) {

        // Looked up lazily, so the views are resolved on first use after the root exists.
        val grid: GridLayout by lazy { findView(R.id.string_search_grid) as GridLayout }
        private val advancedText: TextView by lazy { findView(R.id.string_search_advanced) as TextView }
        private val applyText: TextView by lazy { findView(R.id.string_search_apply) as TextView }
        private val resetText: TextView by lazy { findView(R.id.string_search_reset) as TextView }
        private val backgroundView: View by lazy { findView(R.id.string_search_background) }
        val containerView: View by lazy { findView(R.id.string_search_container) }
        private val buttonsView: View by lazy { findView(R.id.string_search_buttons) }
        private val innerBackgroundView: View by lazy { findView(R.id.string_search_innerbackground) }
        // Passed as the isSmallDevice argument of getFieldColumns and getFieldSpan while the grid
        // is built.
        var resetOnHide = false
        // Passed to scheduleReveal by onBind: true builds the grid at once, false after a 1000 ms
        // delay.
        var applyOnStart = false
        @JvmField
        var advancedMode = false
        // Set in onBind; when true the toggle label names the other mode, otherwise the toggle is
        // faded out.
        var hasAdvanced = false
        // Stays 0 until setup sets it to 2; rebuildGrid divides by it, so a rebuild before setup
        // fails.
        var columnCount = 0
        @JvmField
        val handler = Handler(Looper.getMainLooper())
        // setup sets this to true, so the instant hide in onBind gets past the early return in
        // animateVisibility and actually runs.
        private var expanded = false

        /** Whether the fields are shown. */
        val isExpanded: Boolean
            get() = expanded
        // Baseline for saveValues, taken in setup and renewed on every save.
        private var stateHash = 0
        private var search: Search<FIELD>? = null
        // One input per CONTAINS field and two (minimum, maximum) per MINMAX field, rebuilt on
        // every rebuildGrid.
        private val fields = HashMap<FIELD, Array<EditText>>()
        // Receives every view removed by clearGrid and provides the view provider used to create
        // inputs.
        private var listener: ViewRegistry? = null
        @JvmField
        var onApply: (() -> Unit)? = null
        @JvmField
        var onReset: (() -> Unit)? = null
        // Left, top, right, bottom padding for descriptions: only the top is set, 16 dp converted
        // to pixels.
        private val padding: IntArray by lazy {
            intArrayOf(0, android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt(), 0, 0)
        }

        /** Binds the view: the same as onBind. */
        fun bind(bundle: Bundle?) = onBind(bundle)

        // The cast is unchecked, so a search of another field type fails only when its fields are
        // used.
        @Suppress("UNCHECKED_CAST")
        fun setup(
            search: Search<*>,
            listener: ViewRegistry,
            resetOnHide: Boolean,
            applyOnStart: Boolean,
            onApply: () -> Unit,
            onReset: () -> Unit,
        ) {
            this.search = search as Search<FIELD>
            this.listener = listener
            this.onApply = onApply
            this.onReset = onReset
            this.resetOnHide = resetOnHide
            this.applyOnStart = applyOnStart
            expanded = true
            columnCount = 2
            stateHash = search.stateHashCode()
        }

        // The grid is cleared first because clearGrid needs listener, and pending callbacks are
        // removed so a delayed rebuild cannot run after listener is null.
        override fun release() {
            clearGrid()
            search = null
            listener = null
            onApply = null
            onReset = null
            handler.removeCallbacksAndMessages(null)
            fields.clear()
        }

        /** The grid holding the inputs, resized and faded when the mode changes. */
        val fieldsContainer: GridLayout
            get() = grid

        /** Builds the inputs of the current mode at once. */
        fun prepareFields() = rebuildGrid()

        /** Puts the search's values into the inputs. */
        fun showFields() = fillFieldTexts()

        fun clearGrid() {
            var i = 0
            val l = grid.childCount
            while (i < l) {
                // Each child goes to the listener before all children are removed at once.
                listener!!.addView(grid.getChildAt(i))
                ++i
            }
            grid.removeAllViews()
        }

        fun scheduleReveal(immediately: Boolean) {
            // Cancelling first means only the latest requested rebuild runs.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(
                { rebuildGrid() },
                (if (immediately) 0 else 1000).toLong()
            )
        }

        // itemCount is a running cell index in the grid (column = index % columnCount, row = index
        // / columnCount) that places inputs and leaves a row above them for descriptions.
        private fun rebuildGrid() {
            clearGrid()
            var x: Int
            var y: Int
            val items = if (advancedMode) getFields() else getSimpleFields()
            var width: Int
            fields.clear()
            var i = 0
            var itemCount = 0
            var currYPrim = 0
            for (field in items) {
                width = getFieldColumns(field, resetOnHide)
                val isMinMax = field.searchType == FieldSearchType.MINMAX
                val extraCount = if (isMinMax) 1 else 0
                // One slot per input: one for CONTAINS, two for MINMAX.
                val Xis = IntArray(extraCount + 1)
                val Yis = IntArray(extraCount + 1)
                val dXis = IntArray(extraCount + 1)
                for (j in 0..extraCount) {
                    val newItem = isMinMax && j == 0
                    var xiYi: IntArray = intArrayOf(itemCount % columnCount, itemCount / columnCount)
                    // A MINMAX pair starts on a fresh row: from column 1 with 2 columns, itemCount
                    // skips to the next row start.
                    if (newItem && xiYi[0] != 0) {
                        itemCount += columnCount - xiYi[0]
                        xiYi = intArrayOf(itemCount % columnCount, itemCount / columnCount)
                    }
                    // make sure we pick next row
                    if (xiYi[0] == 0) {
                        // Any input that would land in column 0 skips a whole row. With 2 columns
                        // and width 1: the first field goes from index 0 to 2, cell (0,1), with
                        // its description at (0,0); the next lands at (1,1) without a skip; a
                        // following MINMAX goes from 4 to 6, filling (0,3) and (1,3), with its
                        // description at row 2.
                        itemCount += columnCount
                        xiYi = intArrayOf(itemCount % columnCount, itemCount / columnCount)
                    }
                    Xis[j] = xiYi[0]
                    Yis[j] = xiYi[1]
                    // jump in advance, for the next iteration.
                    dXis[j] = width
                    // Width 2 with 2 columns moves the next input to column 0, which then triggers
                    // the row skip.
                    itemCount += width
                }
                // grid position of the description: one row above the first input
                currYPrim = columnCount * (Yis[0] - 1) + Xis[0]

                // create views
                val parent = grid
                val viewProvider = listener!!.getViews()
                var ti: String = getFieldName(context, field)
                val tis: String = getFieldTitle(context, field)
                // The name is kept only when it is non-empty and the title is empty; otherwise the
                // title is used.
                if (ti.isEmpty() || tis.isNotEmpty()) ti = tis
                // Only CONTAINS and MINMAX are supported; any other search type throws.
                val columnTexts = when (field.searchType) {
                    FieldSearchType.CONTAINS -> arrayOf(ti)
                    FieldSearchType.MINMAX ->
                        arrayOf(
                            FlavorStrings.getHostString(this, R.string.minimum),
                            FlavorStrings.getHostString(this, R.string.maximum)
                        )
                    else -> throw IllegalArgumentException("Unsupported search type : " + field.searchType)
                }
                val isNumeric = field.type == FieldType.NUMERIC
                // Only simple mode attaches the focus-lost listener, and only text inputs receive
                // it.
                val focusListeners = if (advancedMode) emptyArray<View.OnFocusChangeListener>()
                else arrayOf<View.OnFocusChangeListener>(SearchFieldFocusListener(this))
                val editTexts = Array(columnTexts.size) {
                    val columnText = columnTexts[it]
                    // Numeric inputs are cast to DecimalEditText, which throws if the created
                    // input is another class; the default value is turned off and the constraints
                    // are applied.
                    val rez = if (isNumeric)
                        TextInputs.createWithType(parent, columnText, true, TextInputs.InputType.NUMBER, viewProvider)
                            .apply { (input as DecimalEditText).apply {
                                setUseDefaultValue(false)
                                setConstraints(2, 6, 100000.toBigDecimal(), BigDecimal.ZERO) } }
                    else TextInputs.create(parent, columnText, viewProvider, *focusListeners)
                    // Hints are shown only on MINMAX inputs.
                    rez.inputLayout.isHintEnabled = isMinMax
                    addToGrid(parent, rez.parent, Xis[it], dXis[it], Yis[it])
                    rez.input
                }
                // Inputs are stored in label order (index 0 minimum, 1 maximum), the order that
                // fillFieldTexts and saveValues rely on.
                fields[field] = editTexts

                // add text
                val descriptionSpan = getFieldSpan(field, resetOnHide)
                // A description comes from the subtitle, falling back to the default value; when
                // both are empty nothing is added.
                if (advancedMode) {
                    ti = getFieldSubtitle(context, field)
                    if (ti.isEmpty()) ti = getFieldDefaultValue(context, field)
                    if (ti.isNotEmpty()) {
                        // which column
                        x = currYPrim % columnCount
                        // which row
                        y = currYPrim / columnCount
                        // the color of the description to be added
                        val textColor = colors[i++ % colors.size]
                        val item = TalrerelTextView(context)
                        item.text = ti
                        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_small))
                        item.gravity = Gravity.START
                        item.setTextColor(textColor)
                        item.setPadding(padding[0], padding[1], padding[2], padding[3])
                        addToGrid(grid, item, x, descriptionSpan, y)
                    }
                }
            }
            // Called after every rebuild with the complete map.
            onFieldsFilled(fields)
        }

        // Width 0 with weight 1 lets the grid share space between columns by weight; existing
        // layout params are copied, not reused.
        fun addToGrid(layout: GridLayout, view: View, column: Int, columnSize: Int, row: Int) {
            val params = if (view.layoutParams != null) {
                GridLayout.LayoutParams(view.layoutParams)
            } else {
                GridLayout.LayoutParams()
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = 0
            params.columnSpec = GridLayout.spec(column, columnSize, 1.0f)
            params.rowSpec = GridLayout.spec(row, 1, 1.0f)
            params.setGravity(Gravity.NO_GRAVITY)
            layout.addView(view, params)
        }

        open fun onFieldsFilled(fields: Map<FIELD, Array<EditText>>) {}

        // Hides the panel instantly, wires click listeners with ids 0 and 1, picks the modes, sets
        // the labels, column count and colors, and then schedules the grid.
        override fun onBind(savedInstanceState: Bundle?) {
            // init view
            animateVisibility(false, AnimationMode.INSTANT)
            backgroundView.setOnClickListener(SearchViewClickListener(this, 0))
            applyText.setOnClickListener(SearchActionClickListener(this, 0))
            // Only a simple search that allows advanced gets the toggle; a search that is not
            // simple starts in advanced mode.
            hasAdvanced = isSimpleSearch() && canUseAdvanced()
            advancedMode = !isSimpleSearch()
            updateLabels(false)

            advancedText.setOnClickListener(SearchViewClickListener(this, 1))
            resetText.setOnClickListener(SearchActionClickListener(this, 1))
            // Set before any child is added by the scheduled rebuild.
            grid.columnCount = columnCount
            var i = 0
            // Colors are resolved into the companion array, which every instance shares.
            while (i < colorResIds.size) {
                colors[i] = ViewUtils2.getColorCompat(context, colorResIds[i])
                ++i
            }
            scheduleReveal(applyOnStart)
        }

        // Null values become empty strings; a TEXT field of MINMAX type shows textMainValue in
        // both inputs, and unsupported types throw.
        fun fillFieldTexts() {
            for ((key, value) in fields) {
                val texts: Array<String>
                val type = key.type
                texts = when (key.searchType) {
                    FieldSearchType.CONTAINS -> arrayOf(
                        when (type) {
                            FieldType.NUMERIC -> {
                                key.numericMainValue?.toPlainString()
                            }
                            FieldType.TEXT -> {
                                key.textMainValue
                            }
                            else -> throw IllegalArgumentException("Unsupported type : $type")
                        } ?: ""
                    )
                    FieldSearchType.MINMAX -> arrayOf(
                        when (type) {
                            FieldType.NUMERIC -> key.numericMinValue?.toPlainString()
                            FieldType.TEXT -> key.textMainValue
                            else -> throw IllegalArgumentException("Unsupported type : $type")
                        } ?: "",
                        when (type) {
                            FieldType.NUMERIC -> key.numericMaxValue?.toPlainString()
                            FieldType.TEXT -> key.textMainValue
                            else -> throw IllegalArgumentException("Unsupported type : $type")
                        } ?: ""
                    )
                    else -> throw IllegalArgumentException("Unsupported search type : " + key.searchType)
                }
                // texts has as many entries as the field's inputs, because both follow the same
                // search type.
                for (i in value.indices)
                    value[i].setText(texts[i])
            }
        }

        /** Columns the description of [field] spans in advanced mode. */
        abstract fun getFieldSpan(field: FIELD, isSmallDevice: Boolean): Int
        /** The description shown above [field] in advanced mode. */
        abstract fun getFieldSubtitle(context: Context, field: FIELD): String
        /** The description used when [getFieldSubtitle] is empty. */
        abstract fun getFieldDefaultValue(context: Context, field: FIELD): String
        /** The fields of the advanced mode. */
        abstract fun getFields(): List<FIELD>
        // Consulted only when isSimpleSearch is true.
        abstract fun canUseAdvanced(): Boolean
        /** The fields of the simple mode. */
        abstract fun getSimpleFields(): List<FIELD>
        // Decides in onBind whether the panel starts in simple or advanced mode.
        abstract fun isSimpleSearch(): Boolean
        /** A short name, which wins over [getFieldName] when not empty. */
        abstract fun getFieldTitle(context: Context, field: FIELD): String
        // Fallback label, used when getFieldTitle is empty.
        abstract fun getFieldName(context: Context, field: FIELD): String
        /** Columns the inputs of [field] span. */
        abstract fun getFieldColumns(field: FIELD, isSmallDevice: Boolean): Int

        /** Drops the inputs shown. */
        open fun clearSearchFields() = clearGrid()

        fun saveValues(): Boolean {
            // After the reset, only fields that currently have inputs are written back.
            search!!.reset()
            for ((key, value) in fields) {
                val texts = Array(value.size) {
                    value[it].text.toString()
                }
                search!!.saveValue(key, *texts)
            }
            // Returns true only when the hash differs from the last setup or save; saving the same
            // text twice returns false the second time.
            val hash = search!!.stateHashCode()
            val hasNewState = stateHash != hash
            stateHash = hash
            return hasNewState
        }

        // Apply and reset fade in only in advanced mode, and the toggle text names the mode it
        // switches to.
        fun updateLabels(animate: Boolean) {
            val animationMode = if (animate) AnimationMode.ANIMATE else AnimationMode.INSTANT
            if (hasAdvanced) {
                val advancedSearchStringId = if (advancedMode) R.string.simple_search else R.string.advanced_search
                if (animate) ViewUtils.setTextWithDefaultFade(advancedText, FlavorStrings.getHostString(this, advancedSearchStringId)) else advancedText.setText(advancedSearchStringId)
            } else {
                AnimationBuilder.create(advancedText, AnimationType.ALPHA_OUT).apply { animType = animationMode }.start()
            }
            AnimationBuilder.create(applyText, if (advancedMode) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).apply { animType = animationMode }.start()
            AnimationBuilder.create(resetText, if (advancedMode) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).apply { animType = animationMode }.start()
        }

        // Does nothing if already in the requested state. The container animates only after the
        // background's animation ends; the inner background and buttons animate at the same time,
        // the buttons over 380 ms.
        fun animateVisibility(expand: Boolean, animationType: AnimationMode) {
            if (expanded == expand) return
            expanded = expand
            AnimationBuilder.create(backgroundView, if (expand) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).apply {
                animType = animationType
                keepVisible = true
                onEnd = {
                    AnimationBuilder.create(containerView, if (expand) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT).apply {
                        keepVisible = true
                        animType = animationType
                    }.start()
                }
            }.start()
            AnimationBuilder.create(innerBackgroundView, if (expand) AnimationType.FROM_SIDE_VERTICAL else AnimationType.TO_THE_BOTTOM).apply {
                interpolator = FastOutSlowInInterpolator()
                animType = animationType
            }.start()
            AnimationBuilder.create(buttonsView, if (expand) AnimationType.FROM_SIDE_VERTICAL else AnimationType.TO_THE_BOTTOM).apply {
                animationDuration = 380L
                animType = animationType
            }.start()
        }

        // These arrays are shared by every instance, and any onBind refills colors.
        companion object {
            @ColorRes
            private val colorResIds = intArrayOf(
                R.color.orange_600,
                R.color.purple_600,
                R.color.cyan_700,
                R.color.brown_600,
                R.color.light_green_800
            )

            @ColorInt
            private val colors = IntArray(colorResIds.size)
        }
    }

    /**
     * Persists navigation, button states and a search that is created on demand.
     */
    abstract class SearchPanelState<ITEM : CatalogItemSelection.Item, BUTTON, SEARCH : Search<*>> : Serializable {
        /** The id of the view the navigation shows its fragments in. */
        var index = 0

        /** The navigation, built once the container is open. */
        var navigation: CatalogItemSelection<ITEM>? = null

        /**
         * The same object as navigation.
         */
        val items: CatalogItemSelection<ITEM>?
            get() = navigation

        /** The items of the navigation, which a new navigation starts from. */
        val navigationStack: List<ITEM>
            get() = navigation?.entries ?: emptyList()

        /**
         * Same as navigationStack: empty when there is no navigation.
         */
        val savedNavigation: List<ITEM>
            get() = navigationStack

        /**
         * Can be replaced whole; buttons returns whichever instance is current.
         */
        var buttonStates = ButtonStates<BUTTON>()

        val buttons: ButtonStates<BUTTON>
            get() = buttonStates

        /**
         * The search is created on first access and then reused.
         */
        val search: SEARCH by lazy {
            createSearch()
        }

        abstract fun createSearch(): SEARCH
    }

    /**
     * Every button starts hidden and the container counts as hidden.
     */
    open class AnimatedButtons(
        private val container: View,
        private val showAnimation: AnimationType,
        private val hideAnimation: AnimationType,
        data: Map<out Enum<*>, View>,
    ) {
        private val buttons = HashMap<Enum<*>, Pair2<View, Boolean>>()
        private var visible = false

        init {
            for ((key, value) in data) {
                buttons[key] = Pair2(value, false)
            }
        }

        /**
         * An unknown key throws. Setting the current value does nothing; otherwise the button
         * fades. The container animates only when the "any button visible" flag flips: showing the
         * first button shows it, and hiding the last one hides it.
         */
        fun setButtonVisible(key: Enum<*>, visible: Boolean) {
            val state = buttons[key]!!
            if (visible == state.second) return
            // The pair is changed in place, so the map needs no new entry.
            state.second = visible
            AnimationBuilder.create(
                state.first,
                if (state.second) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT
            ).apply {
                keepVisible = true
            }.start()
            val oldVisible = this.visible
            this.visible = buttons.values.any { entry -> entry.second }
            if (this.visible == oldVisible) return
            AnimationBuilder.create(
                container,
                if (this.visible) showAnimation else hideAnimation
            ).start()
        }

        /**
         * Throws for a key not given at construction.
         */
        fun getButton(key: Enum<*>): View = buttons[key]!!.first
    }

    /**
     * Raw, forced and pressed states are kept apart; pressed does not affect getState.
     */
    class ButtonStates<BUTTON> {
        private val buttonsRawStates = HashMap<BUTTON, Boolean>()
        val buttonsForcedStates = HashMap<BUTTON, Boolean>()
        private val pressed = HashSet<BUTTON>()

        /**
         * A forced entry wins even when it is false; a button with no raw state reads as false.
         */
        fun getState(button: BUTTON): Boolean = if (buttonsForcedStates.containsKey(button)) buttonsForcedStates[button]!! else buttonsRawStates[button] == true

        fun setRawState(button: BUTTON, state: Boolean) {
            buttonsRawStates[button] = state
        }

        /** Whether the button is shown: its raw state. */
        fun setVisible(button: BUTTON, visible: Boolean) = setRawState(button, visible)

        /** Whether the button is shown pressed. */
        fun setActive(button: BUTTON, active: Boolean) = setPressed(button, active)

        /**
         * setActive and setSelected both write the same pressed set.
         */
        fun setSelected(button: BUTTON, selected: Boolean) = setPressed(button, selected)

        fun isPressed(button: BUTTON): Boolean = pressed.contains(button)

        fun setPressed(button: BUTTON, value: Boolean) {
            if (value) pressed.add(button) else pressed.remove(button)
        }
    }
}
