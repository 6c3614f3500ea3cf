/*
 * Writes a screen-space mask from maskTexture. The vertex stage passes positions through
 * unchanged, so the mesh must already be in clip coordinates. The fragment stage discards texels
 * whose red channel exceeds 0.5 and writes the rest. begin enables depth testing and blocks colour
 * writes, render binds the texture to unit 0 and draws, and end re-enables colour writes. Each
 * step does nothing while maskTexture is null, so maskTexture should keep one value from begin to
 * end.
 */
package render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class MaskShader implements Shader{
	public ShaderProgram program;
	public Texture maskTexture;
	public MaskShader() {
		program= new ShaderProgram("#ifdef GL_ES                                                                       \n"
				+ "precision highp float;                                                             \n"
				+ "#endif                                                                             \n"
				+ "attribute vec4 a_position;                                                         \n"
				+ "attribute vec2 a_texCoord0;                                                        \n"
				+ "varying vec2 v_texCoords;                                                          \n"
				+ "void main() {                                                                      \n"
				+ "    v_texCoords = a_texCoord0;                                                     \n"
				+ "    gl_Position = a_position;                                        \n"
				+ "}                                                                                  \n"
				+"","#ifdef GL_ES                                                                       \n"
				+ "precision highp float;                                                             \n"
				+ "#endif                                                                             \n"
				+ "varying vec2 v_texCoords;                                                          \n"
				+ "uniform sampler2D u_texture;                                                       \n"
				+ "void main() {                                                                      \n"
				+ "        vec3 color = texture2D(u_texture, v_texCoords).rgb;                        \n"
				+ "        if (color.x > 0.5)                                                         \n"
				+ "            discard;                                                               \n"
				+ "        else                                                                       \n"
				+ "            gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);                               \n"
				+ "}                                                                                  \n"
				+"");
		// A compile failure is raised with the GLSL log, so no draw is attempted with an unbuilt
		// program.
		if (!program.isCompiled())
			throw new GdxRuntimeException(program.getLog());
	}

	@Override
	public void init() {}
	@Override
	public int compareTo(Shader other) {return 0;}
	@Override
	public boolean canRender(Renderable instance) {
		return true;
	}
	@Override
	public void begin(Camera camera, RenderContext context) {
		if(maskTexture!=null)
		{
			program.begin();
			Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
			// With every colour channel masked, the white output changes only the depth and
			// stencil buffers, as far as their write masks allow.
			Gdx.gl20.glColorMask(false, false, false, false);

		}
	}
	@Override
	public void render(Renderable renderable) {
		if(maskTexture!=null)
		{
			maskTexture.bind(0);
			program.setUniformi("u_texture", 0);

			Mesh mesh = renderable.meshPart.mesh;
			// Draws the whole mesh as a triangle fan, not the mesh part's own primitive and range.
			// Four corners given in fan order therefore cover a quad.
			mesh.render(program, GL20.GL_TRIANGLE_FAN);
		}
	}
	@Override
	public void end() {
		if(maskTexture!=null)
		{
			program.end();
			Gdx.gl20.glColorMask(true, true, true, true);
		}
	}
	@Override
	public void dispose() {
		if (program != null) program.dispose();
		// Nulling the field makes a second dispose call do nothing.
		program=null;
	}
}
