package resources;

/** The keys a render batch's layout is made of: its entries and their kinds. */
public final class Layout {

    private Layout() {
    }

    /** One entry of a batch's layout. */
    public static final class Entry {
    }

    /** A kind of entry of a batch's layout. */
    public static final class Kind {
    }
}
