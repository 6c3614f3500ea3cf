/*
 * Builds the ordered help steps for the visualization screen and turns the one at a requested
 * index into a title and text. Each buildSteps call clears and refills the shared steps list. It
 * adds mode-dependent photo or gif steps first, then button steps read from a resource array and
 * filtered by the available actions, and falls back to one step per available action when no
 * button step survives. The chosen step is then mapped to flavored strings. An unsupported action
 * is reported and skipped by rebuilding the list and asking for the next index, so the steps list
 * always reflects the latest call.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import app.configurator.AppContext
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.enums.enums_3d.Mode3d
import errors.ErrorBuilder
import java.io.Serializable
import app.preferences.Preferences
import toolbar.Toolbar.ToolAction
import util.SingletonHolder

/**
 * Utility object to build the more convenient help steps possible for available actions.
 * <br></br>
 * If you add or update some available action in visualization, remember to update here help steps
 */
class HelpStepBuilder internal constructor() {
    /**
     * Simple class to simplify help steps linkage with help state display.
     */
    class StepResult(val step: Step, val title: String, val text: String, index: Int, count: Int) {
        /**
         * Zero-based position of the step in the list built by buildSteps; when produced there it
         * is always below count.
         */
        val index: Int
        /**
         * Size of the whole step list at build time, after filtering and fallback. For example,
         * index 1 with count 5 is the second of five steps.
         */
        val count: Int

        /**
         * @param step  Help step of this result.
         * @param title Help title for this step.
         * @param text  Help text for this step.
         * @param index Index of this step in all steps.
         * @param count Count of all steps.
         */
        init {
            this.index = index
            this.count = count
        }
    }

    /**
     * Cache of all help steps.
     */
    val steps: ArrayList<Step> = ArrayList()

