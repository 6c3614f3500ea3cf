/*
 * Converts a planar YUV frame to RGB on the GPU and draws it onto the renderable's mesh. Three
 * single-channel textures hold the planes: Y at full size, U and V at half width and half height.
 * begin keeps the camera; each render call with a frame uploads the three planes to texture units
 * 0 to 2, binds the program, points the samplers at those units, sets the matrices, draws and
 * unbinds, so end has nothing left to do. Upload sizes come from width and height fixed in the
 * constructor, so every frame's planes must match them.
 */
package app.shader4;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.api2.YuvFrame;

public class YuvShader implements Shader {

    // attr
    public ShaderProgram program;
    /**
     * Set by begin and read by render for u_projection; with a frame set, render before any begin
     * throws NullPointerException.
     */
    public Camera camera;

    // texture
    public Texture yTexture;
    /**
     * U and V are half size in both directions, one chroma sample for each two by two block of
     * luma.
     */
    public Texture uTexture;
    public Texture vTexture;

    // data
    public int width;
    /**
     * Also used for every upload, so changing these fields changes how many bytes each upload
     * reads.
     */
    public int height;

    /**
     * Null skips rendering; otherwise its y, u and v buffers are uploaded on every render call.
     */
    public YuvFrame frame;

    public YuvShader(final int width, final int height) {

        this.width = width;
        this.height = height;

        // The fragment stage reads each plane's red channel, centers U and V by subtracting 0.5
        // and mixes the three into RGB with fixed coefficients. Example: y 0.5, u 0.5 and v 0.75
        // give u 0 and v 0.25, so r = 0.785, g = 0.355 and b = 0.5; neutral chroma of 0.5 gives a
        // gray equal to y.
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
                "#ifdef GL_ES                                               \n" +
                        "precision highp float;                             \n" +
                        "#endif                                             \n" +
                        "varying vec2 v_texCoord;                           \n" +
                        "uniform sampler2D y_texture;                       \n" +
                        "uniform sampler2D u_texture;                       \n" +
                        "uniform sampler2D v_texture;                       \n" +
                        "void main (void){                                  \n" +
                        "   float r, g, b, y, u, v;                         \n" +
                        "   y = texture2D(y_texture, v_texCoord).r;         \n" +
                        "   u = texture2D(u_texture, v_texCoord).r - 0.5;  \n" +
                        "   v = texture2D(v_texture, v_texCoord).r - 0.5;  \n" +
                        "   r = y + 1.13983*v;                              \n" +
                        "   g = y - 0.39465*u - 0.58060*v;                  \n" +
                        "   b = y + 2.03211*u;                              \n" +
                        "   gl_FragColor = vec4(r, g, b, 1.0);              \n" +
                        "}                                                  \n");

        if (!this.program.isCompiled()) {
            throw new GdxRuntimeException(this.program.getLog());
        }

        this.yTexture = new Texture(width, height, Pixmap.Format.Intensity);
        // Integer division truncates odd sizes: width 641 gives a chroma texture 320 wide.
        // Example: 640 by 480 needs 307,200 Y bytes and 76,800 bytes each for U and V.
        this.uTexture = new Texture(width / 2, height / 2, Pixmap.Format.Intensity);
        this.vTexture = new Texture(width / 2, height / 2, Pixmap.Format.Intensity);

    }

    @Override
    public void init() {
    }

    @Override
    public void begin(final Camera camera, final RenderContext context) {
        this.camera = camera;
    }

    @Override
    public void render(final Renderable renderable) {

        if (this.frame != null) {

            this.yTexture.bind(0);
            // GL_LUMINANCE spreads each byte over red, green and blue when sampled, which is why
            // the shader reads only the red channel.
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, this.width, this.height, 0,
                    GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, this.frame.y);
            // Filtering and clamping are set again for each plane because texture parameters
            // belong to whichever texture is bound at the time.
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            // Each plane goes to its own unit; these numbers must match the sampler values set
            // after the program is bound.
            this.uTexture.bind(1);
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, this.width / 2, this.height / 2, 0,
                    GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, this.frame.u);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            this.vTexture.bind(2);
            Gdx.gl.glTexImage2D(GL20.GL_TEXTURE_2D, 0, GL20.GL_LUMINANCE, this.width / 2, this.height / 2, 0,
                    GL20.GL_LUMINANCE, GL20.GL_UNSIGNED_BYTE, this.frame.v);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_S, GL20.GL_CLAMP_TO_EDGE);
            Gdx.gl.glTexParameterf(GL20.GL_TEXTURE_2D, GL20.GL_TEXTURE_WRAP_T, GL20.GL_CLAMP_TO_EDGE);

            // The program is bound here, once per renderable, because begin does not bind it.
            this.program.begin();

            // Samplers take texture unit indices, matching the bind calls above.
            this.program.setUniformi("y_texture", 0);
            this.program.setUniformi("u_texture", 1);
            this.program.setUniformi("v_texture", 2);

            this.program.setUniformMatrix("u_world", renderable.worldTransform);
            // combined is projection times view, so u_projection also applies the camera's view
            // transform.
            this.program.setUniformMatrix("u_projection", this.camera.combined);

            // Draws the whole mesh as triangles, not just the index range or primitive type of the
            // renderable's mesh part.
            renderable.meshPart.mesh.render(this.program, GL20.GL_TRIANGLES);

            // Unbinding here is why end is empty.
            this.program.end();

        }

    }

    @Override
    public void end() {
    }

    @Override
    public boolean canRender(final Renderable renderable) {
        // Accepts any renderable.
        return true;
    }

    @Override
    public int compareTo(final Shader shader) {
        // Returns 0 against every shader, so it states no ordering.
        return 0;
    }

    @Override
    public void dispose() {

        // release
        this.program.dispose();
        // The program and all three textures hold GL resources and are freed here; the instance
        // must not render afterwards.
        this.yTexture.dispose();
        this.uTexture.dispose();
        this.vTexture.dispose();

    }

}
