/*
 * Draws meshes in their interpolated per-vertex color, with no lighting or texturing. The GLSL
 * program is compiled in the constructor; begin binds it and keeps the camera, render sets the
 * world and projection matrices for each renderable and draws its mesh part, and end unbinds it.
 * render therefore needs begin to run first, both for the bound program and for the camera.
 */
package app.shader4;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class ColorShader implements Shader {

    // attr
    public final ShaderProgram program;
    /**
     * Set by begin and null until then, so render before begin throws NullPointerException.
     */
    public Camera camera;

    public ColorShader() {

        // The vertex stage transforms a_position by u_world and then by u_projection and passes
        // a_color on; the fragment stage writes that color unchanged.
        this.program = new ShaderProgram(
                // VERTEX SHADER
                "#ifdef GL_ES                                                                       \n" +
                        "    precision highp float;                                                         \n" +
                        "#endif                                                                             \n" +
                        "attribute vec3 a_position;                                                         \n" +
                        "attribute vec3 a_normal;                                                           \n" +
                        "attribute vec3 a_tangent;                                                          \n" +
                        "attribute vec2 a_texCoord0;                                                        \n" +
                        "attribute vec2 a_texCoord1;                                                        \n" +
                        "attribute vec2 a_texCoord2;                                                        \n" +
                        "attribute vec2 a_texCoord3;                                                        \n" +
                        "attribute vec2 a_texCoord4;                                                        \n" +
                        "attribute vec2 a_texCoord5;                                                        \n" +
                        "attribute vec2 a_texCoord6;                                                        \n" +
                        "attribute vec2 a_texCoord7;                                                        \n" +
                        "attribute vec2 a_texCoord8;                                                        \n" +
                        "attribute vec2 a_texCoord9;                                                        \n" +
                        "attribute vec4 a_color;                                                \n" +
                        "varying vec4 v_color;                                                  \n" +
                        "uniform mat4 u_world;                                                  \n" +
                        "uniform mat4 u_projection;                                             \n" +
                        "void main() {                                                          \n" +
                        "    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n" +
                        "    v_color = a_color;                                                 \n" +
                        "    gl_Position = u_projection * worldPos;                             \n" +
                        "}",

                // FRAGMENT SHADER
                "#ifdef GL_ES                                                                       \n" +
                        "    precision highp float;                                                         \n" +
                        "#endif                                                                             \n" +
                        "varying vec4 v_color;                                                  \n" +
                        "uniform sampler2D u_texture;                                           \n" +
                        "void main() {                                                          \n" +
                        "    gl_FragColor = v_color;                                            \n" +
                        "}                                                                      \n");

        // A compile failure throws with the GLSL log, so a constructed instance always holds a
        // compiled program.
        if (!this.program.isCompiled()) {
            throw new GdxRuntimeException(this.program.getLog());
        }
    }

    @Override
    public void init() {
    }

    /**
     * Binding the program once per batch lets each render call between begin and end set uniforms
     * without rebinding.
     */
    @Override
    public void begin(final Camera camera, final RenderContext context) {
        this.camera = camera;
        this.program.begin();
    }

    @Override
    public void render(final Renderable renderable) {
        this.program.setUniformMatrix("u_world",renderable.worldTransform);
        // camera.combined is projection times view, so u_projection here also carries the camera's
        // view transform.
        this.program.setUniformMatrix("u_projection", this.camera.combined);
        // The mesh part draws its own primitive type and index range with the bound program.
        renderable.meshPart.render(this.program);
    }

    @Override
    public void end() {
        // Must follow begin; unbinds the program.
        this.program.end();
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        // Accepts any renderable, including one without a color attribute.
        return true;
    }

    @Override
    public int compareTo(final Shader shader) {
        // Returns 0 against every shader, so it states no ordering.
        return 0;
    }

    @Override
    public void dispose() {
        // Frees the GL program; the instance must not be used afterwards.
        this.program.dispose();
    }

}
