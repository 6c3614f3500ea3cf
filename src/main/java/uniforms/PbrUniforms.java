/*
 * Registers the PBR material uniforms on one BaseShader: a sampler and a UV transform for each
 * material texture, plus colours and float factors, each keyed to the attribute that feeds it. Two
 * setter classes read that attribute from a renderable's combined attributes on each draw and skip
 * the upload when it is absent. registerAll must run before the shader's init, because
 * registration is refused after it.
 */
package uniforms;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;

import material.MaterialAttributes;

/** The material uniforms of the PBR shader: textures with their UV transforms, colours, roughness and metalness. */
public class PbrUniforms {

    /** A texture attribute's unit, or its UV transform (offset in xy, scale in zw). */
    public static final class TextureSetter extends BaseShader.LocalSetter {
        /**
         * The attribute type looked up on each draw; texture() also passes it as the uniform's
         * mask.
         */
        private final long type;
        /**
         * Chooses between uploading the UV transform (true) and binding the texture (false), so
         * one class serves both uniforms of a texture.
         */
        private final boolean transform;

        public TextureSetter(long type, boolean transform) {
            this.type = type;
            this.transform = transform;
        }

        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            TextureAttribute attribute = (TextureAttribute) combinedAttributes.get(type);
            if (attribute == null) {
                return;
            }
            if (transform) {
                // Packs the offset into xy and the scale into zw. With offset (0, 0) and scale (2,
                // 2), a texcoord of 0.5 becomes 1.0 through the vertex shader's xy + uv * zw.
                shader.set(inputID, attribute.offsetU, attribute.offsetV, attribute.scaleU, attribute.scaleV);
            } else {
                // The binder picks a texture unit for the description, and the uniform receives
                // that unit's number.
                shader.set(inputID, shader.context.textureBinder.bind(attribute.textureDescription));
            }
        }
    }

    /** A float attribute's value. */
    private static final class FloatSetter extends BaseShader.LocalSetter {
        private final long type;

        FloatSetter(long type) {
            this.type = type;
        }

        @Override
        public void set(BaseShader shader, int inputID, Renderable renderable, Attributes combinedAttributes) {
            FloatAttribute attribute = (FloatAttribute) combinedAttributes.get(type);
            if (attribute != null) {
                shader.set(inputID, attribute.value);
            }
        }
    }

    public final BaseShader shader;

    public PbrUniforms(BaseShader shader) {
        this.shader = shader;
    }

    private void texture(String name, long type) {
        // Names follow u_<name>Texture and u_<name>UVTransform, so texture("normal", ...) yields
        // u_normalTexture and u_normalUVTransform.
        shader.register(new BaseShader.Uniform("u_" + name + "Texture", type), new TextureSetter(type, false));
        shader.register(new BaseShader.Uniform("u_" + name + "UVTransform", type), new TextureSetter(type, true));
    }

    public void registerAll() {
        texture("diffuse", TextureAttribute.Diffuse);
        texture("normal", TextureAttribute.Normal);
        texture("emissive", TextureAttribute.Emissive);
        texture("secondNormal", TextureAttribute.Bump);
        // The ambient texture gets a sampler but no UV transform uniform.
        shader.register(new BaseShader.Uniform("u_ambientTexture", TextureAttribute.Ambient),
                new TextureSetter(TextureAttribute.Ambient, false));
        shader.register(DefaultShader.Inputs.diffuseColor, DefaultShader.Setters.diffuseColor);
        shader.register(new BaseShader.Uniform("u_emissiveColor", ColorAttribute.Emissive), DefaultShader.Setters.emissiveColor);
        shader.register(new BaseShader.Uniform("u_roughness", MaterialAttributes.ROUGHNESS), new FloatSetter(MaterialAttributes.ROUGHNESS));
        shader.register(new BaseShader.Uniform("u_metallic", MaterialAttributes.METALLIC), new FloatSetter(MaterialAttributes.METALLIC));
        shader.register(new BaseShader.Uniform("u_alphaTest", FloatAttribute.AlphaTest), new FloatSetter(FloatAttribute.AlphaTest));
    }
}
