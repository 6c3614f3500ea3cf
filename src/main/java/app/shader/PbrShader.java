/*
 * Builds the PBR shader with image-based lighting by extending ScrollMode. The constructor fixes
 * iblMode from the material's ShaderModeAttribute, and canRender accepts only PBR materials with
 * the same mode, so each instance serves one mode. buildPrefix counts texture attributes and uses
 * that count with GraphicsCaps to decide on a LUT texture. registerUniforms repeats that test and
 * binds spherical harmonics and three environment maps from the renderable's RenderData. render
 * uploads point and directional lights plus a double-sided flag for each draw before delegating to
 * the superclass.
 */
package app.shader;

import app.render3.FallbackShaderSource;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.FloatAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import material.ShadingModel;

import lights.Lights;

import material.MaterialAttributes;
import material.OverrideAttribute;
import material.ShaderModeAttribute;
import material.ShadingAttribute;

import renderer.GraphicsCaps;
import scene.PoiRenderable;

import shading.Shader;
import shaders.UniformName;
import shading.UniformSetter;

import uniforms.PbrUniforms;

public class PbrShader extends ScrollMode {
    /**
     * Only incremented, in buildPrefix; registerUniforms reads it to repeat the LUT decision, so
     * buildPrefix must run before it.
     */
    public int textureCount = 0;
    public final int iblMode;
    /**
     * One static name shared by all instances for the LUT sampler uniform.
     */
    public static final UniformName lutTextureUniform = new UniformName("u_iblLight.lutTexture");

    public PbrShader(final Renderable renderable, final Shader shaderSource) {
        super(renderable, shaderSource);
        // 0 when the material has no ShaderModeAttribute, otherwise that attribute's int value.
        iblMode = renderable.material.<ShaderModeAttribute>get(ShaderModeAttribute.KEY) == null ? 0 : ((IntAttribute)renderable.material.get(ShaderModeAttribute.KEY)).value;
    }

