/*
 * Shows the settings list and a file panel on one screen. The ModeScreen controller is bound in
 * onAttach, the SettingsAdapter is built in onCreate and the recycler is set up in onCreateView,
 * so both must exist before the view is made. Controller callbacks come back through refresh,
 * onItemSelected and onSettingItemClicked. refresh rebuilds every adapter item, while a click runs
 * ShowFileAction against the view holder. The holder's fileShown flag is shared with
 * FileShownToggle, which lets isEnabled close an open file before it falls back to the base
 * result.
 */
package com.talrerel.quadenix.android.activities.fragments

import adapters.SettingsAdapter
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.quadenix.android.activities.BaseActivity
import com.talrerel.quadenix.android.casabianca.R
import app.listeners.panel.Screen as Controller
import app.listeners.panel.ModeScreen as SettingsController
import app.configurator.ConfiguratorView.Tab
import app.ui2.ActivityWrapper
import listeners.RefreshListener
import app.recycler.RecyclerSetup.RecyclerSetupFactory
import ui.rows.SettingRow
import app.ui.AnimationType
import app.ui.AnimationBuilder as ViewAnimator
import utils.getColorCompat
import app.ui.ViewUtils.hideKeyboard

class SettingsFragment : BaseFragment<SettingsFragment.SettingsViewHolder>(), SettingsController.ItemListener, RefreshListener {

    private var settingsController: SettingsController? = null
    private var settingsAdapter: SettingsAdapter? = null

    companion object {
        /**
         * Puts the NORMAL display mode and the given navigation entry into a fresh arguments
         * bundle through BaseFragment.putArguments.
         */
        fun newInstance(targetController: Controller.NavigationEntry): SettingsFragment {
            val fragmentSettings = SettingsFragment()
            val bundleTemp = Bundle()
            BaseFragment.putArguments(bundleTemp, BaseFragment.DisplayMode.NORMAL, targetController)
            fragmentSettings.arguments = bundleTemp
            return fragmentSettings
        }
    }

    override fun refresh(vararg tabs: Tab) {
        // Runs only when shouldRefresh accepts the settings tab for the given tabs and the adapter
        // has been created. One adapter item is built per controller item, so three rows give
        // three items before the trailing one.
        if (BaseActivity.shouldRefresh(Tab.SETTINGS, refreshables = *tabs) && settingsAdapter != null) {
            val items: MutableList<SettingsAdapter.AdapterItem> = ArrayList()
            for (item in settingsController!!.items) {
                items.add(settingsAdapter!!.AdapterItem(item))
            }
            // A non-empty list gets one extra trailing item made from false and the message view's
            // current selectedIndex. An empty list stays empty and gets no trailing item.
            if (items.isNotEmpty()) {
                val previousPosition: Int = messageView!!.selectedIndex
                items.add(settingsAdapter!!.AdapterItem(false, previousPosition))
            }
            val adapter = settingsAdapter!!
            // The new list is handed over through post, so setItems runs on a later pass of the
            // recycler view's queue instead of inside this call.
            adapter.recyclerView.post { adapter.setItems(items) }
        }
    }

    override fun onItemSelected(item: SettingRow?) {
        // A null row returns before any lookup. Otherwise the row is wrapped in a new AdapterItem
        // and its position is looked up, and a negative result triggers no redraw.
        settingsAdapter!!.indexOf(settingsAdapter!!.AdapterItem(item ?: return)).let {
            if (it >= 0) {
                settingsAdapter!!.notifyItemChanged(it)
            }
        }
    }

    override fun onSettingItemClicked(item: SettingRow) {
        withView(ShowFileAction(item, this))
    }

    class SettingsViewHolder(view: View) : ActivityWrapper(view) {
        lateinit var recyclerView: RecyclerView
        lateinit var fileContainer: ViewGroup
        lateinit var fileText: TextView

        /**
         * Tracks whether the file container should be visible. FileShownToggle reads it, and it is
         * changed only by setFileVisible and onBind.
         */
        var fileShown = false

