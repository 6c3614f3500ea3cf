/*
 * Paints one translucent colour over renderables, limited by the stencil buffer. begin reads the
 * current selection group's overlay colour, then sets blending and the projection. render filters
 * materials, picks the cull face for mirrored transforms, sets the stencil comparison from the
 * renderable's option and draws with its world transform. end stops the program and disables
 * blending. renderContext comes from begin, so render must follow it.
 */
package render.shader;

import static selection.SelectionGroups.fillEnabled;
import static selection.SelectionGroups.group;
import static selection.SelectionGroups.outlineEnabled;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import color.RgbaColor;
import scene.PoiRenderable;
import shader.ScenePass;

public class OverlayShader implements Shader {
	public RenderContext renderContext;
	public final ShaderProgram program;

	public static final Matrix3 tmpMatrix =  new Matrix3();

	public OverlayShader() {
		super();
		// The vertex stage transforms a_position by u_world and u_projection into clip space.
		program = new ShaderProgram(
			"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	attribute vec3 a_position;                                                         
	uniform mat4 u_projection;
	uniform mat4 u_world;
	void main() {                                                          
	    gl_Position = u_projection * u_world * vec4(a_position, 1.0);
	}""",
			"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	uniform vec4 u_overlayColor;                                         
	void main() {                                                          
	    gl_FragColor = u_overlayColor;                                   
	}                                                                      
	""");
		if (!program.isCompiled())
			throw new GdxRuntimeException(program.getLog());
	}

	@Override
	public void init() {}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}

	@Override
	public boolean canRender(Renderable instance) {
		return true;
	}

	@Override
	public void begin(Camera camera, RenderContext context) {
		// The colour is read once per pass, so a change to the group takes effect from the next
		// begin.
		RgbaColor color = group.get().getOverlayColor();
		this.renderContext = context;
		program.begin();
		context.setBlending(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		program.setUniformMatrix("u_projection", camera.combined);
		program.setUniformf("u_overlayColor", color.red,color.green,color.blue,color.alpha);

	}

	@Override
	public void render(Renderable renderable) {
		boolean flatShade = fillEnabled.get();
		ScenePass.SceneShaderOption option = ((PoiRenderable.RenderData)renderable.userData).option;
		// Blended materials are drawn only when outlineEnabled is set. Materials with the id
		// Material__Shadow are never drawn.
		if(!outlineEnabled.get() && renderable.material.has(BlendingAttribute.Type))
			return;
		else if(renderable.material.id.equals("Material__Shadow"))
			return;
		// A negative determinant means the transform mirrors the mesh and reverses its winding, so
		// front faces are culled instead. This is skipped when fillEnabled is set.
		if(!flatShade && renderable.worldTransform.det3x3() <0)
			renderContext.setCullFace(GL20.GL_FRONT);
		// When stencil testing is on, a pixel passes where stencil & colorFlags equals
		// stencilFlags & colorFlags. With both values set to 2, only pixels whose bit 1 is set get
		// the overlay.
		Gdx.gl.glStencilFunc(GL20.GL_EQUAL, option.stencilFlags, option.colorFlags);

		program.setUniformMatrix("u_world",renderable.worldTransform.cpy());
		renderable.meshPart.render(program);
		// Back-face culling is restored after every draw so a mirrored renderable does not affect
		// the next one.
		renderContext.setCullFace(GL20.GL_BACK);

	}

	@Override
	public void end() {
		program.end();
		renderContext.setBlending(false, GL20.GL_ZERO, GL20.GL_ZERO);
	}

	@Override
	public void dispose() {
		program.dispose();
	}
}