    @Override
    public String buildPrefix(final Renderable renderable, final Shader shaderSource) {
        final var combinedAttributes = getCombinedAttributes(renderable);
        final var prefix = new com.badlogic.gdx.utils.StringBuilder("");
        final var vertexMask = renderable.meshPart.mesh.getVertexAttributes().getMask();
        // For example, a material with three texture attributes raises textureCount by 3.
        for (final var attribute : combinedAttributes)
            if (TextureAttribute.is(attribute.type))
                textureCount++;
        if (shaderSource.getClass() == FallbackShaderSource.class) {
            final var fallbackSource = (FallbackShaderSource) shaderSource;
            // No second class check here: a fallback source with normals (or passing hasFlag for
            // mask 384) and a non-null environment gets the lighting block.
            if (!(hasFlag(vertexMask, (long) VertexAttributes.Usage.Normal)
                    || hasFlag(vertexMask, 384L))) {
            } else if ((renderable.environment == null)) {
            } else {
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
        // The LUT is used when more than 8 texture units exist or at most 4 textures are in use.
        // For example, 8 units and 5 textures leave useLutTexture undefined.
        if (GraphicsCaps.maxTextureUnits > 8 || textureCount <= 4)
            prefix.append("#define useLutTexture\n");

        for (final var attribute : combinedAttributes) {
            // Version defines accumulate: a value of 15 adds only SHADER_VERSION_10, while 25 adds
            // both SHADER_VERSION_10 and SHADER_VERSION_21.
            if (attribute.type == ShaderModeAttribute.KEY) {
                final var mode = (ShaderModeAttribute)attribute;
                if (mode.value >= 10) prefix.append("#define SHADER_VERSION_10\n");
                if (mode.value >= 21) prefix.append("#define SHADER_VERSION_21\n");
            }
            if (attribute.type == BlendingAttribute.Type)
                prefix.append("#define blendedFlag\n");
            // Texture attributes are cast to both OverrideAttribute and TextureAttribute. A
            // baseColorTexture with uvIndex 0 yields "#define baseColorTextureFlag" and "#define
            // baseColorTextureTexCoord0".
            if (TextureAttribute.is(attribute.type)) {
                prefix.append("#define ").append(((OverrideAttribute) attribute).name).append("Flag\n");
                prefix.append("#define ").append(((OverrideAttribute) attribute).name)
                        .append("TexCoord").append(String.valueOf(((TextureAttribute) attribute).uvIndex)).append("\n");
            }

            if (attribute.type == ColorAttribute.Diffuse)
                prefix.append("#define diffuseColorFlag\n");
            if (attribute.type == ColorAttribute.Emissive)
                prefix.append("#define emissiveColorFlag\n");
            // Roughness and metallic flags come from the app's own MaterialAttributes types.
            if (attribute.type == MaterialAttributes.ROUGHNESS)
                prefix.append("#define roughnessFlag\n");
            if (attribute.type == MaterialAttributes.METALLIC)
                prefix.append("#define metallicFlag\n");
            if (attribute.type == FloatAttribute.AlphaTest)
                prefix.append("#define alphaTestFlag\n");
        }
        // The superclass prefix comes first, followed by these defines.
        return super.buildPrefix(renderable, shaderSource) + prefix.toString();
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        final var shadingAttribute = (ShadingAttribute)renderable.material.get(ShadingAttribute.KEY);
        // Read the same way as iblMode in the constructor, so a renderable whose mode differs from
        // the one this instance was built for is refused.
        final var mode = renderable.material.<ShaderModeAttribute>get(ShaderModeAttribute.KEY) == null ? 0 : ((IntAttribute)(renderable.material.get(ShaderModeAttribute.KEY))).value;
        return shadingAttribute != null && shadingAttribute.shadingModel == ShadingModel.ShadingModelType.PBR && mode == iblMode && super.canRender(renderable);
    }

    @Override
    public void registerUniforms(final Renderable renderable, final Shader shaderSource, final ShaderProgram shaderProgram) {
        super.registerUniforms(renderable, shaderSource, shaderProgram);
        // The PbrUniforms are registered before the IBL uniforms below.
        new PbrUniforms(this).registerAll();

        //ibl
        for(int i = 0; i < 3; i++) {
            final var finalI = i;
            // The three spherical-harmonics uniforms read entry finalI of data.lighting.diffuseSH.
            // The anonymous class needs the effectively final copy of the loop index.
            register(new UniformName("u_iblLight.diffuseSH[" + i + "]"), new UniformSetter(1) {
                @Override
                public void apply(final BaseShader shader, final int inputID,
                                  final Renderable renderable2, final Attributes combinedAttributes) {

                    // Every renderable drawn with this shader must carry PoiRenderable.RenderData
                    // as userData, or this cast throws.
                    final var data = (PoiRenderable.RenderData) renderable2.userData;
                    shader.set(inputID, data.lighting.diffuseSH.get(finalI));
                }
            });
        }

        // Same test as in buildPrefix, so the LUT uniform is registered only when the prefix
        // defines useLutTexture.
        if (GraphicsCaps.maxTextureUnits > 8 || textureCount <= 4) {
            register(lutTextureUniform, new UniformSetter(1) {
                @Override
                public void apply(final BaseShader shader, final int inputID,
                                  final Renderable renderable2, final Attributes combinedAttributes) {
                    final var data = (PoiRenderable.RenderData) renderable2.userData;
                    // Binds the LUT texture through the context's texture binder and sets the
                    // uniform to the unit that bind returns.
                    shader.set(inputID, shader.context.textureBinder.bind(data.lighting.lut.descriptor));
                }
            });
        }

        // Each of the three environment maps gets texture, offsets and coefficients uniforms, all
        // read from getEnvironmentMap(finalI).
        for(int i = 0; i < 3; i++) {
            final var finalI = i;
            register(new UniformName("u_iblLight.envTexture[" + i + "]"), new UniformSetter(1) {
                @Override
                public void apply(final BaseShader shader, final int inputID,
                                  final Renderable renderable, final Attributes combinedAttributes) {
                    final var data = ((PoiRenderable.RenderData) renderable.userData).lighting.getEnvironmentMap(finalI);
                    shader.set(
                            inputID,
                            shader.context.textureBinder.bind(data.texture)
                    );
                }
            });
            register(new UniformName("u_iblLight.envOffsets[" + i + "]"), new UniformSetter(1) {
                @Override
                public void apply(final BaseShader shader, final int inputID,
                                  final Renderable renderable, final Attributes combinedAttributes) {
                    shader.set(
                            inputID,
                            ((PoiRenderable.RenderData) renderable.userData).lighting.getEnvironmentMap(finalI).offsets
                    );
                }
            });
            register(new UniformName("u_iblLight.envCoeffs[" + i + "]"), new UniformSetter(1) {
                @Override
                public void apply(final BaseShader shader, final int inputID,
                                  final Renderable renderable, final Attributes combinedAttributes) {
                    shader.set(
                            inputID,
                            ((PoiRenderable.RenderData) renderable.userData).lighting.getEnvironmentMap(finalI).coefficients
                    );
                }
            });
        }
    }

    @Override
    public void render(final Renderable renderable, final Attributes combinedAttributes) {
        final var data = (PoiRenderable.RenderData)(renderable.userData);
        final var batch = data.lighting;
        // The shader gets the light count first, then one array entry per light. For example, two
        // point lights fill u_ponctualLight[0] and u_ponctualLight[1].
        program.setUniformi("u_nbPonctualLight", batch.pointLights.size);
        for (var i = 0; i < batch.pointLights.size; i++) {
            final var light = (Lights.PointLight) batch.pointLights.get(i);
            program.setUniformf("u_ponctualLight[" + i + "].color", light.color.r, light.color.g, light.color.b);
            program.setUniformf("u_ponctualLight[" + i + "].position", light.position.x, light.position.y, light.position.z);
            // The boolean followCamera is sent as the float 1.0 or 0.0.
            program.setUniformf("u_ponctualLight[" + i + "].followCamera", light.followCamera ? 1.0F : 0.0F);
        }

        // Directional lights follow the same count-then-entries pattern, with direction in place
        // of position.
        program.setUniformi("u_nbDirectionalLight", batch.directionalLights.size);
        for (var i = 0; i < batch.directionalLights.size; i++) {
            final var light = (Lights.DirectionalLight) batch.directionalLights.get(i);
            program.setUniformf("u_directionalLight[" + i + "].color", light.color.r, light.color.g, light.color.b);
            program.setUniformf("u_directionalLight[" + i + "].direction", light.direction.x, light.direction.y, light.direction.z);
            program.setUniformf("u_directionalLight[" + i + "].followCamera", light.followCamera ? 1.0F : 0.0F);
        }

        final var cullFace = (IntAttribute) combinedAttributes.get(IntAttribute.CullFace);
        // The flag is 1 only when a CullFace attribute is present with the value GL_NONE; with no
        // attribute it is 0.
        program.setUniformf("u_isDoubleSided", (cullFace == null || cullFace.value != GL20.GL_NONE) ? 0.0f : 1.0f);

        // The light and double-sided uniforms are set before the superclass render.
        super.render(renderable, combinedAttributes);
    }

    /**
     * ShaderFactory uses this to build a PbrShader for a renderable.
     */
    public static class Provider implements ShaderFactory.Provider {
        @Override
        public ScrollMode create(final Renderable renderable, final Shader shaderSource) {
            return new PbrShader(renderable, shaderSource);
        }
    }
}
