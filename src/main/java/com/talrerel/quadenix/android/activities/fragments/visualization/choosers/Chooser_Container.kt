package com.talrerel.quadenix.android.activities.fragments.visualization.choosers

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.configurator.AppContext
import app.configurator2.ConfigurableTargetsCallable
import targeting.TargetRequest
import app.configurator.toolbox.ChooserRequest
import app.execution.CatalogCreator
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import app.configurator2.ChooserScreen
import app.listeners.CallbackDispatcher2
import app.listeners.panel.ShadeSelectionScreen
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import callbacks.ToolTarget
import chooser.ChooserCheckListener
import chooser.ChooserClickListener
import chooser.ChooserTargetsCallback
import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.quadenix.core.model.utils.parts.AutoApplyMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The part chooser shown in the configurator's right container: the shades and accessories the
 * user can put on the targets of the selected furniture, one navigation per section.
 */
class Chooser_Container : Fragment() {
    private var target: ToolTarget? = null

    /** The navigations by section (ordinal of [ChooserScreen.ChooserSection]). */
    private val navigations = LinkedHashMap<Int, ChooserNavigation_Base>()

    private var currentNavigation = -1

    /** The shade screen bound to the chooser; it keeps the targets and the section shown. */
    @JvmField
    var shadeScreen: ShadeSelectionScreen? = null

    private var loading: Disposable? = null

    /** The targets last loaded, shown when no shade screen keeps them. */
    private var targets: ShadeSelectionScreen.ShadeTargets? = null

    private var title: TextView? = null
    private var back: View? = null
    private var searchButton: View? = null
    private var content: FrameLayout? = null
    private var applyEverywhere: Item? = null

    /** A collapsible group of a chooser list. */
    class Header(private val container: Chooser_Container) {
        @JvmField
        var expanded = true

        fun setExpanded(value: Boolean) {
            expanded = value
            container.refresh(true)
        }
    }

    /** The "apply everywhere" item of the chooser: its value is whether it is on. */
    class Item(@JvmField val toggle: CompoundButton) {
        val value: Boolean
            get() = toggle.isChecked
    }

    /** Builds the apply mode of a chosen part from the chooser's toggle. */
    class Helper {
        /** The mode used when the chooser does not show its toggle. */
        @JvmField
        var defaultMode = AutoApplyMode.TARGET_ONLY

        companion object {
            /** The mode of the toggle when [displayed], else the helper's default one. */
            @JvmStatic
            fun build(helper: Helper, displayed: Boolean, applyEverywhere: Boolean): AutoApplyMode =
                if (displayed) settingFor(Chooser_Container.Companion, applyEverywhere) else helper.defaultMode
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        target = requireArguments().getSerializable("ToolChooserTargetKey") as ToolTarget?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        back = Button(context).apply { setText(R.string.back) }
        title = TextView(context)
        searchButton = Button(context).apply {
            setText(R.string.simple_search)
            setOnClickListener { currentNavigation()?.openSearch() }
        }
        val toggle = Switch(context).apply {
            setText(R.string.apply_everywhere)
            setOnCheckedChangeListener(ChooserCheckListener.CHOOSER_SETTING)
            setOnClickListener(ChooserClickListener(this@Chooser_Container, 1))
        }
        applyEverywhere = Item(toggle)
        val close = Button(context).apply {
            setText(R.string.close)
            setOnClickListener(ChooserClickListener(this@Chooser_Container, 0))
        }
        bar.addView(back)
        bar.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(searchButton)
        bar.addView(toggle)
        bar.addView(close)
        root.addView(bar)
        content = FrameLayout(context)
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTargets(false)
    }

    override fun onDestroyView() {
        loading?.dispose()
        navigations.values.forEach { it.release() }
        content = null
        super.onDestroyView()
    }

    /** Shows the chooser for [target], keeping the section shown. */
    fun rebuild(target: ToolTarget) {
        this.target = target
        arguments = Bundle().apply { putSerializable("ToolChooserTargetKey", target) }
        if (view != null) loadTargets(true)
    }

