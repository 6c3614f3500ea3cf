package metrics

/**
 * The renderer's metrics as shown over the 3D view, one label and value per line. An item with a
 * label and no value is a section header.
 */
class Metrics(val items: List<Item>) {
    class Item(val label: String, val value: String)
}
