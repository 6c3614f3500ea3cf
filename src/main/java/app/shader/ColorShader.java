/*
 * Builds the shader for materials with default shading by extending ScrollMode. buildPrefix
 * appends lighting and per-attribute #define lines to the superclass prefix. canRender accepts
 * materials with no ShadingAttribute or with the DEFAULT model, and registerUniforms adds
 * twenty-three uniform bindings after the superclass ones. Provider lets ShaderFactory create an
 * instance per renderable.
 */
package app.shader;

import app.render3.FallbackShaderSource;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

import defaults.DefaultUniforms;
import material.ShadingModel;
import material.OverrideAttribute;
import material.ShadingAttribute;
import shading.Shader;
import uniforms.CommonUniforms;

public class ColorShader extends ScrollMode {
    public ColorShader(final Renderable renderable, final Shader shaderSource) {
        super(renderable, shaderSource);
    }

    @Override
    public String buildPrefix(final Renderable renderable, final Shader shaderSource) {
        // Defines come from the material and environment attributes that getCombinedAttributes
        // merges for this renderable.
        final var combinedAttributes = getCombinedAttributes(renderable);
        final var prefix = new com.badlogic.gdx.utils.StringBuilder("");
        final var vertexMask = renderable.meshPart.mesh.getVertexAttributes().getMask();
        // An exact class comparison, so only FallbackShaderSource itself and not a subclass
        // receives the lighting defines.
        if (shaderSource.getClass() == FallbackShaderSource.class) {
            final var fallbackSource = (FallbackShaderSource) shaderSource;
            // Lighting needs a mesh that has normals or passes hasFlag for mask 384, and a
            // non-null environment; otherwise the empty branches add nothing.
            if (!(hasFlag(vertexMask, (long) VertexAttributes.Usage.Normal)
                    || hasFlag(vertexMask, 384L))) {
            } else if ((renderable.environment == null)
                    || (shaderSource.getClass() != FallbackShaderSource.class)) {
            } else {
                // Light counts are fixed at zero, so only ambient cubemap lighting is declared;
                // fogFlag is added only when the combined attributes contain a Fog color.
                prefix.append("#define lightingFlag\n");
                prefix.append("#define ambientCubemapFlag\n");
                prefix.append("#define numDirectionalLights ").append(String.valueOf(0)).append("\n");
                prefix.append("#define numPointLights ").append(String.valueOf(0)).append("\n");
                prefix.append("#define numSpotLights ").append(String.valueOf(0)).append("\n");
                if (combinedAttributes.has(ColorAttribute.Fog))
                    prefix.append("#define fogFlag\n");
            }
            Matrix4[] bones = renderable.bones;
        }
        // Each attribute can add several defines. For example, a texture attribute whose name is
        // diffuseTexture and whose uvIndex is 1 adds "#define diffuseTextureFlag" and "#define
        // diffuseTextureTexCoord1".
        for (final var attribute : combinedAttributes) {
            if (attribute.type == BlendingAttribute.Type)
                prefix.append("#define blendedFlag\n");
            // Any texture attribute must be both an OverrideAttribute and a TextureAttribute, or
            // one of these casts throws.
            if (TextureAttribute.is(attribute.type)) {
                prefix.append("#define ").append(((OverrideAttribute) attribute).name).append("Flag\n");
                prefix.append("#define ").append(((OverrideAttribute) attribute).name)
                        .append("TexCoord").append(String.valueOf(((TextureAttribute) attribute).uvIndex)).append("\n");
            }
            // The alpha mask supplies its own uvIndex, so its coordinate define follows the same
            // TexCoord pattern as textures.
            if (attribute.type == OverrideAttribute.ALPHA_MASK) {
                prefix.append("#define alphaMaskFlag\n");
                prefix.append("#define alphaMaskTexCoord").append(String.valueOf(((OverrideAttribute) attribute).uvIndex)).append("\n");
            }
            // Diffuse, specular, emissive, reflection, shininess and alpha test each add one flag
            // define when present.
            if (attribute.type == ColorAttribute.Diffuse)
                prefix.append("#define diffuseColorFlag\n");
            if (attribute.type == ColorAttribute.Specular)
                prefix.append("#define specularColorFlag\n");
            if (attribute.type == ColorAttribute.Emissive)
                prefix.append("#define emissiveColorFlag\n");
            if (attribute.type == ColorAttribute.Reflection)
                prefix.append("#define reflectionColorFlag\n");
            if (attribute.type == FloatAttribute.Shininess)
                prefix.append("#define shininessFlag\n");
            if (attribute.type == FloatAttribute.AlphaTest)
                prefix.append("#define alphaTestFlag\n");
        }
        // The superclass prefix comes first, so these defines follow whatever it declares.
        return super.buildPrefix(renderable, shaderSource) + prefix;
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        final var shadingAttribute = (ShadingAttribute)renderable.material.get(ShadingAttribute.KEY);
        // A material with no ShadingAttribute also counts as default shading, and the superclass
        // check must pass too.
        return (shadingAttribute == null || shadingAttribute.shadingModel == ShadingModel.ShadingModelType.DEFAULT) && super.canRender(renderable);
    }

    @Override
    public void registerUniforms(final Renderable renderable, final Shader shaderSource, final ShaderProgram shaderProgram) {
        // The superclass uniforms are registered before the default and common pairs below.
        super.registerUniforms(renderable, shaderSource, shaderProgram);
        this.register(DefaultUniforms.input1, DefaultUniforms.setter1);
        this.register(DefaultUniforms.input2, DefaultUniforms.setter2);
        this.register(DefaultUniforms.input3, DefaultUniforms.setter3);
        this.register(DefaultUniforms.input4, DefaultUniforms.setter4);
        this.register(DefaultUniforms.input5, DefaultUniforms.setter5);
        this.register(DefaultUniforms.input6, DefaultUniforms.setter6);
        this.register(DefaultUniforms.input7, DefaultUniforms.setter7);
        this.register(DefaultUniforms.input8, DefaultUniforms.setter8);
        this.register(DefaultUniforms.input9, DefaultUniforms.setter9);
        this.register(DefaultUniforms.input10, DefaultUniforms.setter10);
        this.register(DefaultUniforms.input11, DefaultUniforms.setter11);
        this.register(DefaultUniforms.input12, DefaultUniforms.setter12);
        this.register(DefaultUniforms.input13, DefaultUniforms.setter13);
        this.register(DefaultUniforms.input14, DefaultUniforms.setter14);
        this.register(DefaultUniforms.input15, DefaultUniforms.setter15);
        this.register(DefaultUniforms.input16, DefaultUniforms.setter16);
        this.register(DefaultUniforms.input17, DefaultUniforms.setter17);
        this.register(DefaultUniforms.input18, DefaultUniforms.setter18);
        this.register(DefaultUniforms.input19, DefaultUniforms.setter19);
        this.register(DefaultUniforms.input20, DefaultUniforms.setter20);
        this.register(DefaultUniforms.input21, DefaultUniforms.setter21);
        this.register(CommonUniforms.sharedInput, CommonUniforms.sharedSetter);
        this.register(CommonUniforms.extraInput, CommonUniforms.extraSetter);
    }

    /**
     * ShaderFactory uses this to build a ColorShader for a renderable.
     */
    public static class Provider implements ShaderFactory.Provider {
        @Override
        public ScrollMode create(final Renderable renderable, final Shader shaderSource) {
            return new ColorShader(renderable, shaderSource);
        }
    }
}
