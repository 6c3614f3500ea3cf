/*
 * Builds the ordered list of rows shown on a settings screen and handles the dialogs that screen
 * opens. refreshView reads the store-mode flag: when it is on, it shows a non-cancelable password
 * dialog once and builds an empty list; when accept later receives PASSWORD_UNLOCK, the full list
 * is built. buildSettingsItems clears both row lists and appends rows section by section, each
 * row's position being the list size when it is added. Rows whose shown value can change elsewhere
 * also go into filterItems, which notifyItemsChanged refreshes. Dialog listeners are kept as
 * fields so onStart can reattach them to dialogs found by tag, and detach unhooks them and
 * disposes the registry.
 */
package app.listeners

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import app.callbacks2.ValueSink
import app.configurator.AppContext
import app.configurator.ConfiguratorView
import app.configurator2.ConnectionSettings
import app.configurator4.DisposableRegistry
import app.datalayer.DataLayerRegistry
import app.listeners.panel.ModeScreen
import app.listeners.panel.Screen
import app.ui.BugReportManager
import app.ui.DecimalConstants
import app.ui.DecimalDefaults
import app.ui.FlavorStrings
import app.ui.PhotoStyles
import app.ui.listeners.DispatchingClickListener
import app.util2.AppHelpers
import ch.ShaderSources
import com.google.common.base.Strings
import com.google.common.collect.Lists
import com.talrerel.quadenix.android.TalrerelApplication
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.activities.fragments.catalog.CatalogContactFormFragment
import com.talrerel.quadenix.android.activities.splashscreen.SplashScreenActivity
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.videoplayer.VideoPlayer
import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.configuration.ModelConfiguration
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import dialog.BaseDialog
import dialog.ConfirmDialog
import dialog.PasswordDialog
import app.preferences.Preferences
import storemode.StoreModeManager
import ui.rows.ActionItem
import ui.rows.ButtonItem
import ui.rows.DividerItem
import ui.rows.FooterItem
import ui.rows.LicenseItem
import ui.rows.NumericItem
import ui.rows.SeparatorItem
import ui.rows.SettingRow
import ui.rows.SliderItem
import ui.rows.SpinnerItem
import ui.rows.SubtitleItem
import ui.rows.SwitchItem
import ui.rows.TextValueItem
import ui.rows.TitleItem
import java.math.BigDecimal
import java.text.ParseException
import java.util.Date

/**
 * Settings screen controller.
 *
 * Has mode [ModeScreen.ViewMode.FULL_MODE] when opened as [Screen.NavigationEntry.SETTINGS_IN_ACTIVITY],
 * [ModeScreen.ViewMode.LIVE_MODE] otherwise.
 */
