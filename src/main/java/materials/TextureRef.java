package materials;

/** A material's reference to a texture file. */
public class TextureRef {
    public String path;

    public TextureRef(String path) {
        this.path = path;
    }
}
