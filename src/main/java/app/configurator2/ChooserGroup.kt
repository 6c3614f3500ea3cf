package app.configurator2

/** A titled group of chooser categories, as the part chooser shows them. */
class ChooserGroup {

    class Entry {
        @JvmField
        var title: String? = null

        @JvmField
        val entries = ArrayList<ChooserScreen.Entry>()
    }
}
