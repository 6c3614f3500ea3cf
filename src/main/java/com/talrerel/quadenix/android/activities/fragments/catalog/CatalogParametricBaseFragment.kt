package com.talrerel.quadenix.android.activities.fragments.catalog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.interfaces.controllers.catalog.CatalogController
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricController.ParametricData.Choice
import com.talrerel.quadenix.android.interfaces.controllers.catalog.ParametricController.ParametricData.Option
import com.talrerel.quadenix.android.runtimeObjects.navigation.catalog.CatalogItem
import app.listeners.panel.Screen
import app.ui2.ActivityWrapper

abstract class CatalogParametricBaseFragment<T : CatalogParametricBaseFragment.CatalogParametricViewHolder> :
    BaseFragment<T>() {
    val catalogItem: CatalogItem by lazy {
        // The key must match the one written in create(). requireArguments() throws if the
        // fragment was built without arguments.
        requireArguments().getSerializable("CATALOG_ITEM_KEY") as CatalogItem
    }
    @JvmField var presenter: CatalogController? = null

    abstract class CatalogParametricViewHolder(view: View) :
        ActivityWrapper(view) {
        val titleView: TextView by lazy { findView(R.id.fragment_parametric_title) as TextView }
        val validateButton: Button by lazy { findView(R.id.fragment_parametric_validate) as Button }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The presenter is bound on attach and cleared on detach, so the `!!` uses in onCreateView
        // rely on the fragment being attached.
        presenter = messageView!!.bindViewModel(navigationEntry!!) as CatalogController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This guard keeps the lazy catalogItem from throwing when arguments are absent.
        if (arguments != null) {
            android.support.v4.media.c_2.w(presenter).hasCatalogItem = catalogItem.catalogItem() != null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_parametric__base, container, false)

        val content = view.findViewById<ViewGroup>(R.id.fragment_parametric_scrollview)
        // The child is inflated with the scroll view as parent for layout params, then added
        // explicitly.
        content.addView(inflater.inflate(getContentLayoutId(), content, false))

        initViews(view, savedInstanceState)
        // Extra top padding applies only in FULLSCREEN mode. Other modes add 0, leaving the
        // original top padding.
        val headerOffset =
            if (presenter!!.mode === CatalogController.Mode.FULLSCREEN) messageView!!.selectedIndex
            else 0
        view.setPadding(
            view.paddingLeft, view.paddingTop + headerOffset,
            view.paddingRight, view.paddingBottom
        )
        content.setPadding(
            content.paddingLeft, content.paddingTop,
            content.paddingRight, content.paddingBottom
        )

        runWithView {
            titleView.text = getTitleText()

            validateButton.text = getValidateText()
            // The result of isSelectionEmpty is ignored here. A click only clears and reapplies
            // the selection.
            validateButton.setOnClickListener { isSelectionEmpty(this@CatalogParametricBaseFragment) }
        }

        return view
    }

    @LayoutRes
    abstract fun getContentLayoutId(): Int

    override fun onDetach() {
        presenter = null
        super.onDetach()
    }

    abstract fun getCurrentOptions(): Array<Option>
    abstract fun getCurrentChoices(): Array<Choice>
    abstract fun getTitleText(): String
    abstract fun getValidateText(): String
    abstract fun applySelection(
        options: Set<Option>,
        choices: Set<Choice>
    )
    abstract fun clearValues()
    abstract fun refreshContent()

    companion object {
        @JvmStatic
        fun isSelectionEmpty(fragment: CatalogParametricBaseFragment<*>): Boolean {
            // Values are cleared before the current options and choices are read and applied.
            // Returns true only when both selected sets are empty.
            fragment.clearValues()

            val options: Set<Option> = android.support.v4.media.c_2.w(fragment.presenter)
                .selectOptions(*fragment.getCurrentOptions())
            val choices: Set<Choice> = android.support.v4.media.c_2.w(fragment.presenter)
                .selectChoices(*fragment.getCurrentChoices())
            fragment.applySelection(options, choices)
            return options.isEmpty() && choices.isEmpty()
        }

        fun create(item: CatalogItem, entry: Screen.NavigationEntry): Bundle {
            val bundle = Bundle()
            // Drawer entries are stored with DRAWER mode, and all others with NORMAL.
            BaseFragment.navigationBundler.put(
                bundle,
                if (entry.isInDrawer) BaseFragment.Mode.DRAWER else BaseFragment.Mode.NORMAL,
                entry
            )
            bundle.putSerializable("CATALOG_ITEM_KEY", item)
            return bundle
        }
    }
}
