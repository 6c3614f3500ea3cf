package resources;

/** The attribute entries of a render batch, each a block of float values. */
public class VertexAttributes {
    public final Entry[] entries;

    /** Keeps its own copy of the entries array. */
    public VertexAttributes(Entry[] entries) {
        this.entries = entries.clone();
    }

    /** One attribute's values. */
    public static final class Entry {
        public final float[] values;

        public Entry(float[] values) {
            this.values = values;
        }
    }
}
