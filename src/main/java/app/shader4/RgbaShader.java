/*
 * Shows a CPU-side RGBA image as a full-screen picture. Whenever render runs with a frame set, it
 * clears the color buffer to opaque black, uploads frame.rgba into the texture and draws that
 * texture with a SpriteBatch stretched over the whole back buffer. The renderable passed in does
 * not change what is drawn, and begin and end do nothing because the batch begins and ends its own
 * drawing inside render. The frame field is set from outside and read on each render call.
 */
package app.shader4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.scene7.SceneManager;
import app.api2.RgbaFrame;

public class RgbaShader implements Shader {

    // attr
    public ShaderProgram program;

    // texture
    public Texture       texture;
    /**
     * Covers the whole texture; its position and size are reset on each render.
     */
    public Sprite        sprite;
    /**
     * Keeps its own projection matrix, which is set to the back buffer in pixels on each render.
     */
    public SpriteBatch   batch;

    // data
    public RgbaFrame      frame;

    /**
     * width and height size only the first texture; each render reallocates the texture storage at
     * the frame's size.
     */
    public RgbaShader(final int width, final int height) {

        // The fragment stage samples u_rgba_texture at the first texture coordinate; a compile
        // failure below throws with the log.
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
                        "varying vec2 v_texCoord;                                               \n" +
                        "uniform mat4 u_world;                                                  \n" +
                        "uniform mat4 u_projection;                                             \n" +
                        "void main() {                                                          \n" +
                        "    vec4 worldPos = u_world * vec4(a_position, 1.0);                   \n" +
                        "    v_texCoord = a_texCoord0;                                          \n" +
                        "    gl_Position = u_projection * worldPos;                             \n" +
                        "}",

                // FRAGMENT SHADER
                "#ifdef GL_ES                                       \n" +
                        "precision highp float;                             \n" +
                        "#endif                                             \n" +
                        "varying vec2 v_texCoord;                           \n" +
                        "uniform sampler2D u_rgba_texture;                       \n" +
                        "void main (void){                                  \n" +
                        "   vec4 textureColor = texture2D(u_rgba_texture, v_texCoord);                                  \n" +
                        "   gl_FragColor = textureColor;//vec4(1.0,0.0,0.0,1.0);                   \n" +
                        "}                                                  \n");

        if (!this.program.isCompiled()) {
            throw new GdxRuntimeException(this.program.getLog());
        }

        if (SceneManager.isPhysicsEnabled()) {
            // With physics enabled the dimensions are swapped. Example: width 640 and height 480
            // give a texture 480 wide and 640 high.
            this.texture = new Texture(height, width, Pixmap.Format.RGBA8888);
        } else {
            this.texture = new Texture(width, height, Pixmap.Format.RGBA8888);
        }
        // The sprite's region spans the whole texture, so it keeps showing the full image after
        // uploads change the texture size.
        this.sprite = new Sprite(this.texture);
        this.batch = new SpriteBatch();
    }

    @Override
    public void init() {
    }

    @Override
    public void begin(final Camera camera, final RenderContext context) {
    }

    @Override
    public void render(final Renderable renderable) {

        // Without a frame nothing is drawn, not even the clear.
        if (this.frame != null) {

            // Clearing wipes everything drawn earlier in this frame, so the image replaces the
            // scene instead of overlaying it.
            Gdx.gl.glClearColor(0, 0, 0, 1.0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            this.texture.bind(0);
            // glTexImage2D re-specifies the bound texture at the frame's own size on each call, so
            // frames may change size. The buffer must hold width times height times 4 bytes: a 640
            // by 480 frame needs 1,228,800 bytes.
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_RGBA, this.frame.width, this.frame.height, 0,
                    GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, this.frame.rgba);
            // Linear filtering smooths the stretch to the back buffer, and clamping keeps edge
            // texels from wrapping to the opposite side.
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            this.sprite.setPosition(0f, 0f);
            // Back-buffer size is in pixels, so the sprite fills the screen even where that
            // differs from the logical window size.
            this.sprite.setSize(Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
            // One unit per back-buffer pixel with the origin at the bottom left, so a sprite at
            // (0,0) of back-buffer size covers it exactly.
            this.batch.getProjectionMatrix().setToOrtho2D(0f, 0f, Gdx.graphics.getBackBufferWidth(),
                    Gdx.graphics.getBackBufferHeight());
            // The batch binds its own shader for this draw, not program.
            this.batch.begin();
            this.sprite.draw(this.batch);
            this.batch.end();
        }
    }

    @Override
    public void end() {
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        return true;
    }

    @Override
    public int compareTo(final Shader shader) {
        // Returns 1 against every shader, so under the Comparable contract it ranks after all
        // others.
        return 1;
    }

    @Override
    public void dispose() {

        // release
        this.program.dispose();
        // The texture and the batch hold GL resources and are freed with the program; the sprite
        // holds none.
        this.texture.dispose();
        this.batch.dispose();
    }

}
