/*
 * Draws selection highlights in the current selection group's colour, using one of two vertex
 * programs chosen by fillEnabled. The scaled program pushes each vertex out along its transformed
 * aligned normal by an amount that grows with camera distance, giving an outline of steady screen
 * width. The fixed program moves each vertex two units toward the camera so the flat colour wins
 * the depth test over the surface it covers. begin, render and end each read fillEnabled again, so
 * it must keep one value for a whole pass.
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
import selection.SelectionGroups.SelectionGroup;
import shader.ScenePass;

public class SelectionShader implements Shader {
	public RenderContext renderContext;
	/**
	 * Used when fillEnabled is set. It needs a_alignedNormal in the mesh and u_normalTrans for
	 * each draw.
	 */
	public final ShaderProgram scaledProgram;
	/**
	 * Used when fillEnabled is clear. Its vertex stage ignores u_scale and the normals.
	 */
	public final ShaderProgram fixedProgram;
	/**
	 * Scratch matrix for the normal transform, overwritten on every scaled draw.
	 */
	public static final Matrix3 tmpMatrix =  new Matrix3();

	public SelectionShader() {
		super();
		// The offset is u_scale * distance * normal. With a group scale of 5, u_scale is 0.01, so
		// a vertex 100 units from the camera moves 1 unit and one 200 units away moves 2. The
		// outline therefore stays the same size on screen.
		scaledProgram = new ShaderProgram(
				"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	attribute vec3 a_position;                                                         
	attribute vec3 a_normal;                                                           
	attribute vec3 a_tangent;                                                          
	attribute vec2 a_texCoord0;                                                        
	attribute vec2 a_texCoord1;                                                        
	attribute vec2 a_texCoord2;                                                        
	attribute vec2 a_texCoord3;                                                        
	attribute vec2 a_texCoord4;                                                        
	attribute vec2 a_texCoord5;                                                        
	attribute vec2 a_texCoord6;                                                        
	attribute vec2 a_texCoord7;                                                        
	attribute vec2 a_texCoord8;                                                        
	attribute vec2 a_texCoord9;                                                        
	attribute vec3 a_alignedNormal;                                        
	uniform mat4 u_world;                                                  
	uniform mat4 u_projection;                                             
	uniform mat3 u_normalTrans;                                            
	uniform float u_scale;                                                 
	uniform vec3 u_camPos;                                                 
	void main() {                                                          
	    vec4 worldPos = u_world * vec4(a_position, 1.0);                   
	    worldPos.xyz += u_scale * distance(worldPos.xyz, u_camPos) * (u_normalTrans * normalize(a_alignedNormal));
	    gl_Position = u_projection * worldPos;                             
	}""",
				"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	uniform vec4 u_selectionColor;                                         
	void main() {                                                          
	    gl_FragColor = u_selectionColor;                                   
	}                                                                      
	""");
		if (!scaledProgram.isCompiled())
			throw new GdxRuntimeException(scaledProgram.getLog());
		// The 2.0 offset is in world units and is the same at every distance, unlike the scaled
		// program.
		fixedProgram = new ShaderProgram(
				"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	attribute vec3 a_position;                                                         
	attribute vec3 a_normal;                                                           
	attribute vec3 a_tangent;                                                          
	attribute vec2 a_texCoord0;                                                        
	attribute vec2 a_texCoord1;                                                        
	attribute vec2 a_texCoord2;                                                        
	attribute vec2 a_texCoord3;                                                        
	attribute vec2 a_texCoord4;                                                        
	attribute vec2 a_texCoord5;                                                        
	attribute vec2 a_texCoord6;                                                        
	attribute vec2 a_texCoord7;                                                        
	attribute vec2 a_texCoord8;                                                        
	attribute vec2 a_texCoord9;                                                        
	attribute vec3 a_alignedNormal;                                        
	uniform mat4 u_world;                                                  
	uniform mat4 u_projection;                                             
	uniform mat3 u_normalTrans;                                            
	uniform float u_scale;                                                 
	uniform vec3 u_camPos;                                                 
	void main() {                                                          
	    vec4 worldPos = u_world * vec4(a_position, 1.0);                   
	    worldPos.xyz += 2.0 * normalize(u_camPos - worldPos.xyz);
	    gl_Position = u_projection * worldPos;                             
	}""",
				"""
	#ifdef GL_ES                                                                       
	    precision highp float;                                                         
	#endif                                                                             
	uniform vec4 u_selectionColor;                                         
	void main() {                                                          
	    gl_FragColor = u_selectionColor;                                   
	}                                                                      
	""");
		if (!fixedProgram.isCompiled())
			throw new GdxRuntimeException(fixedProgram.getLog());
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
		SelectionGroup selectionGroup = group.get();
		RgbaColor color = selectionGroup.getColor();
		this.renderContext = context;
		// The program chosen here must match the one that render and end pick.
		ShaderProgram program = fillEnabled.get() ? scaledProgram : fixedProgram;
		program.begin();
		program.setUniformMatrix("u_projection", camera.combined);
		program.setUniformf("u_selectionColor", color.red,color.green,color.blue,color.alpha);
		// Both programs read the camera position: the scaled one for distance scaling, the fixed
		// one for the direction to move toward.
		program.setUniformf("u_camPos", camera.position);
		// Only the scaled program reads u_scale. The group's scale is multiplied by 0.002 to give
		// world units of offset per unit of camera distance.
		if(fillEnabled.get())
			program.setUniformf("u_scale", selectionGroup.getScale() * 0.002F);

	}

	@Override
	public void render(Renderable renderable) {
		boolean flatShade = fillEnabled.get();
		ScenePass.SceneShaderOption option = ((PoiRenderable.RenderData)renderable.userData).option;
		// Blended materials are outlined only when outlineEnabled is set. The Material__Shadow
		// material is never outlined.
		if(!outlineEnabled.get() && renderable.material.has(BlendingAttribute.Type))
			return;
		else if(renderable.material.id.equals("Material__Shadow"))
			return;
		// Mirrored transforms reverse winding, so front faces are culled for them, but only with
		// the fixed program. The scaled program keeps back-face culling.
		if(!flatShade && renderable.worldTransform.det3x3() <0)
			renderContext.setCullFace(GL20.GL_FRONT);

		// When stencil testing is on, a pixel passes where stencil & colorFlags equals
		// stencilFlags & colorFlags. This confines the highlight to the pixels the option selects.
		Gdx.gl.glStencilFunc(GL20.GL_EQUAL, option.stencilFlags, option.colorFlags);

		ShaderProgram program = flatShade ? scaledProgram : fixedProgram;
		program.setUniformMatrix("u_world",renderable.worldTransform.cpy());
		if(flatShade)
			program.setUniformMatrix("u_normalTrans",tmpMatrix.set(renderable.worldTransform).inv().transpose());
		renderable.meshPart.render(program);
		// Culling is reset to back faces after each draw so a mirrored renderable does not pass
		// front-face culling on to the next.
		renderContext.setCullFace(GL20.GL_BACK);
	}

	@Override
	public void end() {
		// This must resolve to the program started in begin, or the active program is left
		// running.
		ShaderProgram program = fillEnabled.get() ? scaledProgram : fixedProgram;
		program.end();
	}

	@Override
	public void dispose() {
		fixedProgram.dispose();
		scaledProgram.dispose();
	}
}
