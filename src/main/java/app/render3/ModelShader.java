package app.render3;

import shaders.Shader2;
import shaders.UniformName;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader;

import material.OverrideAttribute;
import uniforms.ArrayBindings;
import uniforms.UniformBindings;

/** Manages {@link Shader2} and its uniforms. */
public class ModelShader extends BaseShader {
  /**
   * Held only until init(), which clears it.
   */
  public Renderable renderable;
  public Shader2 config;
  /**
   * Vertex attribute mask taken at setup. canRender accepts only meshes with the identical mask.
   */
  public long meshMask;
  /**
   * Seconds summed over every begin() call and sent as u_time.
   */
  public float elapsedTime;
  public int timeLocation;

  /**
   * Constructs a shader to render a specific {@link Renderable}.
   *
   * @param renderable {@link Renderable}
   * @param shader {@link Shader2}
   */
  public ModelShader(final Renderable renderable, Shader2 shader) {
    // The same prefix goes before both stages, so both see the same #define flags.
    final String prefix = buildShaderPrefix(renderable, shader);
    final String vertexShader =
        (shader.vertexSource == null) ? DefaultShader.getDefaultVertexShader() : shader.vertexSource;
    final String fragment =
        (shader.fragmentSource == null) ? DefaultShader.getDefaultFragmentShader() : shader.fragmentSource;
    setup(renderable, shader, new ShaderProgram(prefix + vertexShader, prefix + fragment));
  }

  /**
   * Reused by every call, so each call overwrites the previous result.
   */
  public final Attributes mergedAttributes = new Attributes();

  /**
   * Return all attributes merged, do not modify.
   *
   * @param renderable {@link Renderable}
   * @return {@link Attributes} union of renderable's environment and renderable's material,
   *     skipping disabled {@link OverrideAttribute}s.
   */
  public Attributes mergeAttributes(Renderable renderable) {
    mergedAttributes.clear();
    // Environment goes in first so material attributes of the same type replace it.
    if (renderable.environment != null) mergedAttributes.set(renderable.environment);
    if (renderable.material != null) {
      for (final Attribute attr : renderable.material) {
        // Exact class test: subclasses of OverrideAttribute take this branch and are always
        // merged.
        if (attr.getClass() != OverrideAttribute.class) {
          mergedAttributes.set(attr);
        } else if (((OverrideAttribute) attr).enabled) mergedAttributes.set(attr);
      }
    }
    return mergedAttributes;
  }

  /**
   * Increments elapsed time on the shader.
   * @param camera {@link Camera}
   * @param context {@link RenderContext}
   */
  @Override
  public void begin(final Camera camera, final RenderContext context) {
    super.begin(camera, context);
    // Time advances only while the program uses u_time.
    if (has(timeLocation)) set(timeLocation, this.elapsedTime += Gdx.graphics.getDeltaTime());
  }

  /**
   * Builds the shader prefix, according to the given parameters.
   *
   * @param renderable {@link Renderable}
   * @param multiShader {@link Shader2}
   * @return {@link String}
   */
  public String buildShaderPrefix(Renderable renderable, Shader2 multiShader) {
    final com.badlogic.gdx.utils.StringBuilder shaderPrefix = new com.badlogic.gdx.utils.StringBuilder("");
    long mask = renderable.meshPart.mesh.getVertexAttributes().getMask();
    if (hasFlag(mask, Usage.Position)) shaderPrefix.append("#define positionFlag\n");
    // Either packed or unpacked color defines the same colorFlag.
    if ((mask & (Usage.ColorUnpacked | Usage.ColorPacked)) != 0)
      shaderPrefix.append("#define colorFlag\n");
    if (hasFlag(mask, Usage.BiNormal)) shaderPrefix.append("#define binormalFlag\n");
    if (hasFlag(mask, Usage.Tangent)) shaderPrefix.append("#define tangentFlag\n");
    if (hasFlag(mask, Usage.Normal)) shaderPrefix.append("#define normalFlag\n");

    // One define per unit. For example, texture coordinates on units 0 and 1 give texCoord0Flag
    // and texCoord1Flag.
    for (int i = 0; i < renderable.meshPart.mesh.getVertexAttributes().size(); ++i) {
      final VertexAttribute a = renderable.meshPart.mesh.getVertexAttributes().get(i);
      if (a.usage == Usage.BoneWeight) {
        shaderPrefix.append("#define boneWeight").append(a.unit).append("Flag\n");
      } else if (a.usage == Usage.TextureCoordinates) {
        shaderPrefix.append("#define texCoord").append(a.unit).append("Flag\n");
      }
    }

    return shaderPrefix.toString();
  }

  @Override
  public boolean canRender(final Renderable renderable) {
    return meshMask == renderable.meshPart.mesh.getVertexAttributes().getMask();
  }

  /**
   * Configure the shader with the right {@link Renderable}, based on a program.
   *
   * @param renderable {@link Renderable}
   * @param multiShader {@link Shader2}
   * @param program {@link ShaderProgram}
   */
  public void setup(
      final Renderable renderable, Shader2 multiShader, final ShaderProgram program) {
    this.config = multiShader;
    this.program = program;
    this.renderable = renderable;
    // Allows to verify that we're using the right shader according to the mesh part
    meshMask = renderable.meshPart.mesh.getVertexAttributes().getMask();
    register(UniformBindings.PROJECTION, UniformBindings.PROJECTION_SETTER);
    register(UniformBindings.VIEW, UniformBindings.VIEW_SETTER);
    register(UniformBindings.PROJECTION_VIEW, UniformBindings.PROJECTION_VIEW_SETTER);
    register(UniformBindings.CAMERA_POSITION, UniformBindings.CAMERA_POSITION_SETTER);
    register(UniformBindings.CAMERA_DIRECTION, UniformBindings.CAMERA_DIRECTION_SETTER);
    register(UniformBindings.CAMERA_UP, UniformBindings.CAMERA_UP_SETTER);
    register(UniformBindings.CAMERA_NEAR_FAR, UniformBindings.CAMERA_NEAR_FAR_SETTER);
    register(UniformBindings.WORLD, UniformBindings.WORLD_SETTER);
    register(UniformBindings.NORMAL_MATRIX, UniformBindings.NORMAL_MATRIX_SETTER);

    // Kept so begin() can test whether the program uses u_time.
    timeLocation = register(new UniformName("u_time"));
    register(ArrayBindings.FLOAT_ARRAY, ArrayBindings.FLOAT_ARRAY_SETTER);
    register(ArrayBindings.VEC2_ARRAY, ArrayBindings.VEC2_ARRAY_SETTER);
    register(ArrayBindings.VEC3_ARRAY, ArrayBindings.VEC3_ARRAY_SETTER);
    register(ArrayBindings.VEC4_ARRAY, ArrayBindings.VEC4_ARRAY_SETTER);
  }

  @Override
  public boolean equals(Object obj) {
    // Identity only: two shaders are never equal unless they are the same instance.
    return obj instanceof ModelShader && (obj == this);
  }

  @Override
  public void init() {
    // init needs the renderable; clearing it afterwards stops the shader from keeping it.
    init(program, renderable);
    renderable = null;
  }

  /**
   * True only when every bit of flag is set in mask.
   */
  public boolean hasFlag(long mask, long flag) {
    return (mask & flag) == flag;
  }

  @Override
  public int compareTo(Shader other) {
    // Shaders are never ordered: any non-null shader compares as equal.
    if (other == null) return -1;
    return 0;
  }
}