class SettingsController(
    entry: Screen.NavigationEntry
) : BaseConfiguratorFragment(entry), ModeScreen, ValueSink {
    /**
     * Chosen once, at construction, by identity comparison with SETTINGS_IN_ACTIVITY; every other
     * entry yields LIVE_MODE. viewMode returns this value and never recomputes it.
     */
    private val mode: ModeScreen.ViewMode =
        if (entry === Screen.NavigationEntry.SETTINGS_IN_ACTIVITY) ModeScreen.ViewMode.FULL_MODE
        else ModeScreen.ViewMode.LIVE_MODE
    /**
     * A getter over the backing list, not a copy, so callers always see the rows of the latest
     * buildSettingsItems call. Because it is a getter, it does not matter that settingsItems is
     * declared after it.
     */
    override val items: List<SettingRow> get() = settingsItems
    /**
     * Set through setListener and may be null; notifyItemsChanged and storeModeListener call
     * onCancel on it only when it is set.
     */
    private var listener: ModeScreen.ItemListener? = null

    /** The item listener, as the row listeners reach it. */
    val callback: ModeScreen.ItemListener? get() = listener
    /**
     * All rows in display order. It is only ever cleared and refilled as a whole by
     * buildSettingsItems, so a row's position equals its index.
     */
    private val settingsItems = ArrayList<SettingRow>()
    /**
     * Subset of the same row objects held in settingsItems, namely those that notifyItemsChanged
     * refreshes. The capacity of 10 is only an initial size and does not limit the count.
     */
    private val filterItems = ArrayList<SettingRow>(10)
    /**
     * Internal so that helpers in this package can register into it; detach disposes everything
     * registered.
     */
    internal val disposables = DisposableRegistry()

    @JvmField
    internal val logoutListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Before dismiss sets ready, the button press is ignored and the dialog simply closes.
            if (ready) {
                val activity = baseActivity!!
                val intent = Intent(activity, SplashScreenActivity::class.java)
                // NEW_TASK together with CLEAR_TASK starts the splash screen as the root of a
                // fresh task and removes the existing activities from it.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // The key is the package name directly followed by LOGOUT_MODE, with no separator,
                // so the reader of the extra must build exactly the same string.
                intent.putExtra(activity.packageName + "LOGOUT_MODE", true)
                activity.startActivity(intent)
                // The activity is finished after startActivity so the settings screen does not
                // remain open behind the splash screen.
                baseActivity!!.finish()
            }
        }
    }

    /**
     * Same guards as logoutListener: positive button and ready. It reopens the splash screen in
     * FORCE_UPDATE mode without clearing the task.
     */
    @JvmField
    internal val updateListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (ready) {
                SplashScreenActivity.startWithMode(baseActivity!!, SplashScreenActivity.SplashscreenDownloadMode.FORCE_UPDATE)
            }
        }
    }

    /**
     * Same guards as updateListener, but it reopens the splash screen in OFFLINE_MODE.
     */
    @JvmField
    internal val downloadAllListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (ready) {
                SplashScreenActivity.startWithMode(baseActivity!!, SplashScreenActivity.SplashscreenDownloadMode.OFFLINE_MODE)
            }
        }
    }

    /**
     * Reacts to the negative button of the unlock password dialog by going back. Because
     * refreshView makes that dialog non-cancelable, this button is how the user leaves without
     * unlocking.
     */
    private val unlockListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (ready) {
                baseActivity!!.onBackPressed()
            }
        }
    }

    /**
     * Used by the store-mode password dialog. On the negative button it tells the item listener to
     * cancel, and does nothing when no listener is set.
     */
    internal val storeModeListener = { _: DialogInterface, which: Int ->
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (listener != null) {
                listener!!.onCancel()
            }
        }
    }

    override fun setListener(listener: ModeScreen.ItemListener?) {
        this.listener = listener
    }

    /**
     * Called to (re)display the screen. In store mode the password dialog is shown first and the
     * list is built empty. Otherwise the full list is built at once.
     */
    override fun refreshView() {
        // Read fresh on each call, so enabling store mode elsewhere takes effect on the next
        // refresh.
        val isStoreMode = Model.controller().isStoreModeEnabled
        if (isStoreMode) {
            val fm = baseActivity!!.supportFragmentManager
            // The lookup by this controller's tag prevents a second copy when the dialog is
            // already present, for example one the fragment manager has restored.
            var unlockDialog = fm.findFragmentByTag(DialogTag.PASSWORD_UNLOCK.tag(this)) as PasswordDialog?
            if (unlockDialog == null) {
                unlockDialog = PasswordDialog.newInstance(
                    FlavorStrings.getActivityString(this, R.string.unlock_setting),
                    FlavorStrings.getActivityString(this, R.string.please_enter_password),
                    FlavorStrings.getActivityString(this, R.string.unlock),
                    DialogTag.PASSWORD_UNLOCK
                )
                // Non-cancelable, so back presses and outside taps do not close it; only its
                // buttons do.
                unlockDialog.isCancelable = false
                // Listener and controller are assigned just after show. For a dialog that is found
                // rather than created here, onStart assigns them instead.
                unlockDialog.show(baseActivity!!.supportFragmentManager, DialogTag.PASSWORD_UNLOCK.tag(this))
                unlockDialog.listener = unlockListener
                unlockDialog.controller = this
            }
        }
        // With store mode on this passes false, which leaves both lists empty until accept
        // rebuilds them after the password is entered.
        buildSettingsItems(!isStoreMode)
    }

    override val viewMode: ModeScreen.ViewMode get() = mode

    /**
     * Walks every DialogTag value and, for each dialog found, drops its button listener and, for
     * password dialogs, its controller. Dialogs that outlive this controller then hold no
     * reference back to it. The disposables are released last.
     */
    override fun detach() {
        val fm = baseActivity!!.supportFragmentManager
        for (tag in DialogTag.values()) {
            // A tag with no fragment behind it is skipped.
            val fragment = fm.findFragmentByTag(tag.tag(this)) as BaseDialog? ?: continue
            fragment.buttonListener = null
            if (fragment is PasswordDialog) {
                fragment.controller = null
            }
        }
        disposables.disposeAll()
    }

    /**
     * Returns the opening mode to NORMAL and sets ready. The dialog listeners, notifyItemsChanged
     * and the tab selection in buildSettingsItems all check ready.
     */
    override fun dismiss() {
        openingMode = BaseFragment.OpeningMode.NORMAL
        ready = true
    }

    /**
     * Builds a spinner row bound to an integer setting stored under key. Each string resource is
     * resolved through FlavorStrings and formatted by ShaderSources.formatOption. The selected
     * index is what gets stored, so option order fixes the stored values: with low, medium, high,
     * choosing medium stores 1.
     */
    fun createSpinnerItem(
        position: Int,
        label: String,
        key: String,
        @StringRes vararg options: Int
    ): SpinnerItem {
        val adapter = ArrayAdapter<String>(baseActivity!!, android.R.layout.simple_spinner_item)
        // Sized to the number of options, since exactly one string is added per option.
        val items = ArrayList<String>(options.size)
        for (s in options.map { FlavorStrings.getActivityString(this, it) }) {
            items.add(ShaderSources.formatOption(s))
        }
        adapter.addAll(items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // ContextLabelFunction reads the stored index back for display, and
        // SpinnerSelectionListener writes it, both using the same key.
        return SpinnerItem(
            context = baseActivity!!,
            position = position,
            label = label,
            labelFunction = ContextLabelFunction(key),
            adapter = adapter,
            itemSelectedListener = SpinnerSelectionListener(key)
        )
    }

    /**
     * Does nothing until ready. Otherwise each row in filterItems re-reads its value against the
     * activity, then the item listener, if any, gets onCancel.
     */
    fun notifyItemsChanged() {
        if (ready) {
            for (item in filterItems) {
                item.refresh(baseActivity!!)
            }
            listener?.onCancel()
        }
    }

    /**
     * Reached from accept when the store-mode password dialog sends PASSWORD_STORE_MODE, always
     * with true there.
     */
    fun activateStoreMode(enabled: Boolean) {
        ActivateStoreMode(this, enabled).invoke()
    }

    /**
     * When justBuild is false the lists are cleared and nothing is added. Otherwise sections are
     * appended in this order: user, content management, help, video, screenshot tools, rendering
     * filters, research filters, prices, advanced settings, about, licenses. Every position is
     * lastIndex.inc(), which is the current size: the first row gets -1 + 1 = 0, the next 1, and
     * so on.
     */
    fun buildSettingsItems(justBuild: Boolean) {
        // Both lists are cleared together so filterItems never keeps rows from an earlier build
        // that settingsItems no longer holds.
        settingsItems.clear()
        filterItems.clear()
        if (justBuild) {
            // The user block is skipped entirely in builds where the is_public_app resource is
            // true.
            getBooleanRes(R.bool.is_public_app).let { isPublicApp ->
                if (!isPublicApp) {
                    val defaultLogin = FlavorStrings.getActivityString(this, R.string.default_login)
                    val defaultPassword = FlavorStrings.getActivityString(this, R.string.default_password)
                    // The user block appears only when the default login or the default password
                    // is blank.
                    if (defaultLogin.isBlank() || defaultPassword.isBlank()) {
                        settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                        settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.user_information)))
                        // A missing stored email is shown as an empty value.
                        settingsItems.add(TextValueItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.email), Preferences.email() ?: ""))
                        // ActionClickListener is created here with index 0 (NO_FLAGS). Later rows
                        // create it with 1 for the catalog change and 2 for the default rendering
                        // button.
                        settingsItems.add(ButtonItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.log_out), ActionClickListener(this, NO_FLAGS)))
                    }
                }
            }
            // Unlike the user block, the content-management header is added on every full build.
            settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
            settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.content_management)))
            if (!getBooleanRes(R.bool.is_public_app)) {
                // Stays null when there is no stored date or it cannot be parsed.
                var lastUpdateDate: Date? = null
                Preferences.lastCacheUpdate?.also {
                    try {
                        lastUpdateDate = AppHelpers.parseDbDate(it)
                    } catch (e: ParseException) {
                        // An unparsable stored value is erased, so later builds skip parsing it
                        // and show "-" straight away.
                        Preferences.updateLastCacheUpdate(null)
                    }
                }
                // For example, with no stored update the value column reads "-".
                settingsItems.add(TextValueItem(settingsItems.lastIndex.inc(), ShaderSources.formatLabel(FlavorStrings.getActivityString(this, R.string.sentence_catalog_last_update)), if (lastUpdateDate != null) AppHelpers.formatLongDate(lastUpdateDate!!) else "-"))
            }
            // The subtitle repeats the action label only on large screens and is empty otherwise.
            // CatalogClickListener gets index 0 here, 1 for download-all, 2 for default filter
            // values and 3 for the terms row.
            settingsItems.add(ActionItem(
                position = settingsItems.lastIndex.inc(),
                subtitle = (if (baseActivity!!.isLargeScreen.value) FlavorStrings.getActivityString(this, R.string.update_catalog) else ""),
                actionLabel = FlavorStrings.getActivityString(this, R.string.update_catalog),
                actionListener = CatalogClickListener(this, NO_FLAGS)
            ))
            // Present only when the catalog access chooser is enabled in the model controller.
            if (Model.controller().isCatalogAccessChooserEnabled) {
                settingsItems.add(ActionItem(
                    position = settingsItems.lastIndex.inc(),
                    subtitle = (if (baseActivity!!.isLargeScreen.value) FlavorStrings.getActivityString(this, R.string.catalog_change) else ""),
                    actionLabel = FlavorStrings.getActivityString(this, R.string.catalog_change),
                    actionListener = ActionClickListener(this, NO_FLAGS.inc())
                ))
            }
            // HIDDEN drops the row. ENABLED shows connection_required in orange with the error
            // flag set. Any other visible value shows usable_without_connection in green without
            // the error flag.
            if (PhotoStyles.showOfflineMode(baseActivity!!.resources, true)) {
                val when3dSync = AppContext.current().offlineDownloadVisibility()
                if (when3dSync != ConnectionSettings.Visibility.HIDDEN) {
                    val connectionRequired = when3dSync == ConnectionSettings.Visibility.ENABLED
                    val labelRes = if (connectionRequired) R.string.connection_required else R.string.usable_without_connection
                    val colorRes = if (connectionRequired) R.color.orange_700 else R.color.light_green_700
                    settingsItems.add(ActionItem(
                        position = settingsItems.lastIndex.inc(),
                        subtitle = FlavorStrings.getActivityString(this, labelRes),
                        actionLabel = FlavorStrings.getActivityString(this, R.string.download_all),
                        actionListener = CatalogClickListener(this, NO_FLAGS.inc()),
                        isSubtitleError = connectionRequired,
                        subtitleColor = colorRes
                    ))
                }
            }
            // The help switch uses shared reader and listener objects instead of instances bound
            // to this controller.
            settingsItems.add(SwitchItem(
                context = baseActivity!!,
                position = settingsItems.lastIndex.inc(),
                label = FlavorStrings.getActivityString(this, R.string.general_help),
                labelFunction = ContextSettingReader,
                switchListener = BooleanSettingListener
            ))

            // INTRODUCING VIDEO
            VideoPlayer.resolveVideoUrl(baseActivity!!)?.let {
                // Added only when resolveVideoUrl returns a URL; that URL and the value 1 are
                // passed to DispatchingClickListener.
                settingsItems.add(ActionItem(
                    position = settingsItems.lastIndex.inc(),
                    subtitle = FlavorStrings.getActivityString(this, R.string.introducing_video),
                    actionLabel = FlavorStrings.getActivityString(this, R.string.replay),
                    actionListener = DispatchingClickListener(this, it, 1)
                ))
            }

            // Groups that are only for non-public builds. Each group has its own additional
            // condition.
            if (!getBooleanRes(R.bool.is_public_app)) {
                // SCREENSHOT_GENERATOR
                if (ModelConfiguration.isScreenshotGenerator) {
                    settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                    // None of the screenshot rows go into filterItems, so notifyItemsChanged does
                    // not refresh them.
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_view_angle_horizontal),
                        doubleGetter = GetHorizontalAngleAction,
                        doubleSetter = SetHorizontalAngleAction,
                        range = NumericItem.Range(NO_FLAGS, 3, BigDecimal(360), BigDecimal.ZERO)
                    ))
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_view_angle_vertical),
                        doubleGetter = GetVerticalAngleAction,
                        doubleSetter = SetVerticalAngleAction,
                        range = NumericItem.Range(NO_FLAGS, 3, BigDecimal(360), BigDecimal.ZERO)
                    ))
                    // BigDecimal(0.5) is built from a double, but 0.5 is exact in binary, so the
                    // bound is exactly 0.5.
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_distance),
                        doubleGetter = InitialZoomReader,
                        doubleSetter = InitialZoomWriter,
                        range = NumericItem.Range(NO_FLAGS.inc(), NO_FLAGS.inc(), BigDecimal(2), BigDecimal(0.5))
                    ))
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_fov_factor),
                        doubleGetter = FovFactorReader,
                        doubleSetter = FovFactorWriter,
                        range = NumericItem.Range(NO_FLAGS.inc(), NO_FLAGS.inc(), BigDecimal(6), BigDecimal(1))
                    ))
                    // Width and height share the same range, with an upper value of 9999.
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_resolution_x),
                        doubleGetter = ScreenshotWidthGetter,
                        doubleSetter = ScreenshotWidthWriter,
                        range = NumericItem.Range(NO_FLAGS, 4, BigDecimal(9999), BigDecimal.ZERO)
                    ))
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_resolution_y),
                        doubleGetter = ScreenHeightReader,
                        doubleSetter = SetScreenshotHeightAction,
                        range = NumericItem.Range(NO_FLAGS, 4, BigDecimal(9999), BigDecimal.ZERO)
                    ))
                    settingsItems.add(SwitchItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_transparent),
                        labelFunction = ReadTransparentFlag,
                        switchListener = SetTransparentAction
                    ))
                    // Options come straight from an array resource, without the formatOption step
                    // that createSpinnerItem applies.
                    settingsItems.add(SpinnerItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_overlay),
                        labelFunction = ContextSettingsGetter,
                        adapter = ArrayAdapter<String>(baseActivity!!, android.R.layout.simple_spinner_item).also {
                            // The spread copies the resource array into a list for addAll.
                            it.addAll(listOf(*getStringArrayRes(R.array.tools_screenshot_overlay_values)))
                            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        },
                        itemSelectedListener = SpinnerSelectionListener2(this)
                    ))
                    // Written fully qualified because, inside this class, the plain name
                    // SpinnerSelectionListener refers to the nested class that takes a String key.
                    // This one is the package-level class that takes the controller.
                    settingsItems.add(SpinnerItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_screenshot_dimensions),
                        labelFunction = ContextPreferencesGetter,
                        adapter = ArrayAdapter<String>(baseActivity!!, android.R.layout.simple_spinner_item).also {
                            it.addAll(listOf(*getStringArrayRes(R.array.tools_screenshot_dimensions_values)))
                            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        },
                        itemSelectedListener = app.listeners.SpinnerSelectionListener(this)
                    ))
                }

                // ADVANCED_SETTINGS
                if (DataLayerRegistry.version.settings().displayAdvancedSettings ||
                    TalrerelApplication.isDeveloperDevice(baseActivity!!)
                ) {
                    // RENDERING_FILTERS
                    settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                    // The rendering-filter section appears when the data-layer settings ask for
                    // advanced settings or the device is a developer device.
                    settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.tools_rendering_filters)))
                    // The antialiasing switch goes only into settingsItems. The three sliders
                    // below go into filterItems as well.
                    SwitchItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_antialiasing),
                        labelFunction = AntialiasActivationReader,
                        switchListener = AntialiasToggleListener(this)
                    ).also {
                        settingsItems.add(it)
                    }
                    // From -0.3 to 1.0 in steps of 0.01 gives 130 steps, shown with two decimals.
                    SliderItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = ShaderSources.formatLabel(FlavorStrings.getActivityString(this, R.string.tools_luminosity)),
                        min = -0.3,
                        max = 1.0,
                        stepSize = 0.01,
                        stepSizeDecimalDigits = 2,
                        reader = LuminosityReader,
                        sliderListener = LuminositySliderListener(this)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    // From 0.0 to 5.0 in steps of 0.01 gives 500 steps.
                    SliderItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = ShaderSources.formatLabel(FlavorStrings.getActivityString(this, R.string.tools_contrast)),
                        min = 0.0,
                        max = 5.0,
                        stepSize = 0.01,
                        stepSizeDecimalDigits = 2,
                        reader = ContrastValueReader,
                        sliderListener = ContrastSliderListener(this)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    // From 0.0 to 10.0 in steps of 0.01 gives 1000 steps.
                    SliderItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = ShaderSources.formatLabel(FlavorStrings.getActivityString(this, R.string.tools_saturation)),
                        min = 0.0,
                        max = 10.0,
                        stepSize = 0.01,
                        stepSizeDecimalDigits = 2,
                        reader = SaturationValueReader,
                        sliderListener = SaturationSliderListener(this)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    // Uses ActionClickListener with index 2. The sliders above are in filterItems,
                    // so notifyItemsChanged re-reads their values.
                    settingsItems.add(ButtonItem(settingsItems.lastIndex.inc(), ShaderSources.formatOption(FlavorStrings.getActivityString(this, R.string.tools_default_rendering)), ActionClickListener(this, 2)))
                }

                // ENABLE_RD_FUNCTIONNALITIES
                if (getBooleanRes(R.bool.enable_rd_functionnalities)) {
                    // The research filter section is controlled by the enable_rd_functionnalities
                    // boolean resource.
                    settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                    settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.filters)))
                    settingsItems.add(ButtonItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.default_values), CatalogClickListener(this, 2)))
                    // The filter-order spinner and every numeric row in this section go into
                    // filterItems as well as settingsItems.
                    SpinnerItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_order),
                        labelFunction = FilterOrderGetter(this),
                        adapter = ArrayAdapter<String>(baseActivity!!, android.R.layout.simple_spinner_item).also {
                            it.addAll(listOf(*getStringArrayRes(R.array.filter_order_values)))
                            it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        },
                        itemSelectedListener = FilterOrderSetter(this)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    // Subtitle rows split the identically labelled numeric rows into a rotation
                    // group and a translation group.
                    settingsItems.add(SubtitleItem(
                        position = settingsItems.lastIndex.inc(),
                        subtitle = FlavorStrings.getActivityString(this, R.string.tools_rotation)
                    ))
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_Fcutoffmin),
                        doubleGetter = RotationCutoffReader,
                        doubleSetter = RotationFilterMinCutoffSetter(this),
                        range = NumericItem.Range(3, 3, DecimalConstants.HUNDRED, DecimalConstants.CENT)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_beta),
                        doubleGetter = RotationFilterBetaReader,
                        doubleSetter = RotationFilterBetaSetter(this),
                        range = NumericItem.Range(3, 3, DecimalConstants.FIVE_HUNDRED, DecimalConstants.ZERO)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_dcutoff),
                        doubleGetter = RotationFilterDcutoffReader,
                        doubleSetter = RotationFilterCallback(this),
                        range = NumericItem.Range(3, 2, DecimalConstants.TEN, DecimalConstants.MILLIS_PRECISION)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    // The translation group reuses the rotation labels but has its own readers,
                    // setters and ranges.
                    settingsItems.add(SubtitleItem(
                        position = settingsItems.lastIndex.inc(),
                        subtitle = FlavorStrings.getActivityString(this, R.string.tools_translation)
                    ))
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_Fcutoffmin),
                        doubleGetter = TranslationCutoffReader2,
                        doubleSetter = TranslationCutoffSetter(this),
                        range = NumericItem.Range(3, 3, DecimalConstants.HUNDRED_SCALE, DecimalConstants.FINE_STEP)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_beta),
                        doubleGetter = TranslationFilterBetaGetter,
                        doubleSetter = TranslationFilterBetaSetter(this),
                        range = NumericItem.Range(3, 3, DecimalConstants.FIVE_HUNDRED_SCALE, DecimalConstants.ZERO_SCALE)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                    NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.tools_filter_dcutoff),
                        doubleGetter = TranslationCutoffReader,
                        doubleSetter = TranslationCutoffSaver(this),
                        range = NumericItem.Range(3, 2, DecimalConstants.TEN_SCALE, DecimalConstants.FINE_PRECISION)
                    ).also {
                        settingsItems.add(it)
                        filterItems.add(it)
                    }
                }

                // ENABLE_PRO_APP
                if (DataLayerRegistry.version.settings().enableProApp && ModelConfiguration.arePricesEnabled) {
                    // Shown only when the data-layer settings enable the pro app and the model
                    // configuration enables prices.
                    settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                    settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.prices_management)))
                    val catalogs = DataLayerRegistry.catalogs.list(false)
                    // NO_FLAGS.inc() is 1, so per-catalog subtitles appear only from two catalogs
                    // upward. With zero catalogs, only the title and the default-values button
                    // appear.
                    val hasMultipleCatalogs = catalogs.size > NO_FLAGS.inc()
                    // This button receives the whole catalog list, whereas the rows below each
                    // receive a single catalog.
                    settingsItems.add(ButtonItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.default_values), DispatchingClickListener(catalogs, this, 2)))
                    for (catalog in catalogs) {
                        if (hasMultipleCatalogs) {
                            settingsItems.add(SubtitleItem(settingsItems.lastIndex.inc(), catalog.name))
                        }
                        // One display-prices switch per catalog; all per-catalog rows go into
                        // filterItems.
                        SwitchItem(
                            context = baseActivity!!,
                            position = settingsItems.lastIndex.inc(),
                            label = FlavorStrings.getActivityString(this, R.string.display_prices),
                            labelFunction = PriceDisplayReader(catalog),
                            switchListener = CatalogToggleListener(this, catalog)
                        ).also {
                            filterItems.add(it)
                            settingsItems.add(it)
                        }
                        // Added only when the resource flag is set and the catalog's currency
                        // differs from the preferred one. The label ends with the preferred
                        // currency after a space, such as "… EUR".
                        if (getBooleanRes(R.bool.enable_always_display_prices_in)) {
                            val catalogCurrency = catalog.safeCurrency()
                            if (catalogCurrency != Preferences.currency()) {
                                SwitchItem(
                                    context = baseActivity!!,
                                    position = settingsItems.lastIndex.inc(),
                                    label = "${FlavorStrings.getActivityString(this, R.string.always_display_prices_in)} ${Preferences.currency()}",
                                    labelFunction = CatalogTitleProvider(catalog),
                                    switchListener = AlwaysDisplayPricesSetter(this, catalog)
                                ).also {
                                    filterItems.add(it)
                                    settingsItems.add(it)
                                }
                            }
                        }
                        // The coefficient row is omitted when the hide_price_coefficient resource
                        // is true.
                        if (getBooleanRes(R.bool.hide_price_coefficient).not()) {
                            NumericItem(
                                context = baseActivity!!,
                                position = settingsItems.lastIndex.inc(),
                                label = FlavorStrings.getActivityString(this, R.string.catalog_coefficient),
                                doubleGetter = CoefficientReader(catalog),
                                doubleSetter = SetCatalogPrice(catalog),
                                range = NumericItem.Range(2, 3, DecimalDefaults.HUNDRED, DecimalDefaults.ZERO)
                            ).also {
                                filterItems.add(it)
                                settingsItems.add(it)
                            }
                        }
                    }
                }
            }
            // Advanced settings appear in every non-public build, whatever the other group
            // conditions are.
            if (!getBooleanRes(R.bool.is_public_app)) { // IS_NOT_PUBLIC_APP

                // ADVANCED_SETTINGS
                settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
                settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.advanced_settings)))
                // Both spinners store 0, 1 or 2 for low, medium and high, under their respective
                // keys.
                settingsItems.add(createSpinnerItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.rendering_quality), "RENDERER_QUALITY",
                    R.string.low, R.string.medium, R.string.high))
                settingsItems.add(createSpinnerItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.renderer_sensibility), "RENDERER_CAMERA_SENSIBILITY",
                    R.string.low, R.string.medium, R.string.high))
                // The visualization-mode spinner needs AR among the enabled modes, debug mode on,
                // and a device that is not a developer device.
                Preferences.getModes(baseActivity!!).contains(Mode3d.AR).let { isMode3darEnabled ->
                    if (isMode3darEnabled && BugReportManager.debugMode && !TalrerelApplication.isDeveloperDevice(baseActivity!!)) {
                        settingsItems.add(SpinnerItem(
                            context = baseActivity!!,
                            position = settingsItems.lastIndex.inc(),
                            label = FlavorStrings.getActivityString(this, R.string.tools_visualization_mode),
                            labelFunction = ViewerModeResolver(isMode3darEnabled),
                            adapter = ArrayAdapter<String>(baseActivity!!, android.R.layout.simple_spinner_item).also {
                                // Lists.newArrayList makes a mutable copy, since removeAt is not
                                // allowed on the fixed-size list that listOf with a spread array
                                // returns.
                                it.addAll(Lists.newArrayList(listOf(*getStringArrayRes(R.array.tools_catalog_view_mode))).apply {
                                    if (Preferences.getModes(baseActivity!!).contains(Mode3d.AR).not()) {
                                        // The modes are read again here. When AR is absent from
                                        // that result, the option at index 1 is removed.
                                        removeAt(1) // remove AR option if not allowed
                                    }
                                })
                                it.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            },
                            itemSelectedListener = VisualizationModeListener(isMode3darEnabled, this)
                        ))
                    }
                }
                // The composition-limit row is present only when the data-layer version reports a
                // composition limit.
                if (DataLayerRegistry.version.hasCompositionLimit()) {
                    settingsItems.add(NumericItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.maximum_furniture_composition),
                        doubleGetter = MaxCountReader,
                        doubleSetter = SetMaxConfigCountAction,
                        range = NumericItem.Range(0, 2, BigDecimal(99), BigDecimal.ONE)
                    ))
                }
                // The store-mode switch is shown only when the store-mode manager reports store
                // mode as available for this activity.
                if (StoreModeManager.getStoreMode(baseActivity!!).isAvailable) {
                    settingsItems.add(SwitchItem(
                        context = baseActivity!!,
                        position = settingsItems.lastIndex.inc(),
                        label = FlavorStrings.getActivityString(this, R.string.store_mode),
                        labelFunction = StoreModeEnabledCheck,
                        switchListener = StoreModeSwitchListener(this)
                    ))
                }
            }

            // ABOUT
            settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
            // The about section and the license list are added on every full build.
            settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.about)))
            // The terms row appears only when the company-name string is non-empty.
            if (FlavorStrings.getActivityString(this, R.string.terms_of_use_company_name).isNotEmpty()) {
                settingsItems.add(ActionItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.display_cgu), FlavorStrings.getActivityString(this, R.string.display_cgu), CatalogClickListener(this, 3)))
            }
            // The contact form, mailed to the maker (CatalogContactFormFragment).
            settingsItems.add(ActionItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.contact_us), FlavorStrings.getActivityString(this, R.string.contact_form), View.OnClickListener { showContactForm() }))
            // The version value is a fixed prefix followed by cached or direct, depending on the
            // model controller flag.
            settingsItems.add(TextValueItem(
                position = settingsItems.lastIndex.inc(),
                label = FlavorStrings.getActivityString(this, R.string.software_version),
                value = "11344-" + (if (Model.controller().isCachedJsonEnabled) "cached" else "direct")
            ))
            // Each license row points to a raw text resource, and consecutive license rows are
            // separated by DividerItem rows.
            settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
            settingsItems.add(TitleItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.licenses)))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Apache Commons IO", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Efficient Java Matrix Library", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "ExoPlayer", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Flexible Adapter", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Glide", R.raw.glide_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Guava", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "libGDX", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "OkHttp", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), FlavorStrings.getActivityString(this, R.string.font_licenses), R.raw.fonts))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "Retrofit", R.raw.apache_2_license))
            settingsItems.add(DividerItem(settingsItems.lastIndex.inc()))
            settingsItems.add(LicenseItem(settingsItems.lastIndex.inc(), "RxAndroid", R.raw.apache_2_license))
            // The list ends with a footer and then a separator.
            settingsItems.add(FooterItem(settingsItems.lastIndex.inc()))
            settingsItems.add(SeparatorItem(settingsItems.lastIndex.inc()))
        }
        // Runs even after an empty build, so the settings tab is selected as soon as ready is
        // true.
        if (ready) {
            baseActivity!!.selectTab(ConfiguratorView.Tab.SETTINGS)
        }
    }

    /** Shows the contact form over the settings, as the catalogue shows its web forms; back closes it. */
    private fun showContactForm() {
        // Returns without doing anything when the fragment has no activity.
        val activity = baseActivity ?: return
        // The overlay container is made visible before the form is placed into it; nothing in this
        // method hides it again.
        activity.overlayContainer().visibility = View.VISIBLE
        // The four animations cover enter, exit, pop-enter and pop-exit. addToBackStack(null) puts
        // the transaction on the back stack without a name.
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom, R.anim.slide_from_bottom, R.anim.slide_to_bottom)
            .replace(R.id.activity_base_overlay_container, CatalogContactFormFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Reattaches the listeners of the dialogs found in the fragment manager.
     */
    override fun onStart() {
        // Each lookup may find nothing, in which case that dialog is skipped. Found dialogs are
        // pointed at this instance's listener fields, and the password dialogs also get this
        // controller.
        val fm = baseActivity!!.supportFragmentManager
        val logoutDialog = fm.findFragmentByTag(DialogTag.LOGOUT.tag(this)) as ConfirmDialog?
        logoutDialog?.listener = logoutListener
        val updateDialog = fm.findFragmentByTag(DialogTag.UPDATE.tag(this)) as ConfirmDialog?
        updateDialog?.listener = updateListener
        val downloadAllDialog = fm.findFragmentByTag(DialogTag.DOWNLOAD_ALL.tag(this)) as ConfirmDialog?
        downloadAllDialog?.listener = downloadAllListener
        val unlockDialog = fm.findFragmentByTag(DialogTag.PASSWORD_UNLOCK.tag(this)) as PasswordDialog?
        unlockDialog?.also {
            it.listener = unlockListener
            it.controller = this
        }
        // The store-mode password dialog is only looked up here; refreshView never creates it.
        val refreshDialog = fm.findFragmentByTag(DialogTag.PASSWORD_STORE_MODE.tag(this)) as PasswordDialog?
        refreshDialog?.also {
            it.listener = storeModeListener
            it.controller = this
        }
    }

    /**
     * Compares the stored password with the input after both go through nullToEmpty. For example,
     * a null stored password and an empty input compare equal.
     */
    override fun matches(input: CharSequence?): Boolean {
        // Both sides go through Strings.nullToEmpty before comparison. A null input is passed on as null,
        // not as an empty string.
        return Strings.nullToEmpty(Preferences.password()) == Strings.nullToEmpty(input?.toString())
    }

    /**
     * Dispatching logic for receiving values.
     *
     * @param value the [DialogTag] of the dialog that sent the value.
     */
    override fun accept(value: Any) {
        // Values are compared with equals. PASSWORD_UNLOCK builds the full list,
        // PASSWORD_STORE_MODE turns store mode on, and any other value is ignored.
        when (value) {
            DialogTag.PASSWORD_UNLOCK -> buildSettingsItems(true)
            DialogTag.PASSWORD_STORE_MODE -> activateStoreMode(true)
            else -> {
            } // ignore all, others tags are not handled here
        }
    }

    /**
     * Used to tag [BaseDialog] for reusability.
     */
    enum class DialogTag {
        /**
         * detach walks all of these values, while onStart looks up LOGOUT, UPDATE, DOWNLOAD_ALL
         * and both password tags one by one.
         */
        DOWNLOAD_ALL, LOGOUT, PASSWORD_STORE_MODE, PASSWORD_UNLOCK, UPDATE;

        /**
         * The enum name is embedded before prefixKey is applied: LOGOUT gives
         * "SettingsControllerDialog-LOGOUT".
         */
        fun tag(controller: BaseConfiguratorFragment): String {
            return controller.prefixKey("SettingsControllerDialog-$name")
        }
    }

    /**
     * Stores the selected index as the integer setting under key.
     */
    private class SpinnerSelectionListener(private val key: String) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            // Takes the context from the spinner itself, so this listener keeps no reference to
            // the controller.
            Preferences.setSetting(parent.context, key, position)
        }

        /**
         * When nothing is selected, the stored setting is left unchanged.
         */
        override fun onNothingSelected(parent: AdapterView<*>) {
            // Do nothing
        }
    }

    /**
     * A function object from Context to Int that returns the stored integer under key.
     * createSpinnerItem pairs it with a SpinnerSelectionListener for the same key.
     */
    private class ContextLabelFunction(private val key: String) : (Context) -> Int {
        override fun invoke(context: Context): Int {
            return Preferences.getSetting(context, key)
        }
    }

    /**
     * NO_FLAGS is 0, and NO_FLAGS.inc() is used for 1: for example, in the catalog-count check and
     * as the index for the catalog-change listener.
     */
    companion object {
        /**
         * Named zero constant.
         */
        const val NO_FLAGS = 0
    }
}
