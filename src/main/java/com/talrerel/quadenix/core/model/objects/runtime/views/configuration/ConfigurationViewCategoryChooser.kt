/*
 * Builds the banner row for switching a configuration between two shade categories. The selected
 * category is the row's content and gives its name and photo, while the two categories are kept as
 * the choices to offer.
 */
package com.talrerel.quadenix.core.model.objects.runtime.views.configuration

import com.talrerel.quadenix.core.model.application.Model
import com.talrerel.quadenix.core.model.enums.application.Strings
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem
import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewType
import com.talrerel.quadenix.core.model.objects.server.Photo
import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory

/**
 * A row offering to switch between two shade categories (ranges) of a configuration, one of which
 * is selected.
 */
class ConfigurationViewCategoryChooser(
    private val firstCategory: ShadeCategory,
    private val secondCategory: ShadeCategory,
    private val selectedCategory: ShadeCategory,
) : ConfigurationViewItem<ShadeCategory>(ConfigurationViewType.SHADE_CATEGORY_CHOOSER, selectedCategory) {

    /**
     * The three getters return the constructor arguments as they were given.
     */
    fun firstCategory(): ShadeCategory = firstCategory

    fun secondCategory(): ShadeCategory = secondCategory

    fun selectedCategory(): ShadeCategory = selectedCategory

    /**
     * Null when the selected category has no name.
     */
    fun name(): String? = selectedCategory.name

    /**
     * The title is the same whichever category is selected.
     */
    fun title(): String = Model.instance().text(Strings.CONFIGURATOR_BANNER_CATEGORIES_WITH_CHOOSER)

    /**
     * hasPhoto and photo both read selectedCategory.photo(), so they always agree.
     */
    fun hasPhoto(): Boolean = selectedCategory.photo() != null

    fun photo(): Photo? = selectedCategory.photo()
}