    /** Reads the targets of the selected configurations, then shows a section. */
    private fun loadTargets(keepSelection: Boolean) {
        loading?.dispose()
        loading = Single.fromCallable { targetsOfSelection() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { targets = ShadeSelectionScreen.ShadeTargets(it) }
            .subscribe(ChooserTargetsCallback(this, keepSelection), CallbackDispatcher2(this, 5))
    }

    /** The targets of the selected configurations, those of the selected accessory when there is one. */
    @Suppress("UNCHECKED_CAST")
    private fun targetsOfSelection(): List<ConfigurableTarget> {
        val configurations = AppContext.instance.data().projectState.selectedConfigurations()
        val request = TargetRequest(TargetRequest.Filter(true, true))
        return ConfigurableTargetsCallable(configurations, AppContext.mainController(), request).call() as List<ConfigurableTarget>
    }

    private fun currentNavigation(): ChooserNavigation_Base? = navigations[currentNavigation]

    /** Closes the chooser as the back button does. */
    fun close() {
        activity?.onBackPressed()
    }

    /** Redraws the bar, and the list too when [content] changed. */
    fun refresh(contentChanged: Boolean) {
        val navigation = currentNavigation()
        title?.text = navigation?.current()?.title
        back?.visibility = if (navigation != null && (navigation.data().levels.size > 1 || navigation.isSearchOpen())) View.VISIBLE else View.GONE
        back?.setOnClickListener(navigation?.let { SwitchClickListener(it, 18) })
        searchButton?.visibility =
            if (navigation?.section == ChooserScreen.ChooserSection.SHADES && !navigation.isSearchOpen()) View.VISIBLE else View.GONE
        applyEverywhere?.toggle?.isChecked = navigation?.data()?.toggleState?.enabled ?: isApplyEverywhere()
        val content = content ?: return
        if (!contentChanged) return
        content.removeAllViews()
        // A chooser asked for the themes lists those of the furniture's dressing; the one tapped goes on the configuration.
        val request = AppContext.instance.toolbox().chooser
        if (request?.target == ChooserRequest.Target.TARGET_THEMES) {
            val controller = AppContext.mainController()
            val configuration = controller.data().projectState.findConfiguration(request.instanceId) ?: return
            val list = LinearLayout(content.context).apply { orientation = LinearLayout.VERTICAL }
            for (theme in CatalogCreator.dressingThemes(configuration).filterNotNull()) {
                list.addView(Button(content.context).apply {
                    text = theme.name()
                    setOnClickListener {
                        controller.applyChooserItem(request.instanceId, PartChooserItem(theme), null, null, controller.toolbox.autoApplyMode())
                    }
                })
            }
            content.addView(list)
            return
        }
        navigation ?: return
        val search = ChooserNavigation_Base.adapterOf(navigation)
        if (search != null) {
            val page = LinearLayout(content.context).apply { orientation = LinearLayout.VERTICAL }
            page.addView(RecyclerView(content.context).apply {
                layoutManager = LinearLayoutManager(content.context)
                adapter = search
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            page.addView(Button(content.context).apply {
                setText(R.string.reset)
                setOnClickListener(ClickHandler(navigation, 15))
            })
            content.addView(page)
        } else {
            content.addView(navigation.current().createView(content) { SwitchClickListener(it, 17) })
        }
    }

    companion object {
        @JvmField
        val HELPER = Helper()

        /** The apply mode the "apply everywhere" setting gives. */
        fun settingFor(companion: Companion, applyEverywhere: Boolean): AutoApplyMode =
            if (applyEverywhere) AutoApplyMode.EVERYWHERE else AutoApplyMode.TARGET_ONLY

        /** Whether picked parts currently apply everywhere. */
        @JvmStatic
        fun isApplyEverywhere(): Boolean = AppContext.controller().toolbox.autoApplyMode() == AutoApplyMode.EVERYWHERE

        @JvmStatic
        fun getNavigations(container: Chooser_Container): Map<Int, ChooserNavigation_Base> = container.navigations

        @JvmStatic
        fun getCurrentNavigation(container: Chooser_Container): Int = container.currentNavigation

        @JvmStatic
        fun getShadeScreen(container: Chooser_Container): ShadeSelectionScreen? = container.shadeScreen

        @JvmStatic
        fun getShadeData(container: Chooser_Container): ShadeSelectionScreen.ShadeSelectionData? = container.shadeScreen?.data()

        @JvmStatic
        fun getErrorReporter(container: Chooser_Container): errors.ErrorReporter = AppContext.instance.errorReporter

        /**
         * Builds the navigations from the targets the shade screen keeps (else the last loaded) and
         * shows the first section of [sections] that has targets; without one, the section shown
         * stays if it still has targets, else the first one does.
         */
        @JvmStatic
        fun showSection(container: Chooser_Container, sections: ChooserScreen.ChooserSections?) {
            val targets = getShadeData(container)?.targets ?: container.targets
            container.navigations.values.forEach { it.release() }
            container.navigations.clear()
            val bySection = linkedMapOf(
                ChooserScreen.ChooserSection.SHADES to targets?.shadeTargets.orEmpty(),
                ChooserScreen.ChooserSection.ACCESSORIES to targets?.nonShadeTargets.orEmpty(),
            )
            for ((section, list) in bySection) {
                if (list.isNotEmpty()) container.navigations[section.ordinal] = ChooserNavigation_Base(container, section, list)
            }
            val wanted = sections?.sections?.firstOrNull { it.ordinal in container.navigations }?.ordinal
            // A chooser asked for the accessories (the configurator's "configure accessories") opens on them.
            val requested = ChooserScreen.ChooserSection.ACCESSORIES.ordinal.takeIf {
                it in container.navigations && AppContext.instance.toolbox().chooser?.target == ChooserRequest.Target.TARGET_ACCESSORIES
            }
            container.currentNavigation = wanted ?: requested
                ?: container.currentNavigation.takeIf { it in container.navigations }
                ?: container.navigations.keys.firstOrNull() ?: -1
            val shown = ChooserScreen.ChooserSection.values().getOrNull(container.currentNavigation)
            getShadeData(container)?.selectedOption = shown?.let { ChooserScreen.ChooserSections(listOf(it)) }
            container.refresh(true)
        }
    }
}
