/*
 * Builds a vertical column of controls in code, without a layout file. A first button records its
 * event and then opens a system file picker, whose result goes to ColumnMapping. A switch starts
 * from a stored boolean preference. Five more buttons each send one configurator input through
 * AppContext.controller(). Every control is added inside withView, after bindView has bound the
 * holder to the root.
 */
package com.talrerel.quadenix.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import app.api.ColumnMapping
import app.configurator.AppContext
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_CLEAR_OUTPUT
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_SCREENSHOTS_FURNITURES_ALL
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_SHARE_OUTPUT
import app.configurator.listeners.InputListener.ConfiguratorInput.RALRALIX_TOOLS_OPENING
import app.preferences.Preferences
import app.ralralix.tools.AccessoriesCurrentClickListener
import app.ralralix.tools.CheckedChangeListener
import app.ralralix.tools.FurnituresAllClickListener
import app.ralralix.tools.ToolsOpeningClickListener
import app.ralralix.tools.ToolsOpeningRepeatClickListener
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R

/**
 * The configurator's script tools, over the visualization: loads a script file into the script
 * runner, turns the detailed script reports on or off, and runs the screenshot generator's tools.
 */
class RalralixFragment : BaseFragment<RalralixFragment.Holder>() {
    /** Picks the script file, which the script runner then loads. */
    private val scriptPicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { ColumnMapping(this, 0).onActivityResult(it) }

    /**
     * Adds nothing to ActivityWrapper; createViewHolder wraps the fragment's root in it.
     */
    class Holder(view: View) : ActivityWrapper(view)

    override fun createViewHolder(root: View): ActivityWrapper = Holder(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        /**
         * bindView comes first so that withView has a holder to run on; every control below is
         * added inside that block.
         */
        bindView(root, savedInstanceState)
        withView { holder ->
            root.addView(Button(context).apply {
                setText(R.string.ralralix_load_script)
                setOnClickListener {
                    ToolsOpeningClickListener(this@RalralixFragment).onClick(it)
                    scriptPicker.launch("*/*")
                }
            })
            root.addView(SwitchCompat(context).apply {
                setText(R.string.ralralix_detailed_reports)
                // The switch's first state is read from the preference each time the view is
                // built, so it shows the stored value rather than a default.
                isChecked = Preferences.getBoolean(context, "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS")
                setOnCheckedChangeListener(CheckedChangeListener(holder, 0))
            })
            // The generator's tools: each records its event, then the configurator runs its input.
            for ((label, tracking, input) in listOf(
                Triple(R.string.ralralix_tools, ToolsOpeningRepeatClickListener(this@RalralixFragment), RALRALIX_TOOLS_OPENING),
                Triple(R.string.ralralix_screenshots_furnitures_all, FurnituresAllClickListener(this@RalralixFragment), RALRALIX_SCREENSHOTS_FURNITURES_ALL),
                Triple(R.string.ralralix_screenshots_accessories_current, AccessoriesCurrentClickListener(this@RalralixFragment), RALRALIX_SCREENSHOTS_ACCESSORIES_CURRENT),
                Triple(R.string.ralralix_share_output, null, RALRALIX_SHARE_OUTPUT),
                Triple(R.string.ralralix_clear_output, null, RALRALIX_CLEAR_OUTPUT),
            )) {
                // One button for each triple, added in list order, so the column shows them from
                // top to bottom as listed.
                root.addView(Button(context).apply {
                    setText(label)
                    setOnClickListener {
                        // For share and clear the tracking listener is null and ?. skips it, so
                        // only the input is sent.
                        tracking?.onClick(it)
                        AppContext.controller().onInput(input)
                    }
                })
            }
        }
        /**
         * The returned root is the same view bindView was given, so the holder works on the views
         * that are shown.
         */
        return root
    }

    companion object
}
