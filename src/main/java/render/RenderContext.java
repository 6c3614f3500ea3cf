package render;

/** A named GL texture slot textures are made in. */
public class RenderContext {

    public final String name;
    public final boolean managed;

    public RenderContext(String name, boolean managed) {
        this.name = name;
        this.managed = managed;
    }
}
