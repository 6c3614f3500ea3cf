package com.talrerel.quadenix.core.model.objects.runtime.search.shades

import java.io.Serializable

/**
 * The search in a shade chooser: a text (name or reference), tags (a shade must have one tag of
 * each group) and categories, on top of the category the chooser shows.
 *
 * @param baseCategoryId the category the chooser shows, negative when it shows no given one
 */
class ShadeSearch(val baseCategoryId: Long) : Serializable {
    private var text: String? = null
    private val tagGroups = ArrayList<List<Long>>()
    private val categoryIds = LinkedHashSet<Long>()
    private var onlyWithoutCategories = false

    /** What the search looks for, as the shade queries read it. */
    class ShadeSearchOutput(
        private val text: String?,
        private val tags: List<List<Long>>,
        private val userCategoryIds: List<Long>,
        private val baseCategoryId: Long,
        private val onlyWithoutCategories: Boolean,
    ) : Serializable {
        fun hasText(): Boolean = !text.isNullOrBlank()

        fun text(): String? = text

        fun hasTags(): Boolean = tags.isNotEmpty()

        /** The tag groups: a shade must carry one tag of each group. */
        fun tags(): List<List<Long>> = tags

        fun onlyItemsWithoutCategories(): Boolean = onlyWithoutCategories

        /** The categories a shade must be in (one of them), with the chooser's own if [includeBase]. */
        fun categoryIds(includeBase: Boolean): List<Long> {
            val result = ArrayList(userCategoryIds)
            if (includeBase && baseCategoryId >= 0 && baseCategoryId !in result) result.add(baseCategoryId)
            return result
        }

        fun hasCategories(includeBase: Boolean): Boolean = categoryIds(includeBase).isNotEmpty()

        /** A shade search narrows shades only: of a chooser's sections, it applies to the shades one. */
        fun matchesSection(section: app.configurator2.ChooserScreen.ChooserSection): Boolean =
            section == app.configurator2.ChooserScreen.ChooserSection.SHADES

        companion object {
            /** A search for nothing: no text, tags or categories, whatever the chooser shows. */
            @JvmStatic
            fun empty(): ShadeSearchOutput = ShadeSearchOutput(null, emptyList(), emptyList(), -1L, false)
        }
    }

    /** Whether the user set something to search with. */
    val isActive: Boolean
        get() = !text.isNullOrBlank() || tagGroups.any { it.isNotEmpty() } || categoryIds.isNotEmpty() || onlyWithoutCategories

    fun setText(text: String?) {
        this.text = text?.trim()?.takeIf { it.isNotEmpty() }
    }

    /** Sets the tags of one group; an empty list removes the group. */
    fun setTagGroup(index: Int, tagIds: List<Long>) {
        while (tagGroups.size <= index) tagGroups.add(emptyList())
        tagGroups[index] = ArrayList(tagIds)
    }

    fun setCategories(ids: Collection<Long>) {
        categoryIds.clear()
        categoryIds.addAll(ids)
    }

    fun setOnlyWithoutCategories(only: Boolean) {
        onlyWithoutCategories = only
    }

    /** Forgets everything the user set. */
    fun resetUserValues() {
        text = null
        tagGroups.clear()
        categoryIds.clear()
        onlyWithoutCategories = false
    }

    fun output(): ShadeSearchOutput = ShadeSearchOutput(
        text, tagGroups.filter { it.isNotEmpty() }, ArrayList(categoryIds), baseCategoryId, onlyWithoutCategories,
    )
}
