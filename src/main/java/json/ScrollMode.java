package json;

/**
 * An object of a JSON document (a glTF accessor or buffer view): its members by name.
 */
public interface ScrollMode {
    /**
     * @return The member of that name, or null when there is none
     */
    JsonEntry member(String name);
}
