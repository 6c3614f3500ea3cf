/*
 * Holds a material's attributes keyed by name, in insertion order. set replaces an attribute with
 * the same name, which keeps its original position, and get returns null for a name that is
 * absent. The attribute subclasses carry a colour, a float or a texture reference.
 */
package shading;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import java.util.LinkedHashMap;

/** A material of a loaded model: its shading attributes by name (colours, factors, textures). */
public class ShadingModel {
    public final String id;
    public final LinkedHashMap<String, Attribute> attributes = new LinkedHashMap<>();

    public ShadingModel(String id) {
        this.id = id;
    }

    /**
     * For example, setting a ColorAttribute named "diffuse" twice leaves one entry holding the
     * second colour.
     */
    public void set(Attribute attribute) {
        attributes.put(attribute.name, attribute);
    }

    public Attribute get(String name) {
        return attributes.get(name);
    }

    public abstract static class Attribute {
        public final String name;

        protected Attribute(String name) {
            this.name = name;
        }
    }

    public static class ColorAttribute extends Attribute {
        public final Color value;

        public ColorAttribute(String name, Color value) {
            super(name);
            this.value = value;
        }
    }

    public static class FloatAttribute extends Attribute {
        public final float value;

        public FloatAttribute(String name, float value) {
            super(name);
            this.value = value;
        }
    }

    /** value is the file reference (a materials.TextureRef); texture is set once the file is loaded. */
    public static class TextureAttribute extends Attribute {
        public final Object value;
        /**
         * Stays null until the file is loaded and the texture is assigned; unlike value, it is not
         * final.
         */
        public GLTexture texture;

        public TextureAttribute(String name, Object value) {
            super(name);
            this.value = value;
        }
    }
}
