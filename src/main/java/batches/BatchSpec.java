package batches;

import collection.ItemList;
import resources.Layout;
import resources.VertexAttributes;

/** What a render batch is built from: its attribute entries and the layout keys it draws with. */
public class BatchSpec {
    public final VertexAttributes.Entry[] attributes;
    public final ItemList<Layout.Entry> keysA;
    public final ItemList<Layout.Kind> keysB;

    public BatchSpec(VertexAttributes.Entry[] attributes, ItemList<Layout.Entry> keysA, ItemList<Layout.Kind> keysB) {
        this.attributes = attributes;
        this.keysA = keysA;
        this.keysB = keysB;
    }
}
