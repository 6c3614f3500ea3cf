package definitions;

/** Names a render batch. */
public class BatchDescriptor {
    public final String name;

    public BatchDescriptor(String name) {
        this.name = name;
    }
}
