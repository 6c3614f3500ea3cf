/*
 * Draws a textured halo that fades with distance from a centre point, for renderables whose
 * RenderData option is a HaloSettings. begin turns on alpha blending, back-face culling and a
 * less-or-equal depth test, disables the stencil test, stops depth writes and loads the camera's
 * combined matrix. render then uploads each halo's texture, tiling, size, centre and world
 * transform and draws it. end restores the stencil test, blending and depth writes. render uses
 * the renderContext stored by begin, so begin must run first.
 */
package render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import material.OverrideAttribute;
import geom.FrameData;
import scene.PoiRenderable;
import shader.ScenePass;
import vectors.Vector32;

@SuppressWarnings("ALL")
public class HaloShader implements Shader {

	public RenderContext renderContext;
	public final ShaderProgram program;

	/**
	 * Per-renderable halo parameters, carried in PoiRenderable.RenderData.option. tile scales the
	 * texture coordinates so the texture repeats. center and haloSize are in the same space as the
	 * world-transformed vertices. below selects the dimmer fade.
	 */
	public static class HaloSettings extends ScenePass.SceneShaderOption {
		public HaloSettings() {
			super(ScenePass.SceneShaderType.GRADIANT_SHADER);
		}

		public FrameData tile;
		public Vector32 center;
		public float haloSize;
		public boolean below;
	}

	public HaloShader() {
		super();

		// The fragment stage sets alpha to 1 - d/haloSize, or to 0.5 - d/(2*haloSize) when below
		// is set, where d is the distance from center. With haloSize 10 and d 5 that gives 0.5
		// normally and 0.25 below. Both reach zero at d = 10, and such fragments are discarded.
		program = new ShaderProgram(
				"""
				#ifdef GL_ES                                                   
				precision highp float;                                         
				#endif                                                         
				attribute vec4 a_position;                                     
				attribute vec2 a_texCoord0;                                    
				uniform mat4 u_projTrans;                                      
				uniform mat4 u_worldTrans;                                      
				varying vec2 v_texCoords;                                      
				varying vec4 v_position;                                       
				void main() {                                                  
				    v_position = u_worldTrans * a_position;                                   
				    v_texCoords = a_texCoord0;                                 
				    gl_Position = u_projTrans * v_position;                    
				}"""
				, """
				#ifdef GL_ES                                                   
				precision highp float;                                         
				#endif                                                         
				varying vec2 v_texCoords;                                      
				varying vec4 v_position;                                       
				uniform sampler2D u_texture;                                   
				uniform vec2 tile;                                             
				uniform vec3 center;                                           
				uniform float haloSize;                                        
				uniform float isBelow;                                         
				void main() {                                                  
				    vec3 pos = vec3(v_position);                               
				    vec2 phase = vec2(v_texCoords.x,v_texCoords.y) * tile;     
				    float alpha;                                               
				    if ( isBelow == 1.0){                                      
				         alpha = 0.5 - (distance(pos,center)/(haloSize*2.0));  
				    }else{                                                     
				        alpha = 1.0 - (distance(pos,center)/haloSize);         
				    }                                                          
				    if (alpha <= 0.0001)                                       
				       discard;                                                
				    alpha = clamp(alpha,0.0,1.0);                              
				    gl_FragColor = vec4(texture2D(u_texture,phase).rgb,alpha); 
				}""");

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
		this.renderContext = context;
		program.begin();
		context.setBlending(true, GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		context.setCullFace(GL20.GL_BACK);
		context.setDepthTest(GL20.GL_LEQUAL);


		Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
		// Depth writes are off so the translucent halo does not hide geometry drawn after it. The
		// depth test still hides the halo behind nearer surfaces.
		context.setDepthMask(false);

		program.setUniformMatrix("u_projTrans", camera.combined);

	}

	@Override
	public void render(Renderable renderable) {
		// userData must be a PoiRenderable.RenderData or the cast throws. Options of any other
		// type are skipped without drawing.
		ScenePass.SceneShaderOption option = ((PoiRenderable.RenderData)renderable.userData).option;
		if(!(option instanceof HaloSettings))
			return;
		HaloSettings s = (HaloSettings) option;

		TextureAttribute textureAttribute = (OverrideAttribute) renderable.material.get(TextureAttribute.Diffuse);
		if (textureAttribute != null) {

			int unit = renderContext.textureBinder.bind(textureAttribute.textureDescription);
			program.setUniformi("u_texture", unit);

			// When tile is null, the uniform keeps whatever value was last set on this program.
			if(s.tile!=null) program.setUniformf("tile",s.tile.x,s.tile.y);
			// The shader compares isBelow against exactly 1.0, so the flag is sent as 1 or 0.
			program.setUniformf("isBelow", (s.below?1f:0f));
			program.setUniformf("haloSize", s.haloSize);
			// center must be non-null whenever the material has a diffuse texture.
			program.setUniformf("center", s.center.x, s.center.y, s.center.z);

			program.setUniformi("u_texture", unit);
			program.setUniformMatrix("u_worldTrans",renderable.worldTransform);

			renderable.meshPart.render(program);

		}
	}

	@Override
	public void end() {
		// Undoes the state begin changed. Blending is switched off rather than set back to an
		// earlier value.
		program.end();
		Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
		renderContext.setBlending(false, GL20.GL_ZERO, GL20.GL_ZERO);
		renderContext.setDepthMask(true);
	}

	@Override
	public void dispose() {
		program.dispose();
	}
}
