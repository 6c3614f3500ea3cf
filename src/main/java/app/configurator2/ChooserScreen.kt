package app.configurator2

import com.talrerel.quadenix.core.model.interfaces.parts.PartInstance
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.PartChooserItem
import com.talrerel.quadenix.core.model.objects.server.Zone
import parts.PartCategory

/** The part chooser screen: its categories of items, and what it is opened for. */
class ChooserScreen {

    /** A chooser category: either sub-categories or items, never both. */
    class Entry {
        @JvmField
        val subCategories = ArrayList<Entry>()

        @JvmField
        val items = ArrayList<Any?>()
    }

    /**
     * What a chooser is opened for: the kind of part, where it goes (location level and parent
     * part) and the instance ids of the configurations it changes.
     */
    data class ChooserInfo(
        @JvmField val partKind: PartCategory.Kind,
        @JvmField val locationType: Long,
        @JvmField val parentId: Long,
        @JvmField val configurations: List<Long>,
    )

    /** The sections a chooser shows its parts in. */
    enum class ChooserSection {
        ACCESSORIES,
        SHADES,
    }

    /** The sections a chooser shows. */
    class ChooserSections(
        @JvmField val sections: List<ChooserSection>,
    ) {
        companion object {
            /** The sections of [all] that contain [section], or [fallback] when none does. */
            @JvmStatic
            fun containingSection(
                section: ChooserSection,
                info: ChooserInfo,
                all: List<ChooserSections>,
                fallback: ChooserSections? = null,
            ): ChooserSections? = all.firstOrNull { section in it.sections } ?: fallback
        }
    }

    /**
     * The part instances one zone of a configuration offers in a chooser, numbered by [index];
     * [several] when the chooser changes several configurations at once.
     */
    class PartsSelection(
        @JvmField val index: Long,
        @JvmField val instances: List<PartInstance>,
        @JvmField val configuration: Configuration,
        @JvmField val zone: Zone,
        @JvmField val several: Boolean,
    ) {
        /** The section the selection is shown in: shades for a zone's parts. */
        @JvmField
        val section: ChooserSection = ChooserSection.SHADES

        companion object {
            @JvmStatic
            fun create(
                index: Long,
                instance: PartInstance,
                configuration: Configuration,
                zone: Zone,
                several: Boolean,
            ) = PartsSelection(index, listOf(instance), configuration, zone, several)
        }
    }

    /** One section a chooser lists its parts in; [searchable] when its parts can be filtered by text. */
    class TargetedSection(
        @JvmField val section: ChooserSection,
        @JvmField val categoryId: Long,
        @JvmField val searchable: Boolean,
    )

    /** The sections loaded for one chooser, in the order they are shown. */
    class Sections(
        @JvmField val sections: List<TargetedSection>,
    )

    /** The shades a chooser shows, filtered by the shade categories of [categoryIds] (-1: none). */
    class ShadeSelection {
        @JvmField
        var categoryIds: List<Long> = emptyList()
    }

    /** An item of a chooser list: the part or theme [item] offered to the configuration [configurationId]. */
    class ChooserItem(
        @JvmField val configurationId: Long,
        @JvmField val item: PartChooserItem,
    )

    /** What a shade search found for a chooser: its sections and the ids of the shades to show. */
    class ChooserResult(
        @JvmField val sections: Sections,
        @JvmField val shadeIds: Set<Long>,
    )
}