        // Fades the file container in or out when its visibility changes.
        fun setFileVisible(visible: Boolean) {
            // Asking for the current state returns early, so repeated calls start no second fade.
            if (visible == fileShown) {
                return
            }
            fileShown = visible
            ViewAnimator.animate(
                fileContainer,
                if (visible) AnimationType.ALPHA_IN else AnimationType.ALPHA_OUT
            ).start()
        }

        override fun onBind(state: Bundle?) {
            recyclerView = findViewById(R.id.fragment_settings_recycler)

            // The container starts GONE with fileShown false, so the flag and the view agree. A
            // click on its first child hides the container again.
            with(findViewById<ViewGroup>(R.id.fragment_settings_file_container)) {
                fileContainer = this
                visibility = View.GONE
                fileShown = false
                getChildAt(0).setOnClickListener { setFileVisible(false) }
            }

            findViewById<TextView>(R.id.fragment_settings_file_text).let { settingsTextView -> fileText = settingsTextView }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsAdapter = SettingsAdapter(this, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_settings, container, false)
        initViews(view, savedInstanceState)
        withView<SettingsViewHolder> {
            recyclerView.setHasFixedSize(true)
            this@SettingsFragment.setRecyclerSetup(
                RecyclerSetupFactory.createLinear(recyclerView, settingsAdapter!!, 1)
            )
            // This branch needs settingsController, which onAttach sets before onCreateView runs
            // in the fragment lifecycle.
            resources.let { res: Resources ->
                when (settingsController!!.viewMode) {
                    // Live mode gives the list a fixed width from dimens, a transparent background
                    // and no padding. The edited layout params are set back so the new width takes
                    // effect.
                    SettingsController.ViewMode.LIVE_MODE -> with(recyclerView.layoutParams) {
                        this.width = res.getDimensionPixelSize(R.dimen.visualization_settings_width)
                        recyclerView.setLayoutParams(this)
                        recyclerView.setBackgroundColor(context.getColorCompat(R.color.background_transparent))
                        recyclerView.setPadding(0, 0, 0, 0)
                    }
                    else -> {
                        // Every other mode keeps the default width, uses the darker background and
                        // pads the left and right by the side margin.
                        recyclerView.setBackgroundColor(context.getColorCompat(R.color.background_darker))
                        recyclerView.setPadding(
                            res.getDimensionPixelOffset(R.dimen.settings_side_margin),
                            0,
                            res.getDimensionPixelOffset(R.dimen.settings_side_margin),
                            0
                        )
                    }
                }
            }
            recyclerView.requestFocus()
        }
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The controller is bound from the navigation entry. An inactive one is dismissed, yet the
        // listener is still set on it afterwards.
        settingsController = messageView!!.bindViewModel(navigationEntry!!) as SettingsController
        if (!settingsController!!.isActive()) {
            settingsController!!.dismiss()
        }
        settingsController!!.setListener(this)
    }

    override fun createViewHolder(view: View): ActivityWrapper {
        return SettingsViewHolder(view)
    }

    override fun onPause() {
        // Focus is cleared before the keyboard is hidden for whatever view the activity still has
        // focused.
        view?.clearFocus()
        super.onPause()
        hideKeyboard(requireActivity().currentFocus)
    }

    override fun onDetach() {
        // The listener is cleared while the reference still exists. After this line, every later
        // use of settingsController with !! would throw.
        settingsController!!.setListener(null)
        settingsController = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Asks the controller to refresh the view on each resume.
        settingsController!!.refreshView()
    }

    override fun onCancel() {
        // Marks every adapter item as changed so all rows redraw.
        settingsAdapter!!.notifyItemRangeChanged(0, settingsAdapter!!.itemCount)
    }

    override fun isEnabled(): Boolean {
        // FileShownToggle gets the super call as its fallback. An open file is hidden and true is
        // returned; otherwise the base result is used.
        return withView({ super.isEnabled() }, FileShownToggle)
    }
}
