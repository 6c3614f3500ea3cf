package json;

/**
 * A value of a JSON document.
 */
public interface JsonEntry {
    int asInt();

    String asString();
}
