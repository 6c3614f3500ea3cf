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
import app.preferences.Preferences
import app.ralralix.tools.CheckedChangeListener
import app.ralralix.tools.ToolsOpeningClickListener
import app.ui2.ActivityWrapper
import com.talrerel.quadenix.android.casabianca.R

/**
 * The configurator's script tools, over the visualization: loads a script file into the script
 * runner, and turns the detailed script reports on or off.
 */
class RalralixFragment : BaseFragment<RalralixFragment.Holder>() {
    /** Picks the script file, which the script runner then loads. */
    private val scriptPicker =
        registerForActivityResult(ActivityResultContracts.GetContent()) { ColumnMapping(this, 0).onActivityResult(it) }

    class Holder(view: View) : ActivityWrapper(view)

    override fun createViewHolder(root: View): ActivityWrapper = Holder(root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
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
                isChecked = Preferences.getBoolean(context, "CONFIGURATOR_SCRIPTS_DETAILED_REPORTS")
                setOnCheckedChangeListener(CheckedChangeListener(holder, 0))
            })
        }
        return root
    }

    companion object
}
