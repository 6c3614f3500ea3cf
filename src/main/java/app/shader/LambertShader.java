/*
 * Builds the Lambert shader by extending ScrollMode. buildPrefix adds the same fallback lighting
 * block as the default color shader and defines flags for blending, textures, alpha mask, diffuse,
 * emissive, alpha test and diffuse coefficient. It defines no specular, reflection or shininess
 * flags. canRender accepts only materials whose ShadingAttribute names the LAMBERT model, and
 * registerUniforms leaves the extra uniforms to LambertUniforms.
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

import material.ShadingModel;
import material.MaterialAttributes;
import material.OverrideAttribute;
import material.ShadingAttribute;
import shading.Shader;
import uniforms.LambertUniforms;

public class LambertShader extends ScrollMode {
    public LambertShader(final Renderable renderable, final Shader shaderSource) {
        super(renderable, shaderSource);
    }

    @Override
    public String buildPrefix(final Renderable renderable, final Shader shaderSource) {
        final var combinedAttributes = getCombinedAttributes(renderable);
        final var prefix = new com.badlogic.gdx.utils.StringBuilder("");
        final var vertexMask = renderable.meshPart.mesh.getVertexAttributes().getMask();
        // Only an exact FallbackShaderSource gets lighting defines, and only for meshes with
        // normals or passing hasFlag for mask 384 and a non-null environment.
        if (shaderSource.getClass() == FallbackShaderSource.class) {
            final var fallbackSource = (FallbackShaderSource) shaderSource;
            if (!(hasFlag(vertexMask, (long) VertexAttributes.Usage.Normal)
                    || hasFlag(vertexMask, 384L))) {
            } else if ((renderable.environment == null)
                    || (shaderSource.getClass() != FallbackShaderSource.class)) {
            } else {
                // All three light counts are fixed at zero; fogFlag is added only when a Fog color
                // attribute is present.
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
        // For example, a texture attribute named emissiveTexture with uvIndex 0 adds "#define
        // emissiveTextureFlag" and "#define emissiveTextureTexCoord0".
        for (final var attribute : combinedAttributes) {
            if (attribute.type == BlendingAttribute.Type)
                prefix.append("#define blendedFlag\n");
            // Texture attributes are cast to both OverrideAttribute and TextureAttribute, so they
            // must be both.
            if (TextureAttribute.is(attribute.type)) {
                prefix.append("#define ").append(((OverrideAttribute) attribute).name).append("Flag\n");
                prefix.append("#define ").append(((OverrideAttribute) attribute).name)
                        .append("TexCoord").append(String.valueOf(((TextureAttribute) attribute).uvIndex)).append("\n");
            }
            if (attribute.type == OverrideAttribute.ALPHA_MASK) {
                prefix.append("#define alphaMaskFlag\n");
                prefix.append("#define alphaMaskTexCoord").append(String.valueOf(((OverrideAttribute) attribute).uvIndex)).append("\n");
            }
            if (attribute.type == ColorAttribute.Diffuse)
                prefix.append("#define diffuseColorFlag\n");
            if (attribute.type == ColorAttribute.Emissive)
                prefix.append("#define emissiveColorFlag\n");
            if (attribute.type == FloatAttribute.AlphaTest)
                prefix.append("#define alphaTestFlag\n");
            // Adds diffuseCoeffFlag, a flag that only this shader defines.
            if (attribute.type == MaterialAttributes.DIFFUSE_COEFF)
                prefix.append("#define diffuseCoeffFlag\n");
        }
        // The superclass prefix is placed before these defines.
        return super.buildPrefix(renderable, shaderSource) + prefix;
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        final var shadingAttribute = (ShadingAttribute)renderable.material.get(ShadingAttribute.KEY);
        // Unlike the default shader, a missing ShadingAttribute is rejected here.
        return shadingAttribute != null && shadingAttribute.shadingModel == ShadingModel.ShadingModelType.LAMBERT && super.canRender(renderable);
    }

    @Override
    public void registerUniforms(final Renderable renderable, final Shader shaderSource, final ShaderProgram shaderProgram) {
        super.registerUniforms(renderable, shaderSource, shaderProgram);
        // Called after the superclass registration so that LambertUniforms adds to it.
        new LambertUniforms(this).registerAll();
    }

    /**
     * ShaderFactory uses this to build a LambertShader for a renderable.
     */
    public static class Provider implements ShaderFactory.Provider {
        @Override
        public ScrollMode create(final Renderable renderable, final Shader shaderSource) {
            return new LambertShader(renderable, shaderSource);
        }
    }
}