    /**
     * Build specified step result by defining its availability relatively to the others steps.
     *
     * @param context          Context for resources.
     * @param index            Index of expected help result.
     * @param availableActions Actions provider.
     * @return Expected help result, or `null` if index is too high.
     */
    fun buildSteps(
        context: Context,
        index: Int,
        availableActions: Function0<List<ToolAction>>
    ): StepResult? {
        // Rebuilding from scratch on every call keeps steps from a previous call, which may have
        // had another mode or other available actions, out of the new list. Anyone holding the
        // steps field sees it replaced here.
        this.steps.clear()

        // prepare cached steps list with ordered steps
        val steps = this.steps
        // The typed array must be recycled, and the finally block does this even when an unknown
        // id throws below.
        val themedAttributes =
            context.resources.obtainTypedArray(R.array.fragment_visualization_help_steps)
        try {
            // Both stay null unless the mode is AR and the gif resource flag is on; a null gifs
            // skips the whole gif block below.
            var gifs: Array<String>? = null
            var gif: String? = null
            // AR may add a CENTER_PHOTO step, and VIEWER adds one GIF step with no asset path and
            // no iconRes, so that step's title falls back to discover_3d. Every other mode adds
            // nothing here.
            when (AppContext.instance.current().data().mode3d) {
                Mode3d.AR -> {
                    // The center photo step is added only when this preference reads false.
                    if (!Preferences.instance.getBoolean(context, "IS_AR_CORE_AVAILABLE")) {
                        steps.add(Step(StepType.CENTER_PHOTO))
                    }
                    if (context.resources.getBoolean(R.bool.enable_configurator_ar_help_gifs)) {
                        // AssetManager.list can return null, which becomes an empty array, so gifs
                        // is non-null while every looked-up name is null and no gif step is added.
                        gifs = context.assets.list("ar_gifs") ?: arrayOf()
                        // The first gif is looked up here and the other two inside the block
                        // below. All three go through assetUrl in the same way.
                        gif = gifs.firstOrNull { it == "ar_help_1.gif" }
                    }
                }

                Mode3d.VIEWER -> steps.add(Step(StepType.GIF))
                else -> {}
            }
            // Adds up to three GIF steps in the fixed order 1, 2, 3, each only if its file exists.
            // A missing file yields a null url, and that step is skipped without shifting the
            // others' string ids. Each step's iconRes holds a string resource that later becomes
            // its title.
            gifs?.let { gifFiles ->
                // Add all gif of Help AR for the same user help process
                val gif1: String? = assetUrl(gif)
                val gif2: String? = assetUrl(gifFiles.firstOrNull { it == "ar_help_2.gif" })
                val gif3: String? = assetUrl(gifFiles.firstOrNull { it == "ar_help_3.gif" })
                if (gif1 != null) {
                    steps.add(
                        Step(
                            StepType.GIF,
                            assetPath = gif1,
                            iconRes = R.string.help_ar_gif_1
                        )
                    )
                }
                if (gif2 != null) {
                    steps.add(
                        Step(
                            StepType.GIF,
                            assetPath = gif2,
                            iconRes = R.string.help_ar_gif_2
                        )
                    )
                }
                if (gif3 != null) {
                    steps.add(
                        Step(
                            StepType.GIF,
                            assetPath = gif3,
                            iconRes = R.string.help_ar_gif_3
                        )
                    )
                }
            }

            // Current valid actions entry point
            val availableActionsList = availableActions()
            // Snapshot of the leading non-button steps: 0 to 4 in AR (center photo plus up to
            // three gifs) and 1 in VIEWER. For example, AR with the preference false and all three
            // gifs present gives 4. The check before the fallback loop compares against it to
            // learn whether any button step survived filtering.
            val count = steps.size
            // A zero-length array skips parsing and filtering entirely, so the fallback loop below
            // then adds one step per available action.
            val buttonCount = themedAttributes.length()

            // help or hardcoded resources entry point
            if (buttonCount > 0) {
                // One TypedValue is reused for every entry because getValue overwrites its fields
                // each time.
                val value = TypedValue()
                // The order of the array entries sets the order of the button steps. Each entry's
                // resourceId must be one of the ids below, and any other id throws and propagates
                // to the caller after the array is recycled.
                for (i in 0 until themedAttributes.length()) {
                    themedAttributes.getValue(i, value)

                    when (value.resourceId) {
                        R.id.fragment_visualization_help_step_cart -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.CART
                            )
                        )

                        R.id.fragment_visualization_help_step_catalog -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.ADD_FURNITURE
                            )
                        )

                        R.id.fragment_visualization_help_step_direct_send -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.DIRECT_SEND
                            )
                        )

                        R.id.fragment_visualization_help_step_poic -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.POIC
                            )
                        )

                        R.id.fragment_visualization_help_step_poii -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.POII
                            )
                        )

                        // The project entry expands to two steps and the reset entry below to two
                        // more. Filtering then keeps only those whose action the provider lists,
                        // which may be one, both or neither of each pair.
                        R.id.fragment_visualization_help_step_project -> {
                            steps.add(Step(StepType.BUTTON, ToolAction.PROJECT_CREATE_ROOM))
                            steps.add(Step(StepType.BUTTON, ToolAction.PROJECT_CREATE_CAPTURE))
                        }

                        R.id.fragment_visualization_help_step_reset -> {
                            steps.add(Step(StepType.BUTTON, ToolAction.RESET))
                            steps.add(Step(StepType.BUTTON, ToolAction.RESET_AR))
                        }

                        R.id.fragment_visualization_help_step_screenshot -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.PHOTO
                            )
                        )

                        R.id.fragment_visualization_help_step_switch360 -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.SWITCH_360
                            )
                        )

                        R.id.fragment_visualization_help_step_switchar -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.SWITCH_AR
                            )
                        )

                        R.id.fragment_visualization_help_step_themes -> steps.add(
                            Step(
                                StepType.BUTTON,
                                ToolAction.THEMES
                            )
                        )

                        else -> throw IllegalArgumentException("Unknow target for step by step help")
                    }
                }

                // filter help steps according to available actions provider
                val iterator = steps.iterator()
                // Only BUTTON steps whose action is missing from the provider's list are removed,
                // so the leading CENTER_PHOTO and GIF steps always stay. Removing through the
                // iterator avoids a ConcurrentModificationException from editing the list during
                // iteration.
                while (iterator.hasNext()) {
                    val step = iterator.next()
                    if ((step.type === StepType.BUTTON && !availableActionsList.contains(
                            step.action
                        ))
                    ) {
                        iterator.remove()
                    }
                }
            }

            // if no help found, add action help directly
            if (steps.size <= count) {
                // Runs when the list is back to its leading steps, because the array was empty or
                // every button step was filtered out. For example, in VIEWER with count 1 and
                // nothing surviving, each available action becomes a step in the provider's order.
                for (action in availableActionsList) {
                    // CAMERA_MODES_OPENED has no branch in the title mapping below, so without
                    // this skip it would reach the unsupported branch and be reported.
                    if (action === ToolAction.CAMERA_MODES_OPENED) {
                        continue
                    }
                    steps.add(Step(StepType.BUTTON, action))
                }
            }
        } finally {
            // Runs on both normal exit and the unknown-id exception, releasing the typed array
            // exactly once per call.
            themedAttributes.recycle()
        }

        // build current step result
        val stepCount = steps.size
        // Any index past the last step returns null. For example, an empty list gives stepCount 0,
        // and index 0 then exceeds -1. A negative index is not checked here and fails in the list
        // access below.
        if (index > stepCount - 1) {
            return null
        }

        val current = steps[index]
        val title: String
        val text: String
        when (current.type) {
            // A CENTER_PHOTO step and the VIEWER gif step carry no iconRes and get discover_3d as
            // their title. The AR gif steps get their help_ar_gif string instead. Text is always
            // empty for these types.
            StepType.CENTER_PHOTO, StepType.GIF -> {
                title = FlavorStrings.getFlavorString(
                    context,
                    current.iconRes ?: R.string.discover_3d
                )
                text = ""
            }

            // Several actions share one title and text pair, for example the project actions,
            // CONFIGURE_SHADES with THEMES, PHOTO with PHOTO_SHARE, and RESET with RESET_AR.
            // Adding a ToolAction that should have help means adding a branch here, or it lands in
            // the unsupported branch.
            StepType.BUTTON -> when (current.action) {
                ToolAction.PROJECT_CREATE_ROOM, ToolAction.PROJECT_CREATE_CAPTURE, ToolAction.PROJECT_EDIT, ToolAction.PROJECT_SAVE, ToolAction.CAPTURE_EDIT -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_project_title)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_project_text)
                }

                ToolAction.SWITCH_360 -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_3d_title)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_3d_text)
                }

                ToolAction.SWITCH_AR -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_ar_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_switch_ar)
                }

                // CAMERA_MODES has its own pair, while CAMERA_MODES_OPENED is never turned into a
                // fallback step above.
                ToolAction.CAMERA_MODES -> {
                    title = FlavorStrings.getFlavorString(context, R.string.see_at_home)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_ar_text)
                }

                ToolAction.CONFIGURE_SHADES, ToolAction.THEMES -> {
                    title =
                        FlavorStrings.getFlavorString(context, R.string.help_3d_change_shade_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_change_shade)
                }

                ToolAction.CONFIGURE_ACCESSORIES, ToolAction.POIC -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_option_title)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_option_text)
                }

                ToolAction.PHOTO_SHARE, ToolAction.PHOTO -> {
                    title = FlavorStrings.getFlavorString(context, R.string.screen_shot)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_screenshot)
                }

                ToolAction.BOOKMARKS -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_favorite_title)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_favorite_text)
                }

                ToolAction.ADD_FURNITURE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.tuto_catalog_title)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_catalog_text)
                }

                ToolAction.CART -> {
                    title = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_validate_project_title
                    )
                    text = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_validate_project
                    )
                }

                ToolAction.WHITEPAGE_OPEN_CAMERA -> {
                    title = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_open_whitepage_title
                    )
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_open_whitepage)
                }

                ToolAction.WHITEPAGE_TAKE_PHOTO -> {
                    title = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_take_photo_whitepage_title
                    )
                    text = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_take_photo_whitepage
                    )
                }

                ToolAction.WHITEPAGE_CANCEL -> {
                    // This cancel title comes from the platform's android.R.string.cancel, as does
                    // ERASER_CORRECTION_CANCEL. DRAWING_UNDO instead uses the app's own
                    // R.string.cancel.
                    title = FlavorStrings.getFlavorString(context, android.R.string.cancel)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_cancel_whitepage)
                }

                ToolAction.RESET, ToolAction.RESET_AR -> {
                    title = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_center_product_title
                    )
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_center_product)
                }

                ToolAction.REPLACE_FURNITURE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.replace)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_replace_product)
                }

                ToolAction.REMOVE_FURNITURE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.delete)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_remove_product)
                }

                ToolAction.PREVIOUS_PRODUCT -> {
                    title = FlavorStrings.getFlavorString(context, R.string.previous)
                    text =
                        FlavorStrings.getFlavorString(context, R.string.help_3d_previous_product)
                }

                ToolAction.NEXT_PRODUCT -> {
                    title = FlavorStrings.getFlavorString(context, R.string.next)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_next_product)
                }

                ToolAction.DATASHEET -> {
                    title = FlavorStrings.getFlavorString(context, R.string.furniture_detail)
                    text = FlavorStrings.getFlavorString(context, R.string.tuto_datasheet_text)
                }

                ToolAction.PRICE_TOGGLE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.price)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_price_toggle)
                }

                ToolAction.DIRECT_SEND -> {
                    title =
                        FlavorStrings.getFlavorString(context, R.string.help_3d_validate_send_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_validate_send)
                }

                ToolAction.LINE_EDITOR_VALIDATE_RESULT -> {
                    title = FlavorStrings.getFlavorString(context, R.string.validate)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_validate_lines)
                }

                ToolAction.LINE_EDITOR_CLEAR -> {
                    title =
                        FlavorStrings.getFlavorString(context, R.string.help_3d_clear_lines_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_clear_lines)
                }

                // VERTICALITY_VALIDATE and ERASER_CORRECTION_VALIDATE share the same title and
                // help_3d_validate_and_save text.
                ToolAction.VERTICALITY_VALIDATE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.validate)
                    text = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_validate_and_save
                    )
                }

                ToolAction.ERASER_CORRECTION_APPLY -> {
                    title = FlavorStrings.getFlavorString(context, R.string.erase)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_start_eraser)
                }

                ToolAction.ERASER_CORRECTION_CANCEL -> {
                    title = FlavorStrings.getFlavorString(context, android.R.string.cancel)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_cancel_changes)
                }

                ToolAction.ERASER_CORRECTION_VALIDATE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.validate)
                    text = FlavorStrings.getFlavorString(
                        context,
                        R.string.help_3d_validate_and_save
                    )
                }

                ToolAction.ERASER_CORRECTION_RESET -> {
                    title = FlavorStrings.getFlavorString(context, R.string.reset)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_reset_picture)
                }

                ToolAction.POII -> {
                    title = FlavorStrings.getFlavorString(context, R.string.help_3d_poii_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_poii)
                }

                ToolAction.VIDEOS -> {
                    title = FlavorStrings.getFlavorString(context, R.string.help_3d_video_title)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_video)
                }

                ToolAction.WEB -> {
                    title = FlavorStrings.getFlavorString(context, R.string.website)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_weblink)
                }

                ToolAction.DRAWING_VALIDATE -> {
                    title = FlavorStrings.getFlavorString(context, R.string.validate)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_mask_validate)
                }

                ToolAction.DRAWING_REDO -> {
                    title = FlavorStrings.getFlavorString(context, R.string.redo)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_redo)
                }

                ToolAction.DRAWING_UNDO -> {
                    title = FlavorStrings.getFlavorString(context, R.string.cancel)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_undo)
                }

                ToolAction.DRAWING_CLEAR -> {
                    title = FlavorStrings.getFlavorString(context, R.string.delete)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_delete_mask)
                }

                ToolAction.MULTI_SELECTION -> {
                    title = FlavorStrings.getFlavorString(context, R.string.multiselection)
                    text = FlavorStrings.getFlavorString(context, R.string.help_3d_multiselection)
                }

                else -> {
                    // Reports the unsupported action, including a BUTTON step with a null action,
                    // and then calls buildSteps again for index + 1. That call clears and rebuilds
                    // the whole list and returns the next step's result with index + 1 as its
                    // index, so asking for 2 can yield a result at 3. If the skipped step was the
                    // last one, the recursion returns null.
                    ErrorBuilder.instance.fromException(IllegalArgumentException("Unsupported help step : " + current.action))
                        .reporter.report()
                    return buildSteps(context, index + 1, availableActions)
                }
            }

            else -> throw IllegalArgumentException("Unsuported step type : " + current.type)
        }

        // The count passed here is the list size from this call, so index and count always
        // describe the same list.
        return StepResult(current, title, text, index, stepCount)
    }

    // Builds the android asset url of a gif stored in the AR gifs folder
    private fun assetUrl(gif: String?): String? =
        gif?.let { "file:///android_asset/" + "ar_gifs/$it" }

    /**
     * Help step type to be sure of which step result we need to returns.
     */
    enum class StepType {
        /**
         * Button help step. Only those should be limited by availableActions list.
         */
        BUTTON,

        /**
         * Center photo help step.
         */
        CENTER_PHOTO,

        /**
         * Gif help step.
         **/
        GIF
    }

    /**
     * Helper class to keep track of available help page for configurator.
     */
    class Step(
        val type: StepType,
        val action: ToolAction? = null,
        val assetPath: String? = null,
        val iconRes: Int? = null,
    ) :
        Serializable {
        /** The button the step is about, as the button layouts key it. */
        val key: ToolAction?
            get() = action
    }

    /**
     * The holder receives the internal constructor as a function reference. Because buildSteps
     * mutates this instance's steps list, callers that share it see that list replaced on every
     * call.
     */
    companion object : SingletonHolder<HelpStepBuilder>(::HelpStepBuilder) {
        /** The holder of the shared builder, under the name the help overlays use. */
        val builder: SingletonHolder<HelpStepBuilder>
            get() = this
    }
}
