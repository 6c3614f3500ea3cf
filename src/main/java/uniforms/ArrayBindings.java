/*
 * Lets libGDX shaders receive float, vec2, vec3 and vec4 array uniforms from a material.
 * ArrayAttribute carries the floats under one of four registered attribute types, and each Uniform
 * and Setter pair links a uniform name to one type and element size. When a shader binds,
 * ArraySetter looks up the attribute of its type among the combined attributes and uploads the
 * whole array; when no such attribute is present, the uniform is skipped.
 */
package uniforms;

import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import java.util.Arrays;

/**
 * Array uniforms a material can feed (u_floatArray, u_vec2Array, u_vec3Array, u_vec4Array): each
 * takes the values of the material's array attribute of its size.
 */
public final class ArrayBindings {

    /** Values for one of the array uniforms, as many floats per element as the uniform's size. */
    public static class ArrayAttribute extends Attribute {
        /**
         * register gives each alias its own attribute type bit; the four are registered once, when
         * the class loads.
         */
        public static final long FLOATS = register("floatArray");
        public static final long VEC2S = register("vec2Array");
        public static final long VEC3S = register("vec3Array");
        public static final long VEC4S = register("vec4Array");

        public final float[] values;

        public ArrayAttribute(long type, float[] values) {
            super(type);
            this.values = values;
        }

        @Override
        public Attribute copy() {
            // Clones the values so the copy does not share its array with this attribute.
            return new ArrayAttribute(type, values.clone());
        }

        @Override
        public int hashCode() {
            // Hashes by array contents, so two attributes of one type holding equal floats hash
            // alike.
            return 31 * super.hashCode() + Arrays.hashCode(values);
        }

        @Override
        public int compareTo(Attribute other) {
            // Different types sort by their type bits; within one type the cast assumes the other
            // attribute is also an ArrayAttribute.
            if (type != other.type) {
                return type < other.type ? -1 : 1;
            }
            // Orders by length alone, so two arrays of equal length compare as 0 whatever their
            // values.
            return Integer.compare(values.length, ((ArrayAttribute) other).values.length);
        }
    }

    /** Sets the uniform from the material's array attribute of that type, elements of size floats. */
    private static final class ArraySetter extends BaseShader.LocalSetter {
        private final long type;
        private final int size;

        ArraySetter(long type, int size) {
            this.type = type;
            this.size = size;
        }

        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            ArrayAttribute attribute = (ArrayAttribute) combinedAttributes.get(type);
            // A material without this attribute leaves the uniform as it was.
            if (attribute == null) {
                return;
            }
            int location = shader.loc(inputID);
            // Only whole elements are sent: 7 floats with size 3 give count 2, so 6 floats are
            // uploaded and the last float is left out.
            int count = attribute.values.length / size;
            switch (size) {
                case 1:
                    // With one float per element, count equals the array length.
                    shader.program.setUniform1fv(location, attribute.values, 0, count);
                    break;
                case 2:
                    shader.program.setUniform2fv(location, attribute.values, 0, count * 2);
                    break;
                case 3:
                    shader.program.setUniform3fv(location, attribute.values, 0, count * 3);
                    break;
                // Any size other than 1, 2 or 3 is uploaded as vec4; the setters below use only
                // sizes 1 to 4.
                default:
                    shader.program.setUniform4fv(location, attribute.values, 0, count * 4);
                    break;
            }
        }
    }

    /**
     * Each uniform is declared with its attribute type as the material mask and paired with a
     * setter of the matching size; a shader passes a pair to BaseShader.register to bind the
     * array.
     */
    public static final BaseShader.Uniform FLOAT_ARRAY = new BaseShader.Uniform("u_floatArray", ArrayAttribute.FLOATS);
    public static final BaseShader.Setter FLOAT_ARRAY_SETTER = new ArraySetter(ArrayAttribute.FLOATS, 1);
    public static final BaseShader.Uniform VEC2_ARRAY = new BaseShader.Uniform("u_vec2Array", ArrayAttribute.VEC2S);
    public static final BaseShader.Setter VEC2_ARRAY_SETTER = new ArraySetter(ArrayAttribute.VEC2S, 2);
    public static final BaseShader.Uniform VEC3_ARRAY = new BaseShader.Uniform("u_vec3Array", ArrayAttribute.VEC3S);
    public static final BaseShader.Setter VEC3_ARRAY_SETTER = new ArraySetter(ArrayAttribute.VEC3S, 3);
    public static final BaseShader.Uniform VEC4_ARRAY = new BaseShader.Uniform("u_vec4Array", ArrayAttribute.VEC4S);
    public static final BaseShader.Setter VEC4_ARRAY_SETTER = new ArraySetter(ArrayAttribute.VEC4S, 4);

    private ArrayBindings() {
    }
}
