/*
 * Fragment that presents two shade categories from a chooser model and attaches a click listener
 * to each. onCreate reads the ConfigurationViewCategoryChooser from the arguments. onCreateView
 * inflates the layout, shows the selected category's name as the subtitle and fills each half
 * through bindCategory. bindCategory loads the category photo or a placeholder, writes the name
 * and counts, and fades the half that is not selected. The fragment stays registered with
 * AppContext from attach to detach.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import actions.ToolActions
import app.configurator.AppContext
import com.bumptech.glide.Glide
import com.talrerel.quadenix.android.activities.fragments.BaseFragment
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.android.util.views.TalrerelImageView
import com.talrerel.quadenix.android.util.views.TalrerelTextView
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.ConfigurationViewCategoryChooser
import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory
import imaging.ScaleStrategy
import imaging.ScaleTransformation
import app.ui.listeners.ClickHandler
import app.ui.listeners.SwitchClickListener
import options.PhotoOptionsBuilder
import app.files.DirectoryNames
import app.ui2.ActivityWrapper
import app.ui.getHostString
import java.util.Locale

class ToolShadeCategoryChooser : BaseFragment<ToolShadeCategoryChooser.ViewHolder>() {
  /**
   * Set in onCreate, where the non-null cast throws when the argument is absent, so onCreateView
   * normally finds it set.
   */
  private var item: ConfigurationViewCategoryChooser? = null

  override fun createViewHolder(view: View): ActivityWrapper = ViewHolder(view)

  override fun onAttach(context: Context) {
    super.onAttach(context)
    AppContext.get().register(this)
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    // Callers must store the model under this key as a Serializable; a missing value fails the
    // cast with an exception.
    item = requireArguments().getSerializable("tool_shade_category_chooser_item_key") as ConfigurationViewCategoryChooser
  }

  override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
    val inflate = layoutInflater.inflate(R.layout.stressless_shade_category_chooser, viewGroup, false)
    setupView(inflate, bundle)
    withView {
      closeButton.setOnClickListener(ToolActions.CLOSE)
      // The local copy lets the null check smart-cast the mutable property.
      val item = item
      if (item != null) {
        subtitle.text = item.selectedCategory().name
        // Each half also gets the selected category so that bindCategory can tell which one to
        // fade.
        bindCategory(firstImage, firstText, firstCount, item.firstCategory(), item.selectedCategory())
        firstLayout.setOnClickListener(ClickHandler(item, 11))
        bindCategory(secondImage, secondText, secondCount, item.secondCategory(), item.selectedCategory())
        secondLayout.setOnClickListener(SwitchClickListener(item, 15))
      }
    }
    return inflate
  }

  override fun onDetach() {
    // Unregisters before super.onDetach, the reverse of the order used in onAttach.
    AppContext.get().unregister(this)
    super.onDetach()
  }

  class ViewHolder(view: View) : ActivityWrapper(view) {
    val title: TextView by lazy { findView(R.id.fragment_configurator_title_text) as TextView }
    val closeButton: View by lazy { findView(R.id.fragment_configurator_title_close_button) }
    val subtitle: TextView by lazy { findView(R.id.shade_category_chooser_subtitle) as TextView }
    val firstLayout: View by lazy { findView(R.id.shade_category_chooser_first_layout) }
    val firstImage: TalrerelImageView by lazy { findView(R.id.shade_category_chooser_first_image) as TalrerelImageView }
    val firstText: TalrerelTextView by lazy { findView(R.id.shade_category_chooser_first_text) as TalrerelTextView }
    val firstCount: TalrerelTextView by lazy { findView(R.id.shade_category_chooser_first_count) as TalrerelTextView }

    val secondLayout: View by lazy { findView(R.id.shade_category_chooser_second_layout) }
    val secondImage: TalrerelImageView by lazy { findView(R.id.shade_category_chooser_second_image) as TalrerelImageView }
    val secondText: TalrerelTextView by lazy { findView(R.id.shade_category_chooser_second_text) as TalrerelTextView }
    val secondCount: TalrerelTextView by lazy { findView(R.id.shade_category_chooser_second_count) as TalrerelTextView }

    /**
     * The text size uses COMPLEX_UNIT_PX with a pixel value from the dimension resource, so the
     * size is not scaled a second time.
     */
    override fun setUp(bundle: Bundle?) {
      title.text = getHostString(R.string.choose_material)
      title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelOffset(R.dimen.text_big).toFloat())
      title.visibility = View.VISIBLE
      closeButton.visibility = View.VISIBLE
    }

    override fun tearDown() {
    }
  }

  private fun bindCategory(
    imageView: TalrerelImageView,
    textView: TalrerelTextView,
    textView2: TalrerelTextView,
    shadeCategory: ShadeCategory,
    selectedCategory: ShadeCategory,
  ) {
    val photo = shadeCategory.photo()
    if (photo != null) {
      // Glide ties the request to this fragment's lifecycle and loads the file path resolved from
      // the photo document, fit-scaled with scaleOnly set.
      Glide.with(this).load(DirectoryNames.pathOf(photo.asDocument()))
        .apply(PhotoOptionsBuilder().transform(ScaleStrategy.FIT, ScaleTransformation()).also { it.scaleOnly = true })
        .into(imageView)
    } else {
      imageView.setImageResource(R.drawable.placeholder_no_photo)
    }
    textView.text = shadeCategory.name
    // A null partsCount hides the counts with INVISIBLE, which keeps their space in the layout.
    // Otherwise, 12 parts and 3 subcategories, for example, give "12 ", the colors string, a line
    // break, "3 " and the categories string, formatted in the default locale.
    textView2.visibility = shadeCategory.partsCount?.let {
      textView2.text = String.format(
        Locale.getDefault(),
        "%d %s\n%d %s",
        it,
        getString(R.string.colors),
        shadeCategory.subcategoriesCount(),
        getString(R.string.categories)
      )
      View.VISIBLE
    } ?: View.INVISIBLE
    // The selected category stays fully opaque, while the other is drawn at 30% alpha on its text,
    // counts and image.
    val alpha = if (shadeCategory == selectedCategory) 1f else .3f
    for (view in arrayOf(textView, textView2, imageView)) {
      view.alpha = alpha
    }
  }

  companion object
}
