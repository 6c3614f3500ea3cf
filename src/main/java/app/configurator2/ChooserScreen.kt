package app.configurator2

/** The part chooser screen: its categories of items. */
class ChooserScreen {

    /** A chooser category: either sub-categories or items, never both. */
    class Entry {
        @JvmField
        val subCategories = ArrayList<Entry>()

        @JvmField
        val items = ArrayList<Any?>()
    }
}
