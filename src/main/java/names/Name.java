/*
 * A value type for a declaration's identifier, created only through identifier(). Equality and
 * hashing follow the string, so two Names with equal text are interchangeable as map or set keys.
 */
package names;

/**
 * The name of a declaration.
 */
public final class Name {
    private final String identifier;

    private Name(String identifier) {
        this.identifier = identifier;
    }

    public static Name identifier(String identifier) {
        return new Name(identifier);
    }

    public String asString() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Name && ((Name) o).identifier.equals(identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return identifier;
    }
}
