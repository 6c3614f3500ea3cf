package lookup;

/** Lookups of an asset by name, each with the callback that hears what it finds. */
public final class LookupFactory {
    private LookupFactory() {
    }

    /** Hears the value a lookup found, or null when there was none. */
    public interface Callback {
        void onFound(Object value);
    }

    /** A pending lookup: the name looked for and who is told the result. */
    public static final class Lookup {
        public final String name;
        public final Callback callback;

        Lookup(String name, Callback callback) {
            this.name = name;
            this.callback = callback;
        }
    }

    public static Lookup create(String name, Callback callback) {
        return new Lookup(name, callback);
    }
}
