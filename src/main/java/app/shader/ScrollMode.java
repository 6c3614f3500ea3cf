/*
 * Builds a libGDX shader program for renderables that share one vertex layout, then serves as a
 * BaseShader for them. The constructor records the mesh's attribute mask. init builds a define
 * prefix from the mesh, puts it in front of the shader source's vertex and fragment code (libGDX's
 * defaults when a source is null), compiles, registers the camera and transform uniforms, and
 * hands the program to BaseShader. buildPrefix and registerUniforms are hooks called from init, so
 * a subclass's fields must be set before init runs. canRender accepts only meshes with exactly the
 * recorded mask, and equality is identity.
 */
package app.shader;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import material.OverrideAttribute;
import shading.Shader;
import uniforms.UniformBindings;

/**
 * The shader of one shading model for the renderables of one vertex layout. The program is built
 * by init, after the subclass is set up: its prefix defines what the mesh and the material have,
 * then the subclass registers its uniforms.
 */
public class ScrollMode extends BaseShader {

    public Renderable renderable;
    public final Shader shaderSource;
    /**
     * Taken at construction because renderable is set to null at the end of init, and canRender
     * still needs the layout.
     */
    public final long meshMask;
    private final Attributes combinedAttributes = new Attributes();

    public ScrollMode(Renderable renderable, Shader shaderSource) {
        this.renderable = renderable;
        this.shaderSource = shaderSource;
        this.meshMask = renderable.meshPart.mesh.getVertexAttributes().getMask();
    }

    @Override
    public void init() {
        String prefix = buildPrefix(renderable, shaderSource);
        String vertex = shaderSource.vertexSource == null ? DefaultShader.getDefaultVertexShader() : shaderSource.vertexSource;
        String fragment = shaderSource.fragmentSource == null
                ? DefaultShader.getDefaultFragmentShader() : shaderSource.fragmentSource;
        // The same prefix goes in front of both stages, so the vertex and fragment code see the
        // same flags.
        ShaderProgram shaderProgram = new ShaderProgram(prefix + vertex, prefix + fragment);
        registerUniforms(renderable, shaderSource, shaderProgram);
        // Uniforms must be registered before this call, as BaseShader looks up the registered
        // uniforms here.
        init(shaderProgram, renderable);
        // The renderable is only needed to build the program.
        renderable = null;
    }

    /** The defines of the mesh's vertex attributes; subclasses add those of the material. */
    public String buildPrefix(Renderable renderable, Shader shaderSource) {
        StringBuilder prefix = new StringBuilder();
        long mask = renderable.meshPart.mesh.getVertexAttributes().getMask();
        if (hasFlag(mask, Usage.Position)) {
            prefix.append("#define positionFlag\n");
        }
        // Either color bit is enough, unlike hasFlag: a mesh with only ColorPacked still gets
        // colorFlag.
        if ((mask & (Usage.ColorUnpacked | Usage.ColorPacked)) != 0) {
            prefix.append("#define colorFlag\n");
        }
        if (hasFlag(mask, Usage.BiNormal)) {
            prefix.append("#define binormalFlag\n");
        }
        if (hasFlag(mask, Usage.Tangent)) {
            prefix.append("#define tangentFlag\n");
        }
        if (hasFlag(mask, Usage.Normal)) {
            prefix.append("#define normalFlag\n");
        }
        // Gives one define per attribute unit: texture coordinates on units 0 and 1 give
        // texCoord0Flag and texCoord1Flag.
        for (int i = 0; i < renderable.meshPart.mesh.getVertexAttributes().size(); i++) {
            VertexAttribute attribute = renderable.meshPart.mesh.getVertexAttributes().get(i);
            if (attribute.usage == Usage.BoneWeight) {
                prefix.append("#define boneWeight").append(attribute.unit).append("Flag\n");
            } else if (attribute.usage == Usage.TextureCoordinates) {
                prefix.append("#define texCoord").append(attribute.unit).append("Flag\n");
            }
        }
        return prefix.toString();
    }

    /** The camera and transform uniforms; subclasses add those of their model. */
    public void registerUniforms(Renderable renderable, Shader shaderSource, ShaderProgram shaderProgram) {
        register(UniformBindings.PROJECTION, UniformBindings.PROJECTION_SETTER);
        register(UniformBindings.VIEW, UniformBindings.VIEW_SETTER);
        register(UniformBindings.PROJECTION_VIEW, UniformBindings.PROJECTION_VIEW_SETTER);
        register(UniformBindings.CAMERA_POSITION, UniformBindings.CAMERA_POSITION_SETTER);
        register(UniformBindings.CAMERA_DIRECTION, UniformBindings.CAMERA_DIRECTION_SETTER);
        register(UniformBindings.CAMERA_UP, UniformBindings.CAMERA_UP_SETTER);
        register(UniformBindings.CAMERA_NEAR_FAR, UniformBindings.CAMERA_NEAR_FAR_SETTER);
        register(UniformBindings.WORLD, UniformBindings.WORLD_SETTER);
        register(UniformBindings.NORMAL_MATRIX, UniformBindings.NORMAL_MATRIX_SETTER);
    }

    /**
     * The environment's and the material's attributes in one set, the material's replacing the
     * environment's; disabled override textures are left out. The set is reused by each call.
     */
    public Attributes getCombinedAttributes(Renderable renderable) {
        // The set is a shared field, so a caller must not keep the returned set across calls.
        combinedAttributes.clear();
        if (renderable.environment != null) {
            combinedAttributes.set(renderable.environment);
        }
        // The material is added after the environment, so a material attribute of the same type
        // replaces the environment's.
        if (renderable.material != null) {
            for (Attribute attribute : renderable.material) {
                if (!(attribute instanceof OverrideAttribute) || ((OverrideAttribute) attribute).enabled) {
                    combinedAttributes.set(attribute);
                }
            }
        }
        return combinedAttributes;
    }

    public boolean hasFlag(long mask, long flag) {
        // Every bit of flag must be set in mask, so a flag of 0 always matches.
        return (mask & flag) == flag;
    }

    @Override
    public boolean canRender(Renderable renderable) {
        // A mesh with more attributes than the recorded layout is rejected too, not only one with
        // fewer.
        return meshMask == renderable.meshPart.mesh.getVertexAttributes().getMask();
    }

    @Override
    public int compareTo(com.badlogic.gdx.graphics.g3d.Shader other) {
        // Only null is ordered after this shader; every other shader ties with it.
        return other == null ? -1 : 0;
    }

    @Override
    public boolean equals(Object other) {
        // Identity equality, with hashCode below matching it.
        return other == this;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
