package gl.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;

import app.text.TextSystem;
import descriptor.StateDescriptor;
import events.ErrorChannel;
import furniture.Furniture2;
import renderer.CallRequest;
import ecs.ServiceLocator;
import target.RenderTarget;

import java.util.Hashtable;

/**
 * Holds a single target object; which methods apply depends on the constructor used.
 */
public class GlStateHolder implements CallRequest {
	/**
	 * Shared holder for reportError, created on first use with kind 4, so its target is an
	 * ErrorChannel unless something else assigns it first.
	 */
	public static GlStateHolder instance;
	public Object target;

	public GlStateHolder(RenderTarget renderTarget) {
		this.target = renderTarget;
	}

	/**
	 * Expects instance.target to be an ErrorChannel; any other target makes the cast throw
	 * ClassCastException. The error and the hasError flag are stored before emit, so listeners
	 * already see them set.
	 */
	public static void reportError(Exception error) {
		if (instance == null) {
			instance = new GlStateHolder(4);
		}

		ErrorChannel channel = (ErrorChannel) instance.target;
		channel.error = error;
		channel.hasError = true;
		channel.emit(error);
	}

	@Override
	public void disableDepthMask() {
		Gdx.gl.glDepthMask(false);
	}

	public void applyAndMark(Furniture2 furniture) {
		((TextSystem)this.target).updateView(furniture);
		if (((TextSystem)this.target).hasActivePresenter()) {
			((TextSystem)this.target).dirty = true;
		}

	}

	@Override
	public void disableCullFace() {
		((RenderContext)this.target).setCullFace(0);
	}

	@Override
	public void disableDepthTest() {
		((RenderContext)this.target).setDepthTest(0);
	}

	@Override
	public void enableStencil() {
		// The stencil value is kept when the stencil
		// or depth test fails and replaced by the reference value when both pass. Mask 255 lets
		// all eight stencil bits be written.
		Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
		Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
		Gdx.gl.glStencilMask(255);
	}

	@Override
	public void enableDepthMask() {
		Gdx.gl.glDepthMask(true);
	}

	/**
	 * Only valid for holders built with a kind other than 3 or 4, whose target is a Hashtable. The
	 * target is null afterwards, so any later call on this holder throws.
	 */
	public void dispose() {
		((Hashtable)this.target).clear();
		this.target = null;
	}

	@Override
	public void setStencilFunc(int ref, int mask) {
		// Every fragment passes the stencil test and ref is what gets written under
		// enableStencil's op.
		Gdx.gl.glStencilFunc(GL20.GL_ALWAYS, ref, mask);
	}

	@Override
	public void disableStencil() {
		Gdx.gl.glDisable(GL20.GL_STENCIL_TEST);
	}

	/**
	 * Depth test uses GL_LEQUAL, so fragments at equal depth also pass.
	 */
	@Override
	public void enableDepthTest() {
		((RenderContext)this.target).setDepthTest(515);
	}

	@Override
	public void setColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		Gdx.gl20.glColorMask(red, green, blue, alpha);
	}

	/**
	 * Culls back faces (GL_BACK).
	 */
	@Override
	public void setCullBackFace() {
		((RenderContext)this.target).setCullFace(1029);
	}

	public GlStateHolder(RenderContext renderContext) {
		this.target = renderContext;
	}

	public GlStateHolder(StateDescriptor descriptor) {
		this.target = descriptor;
	}

	/**
	 * Kind 3 takes the registered TextSystem and resets it. Kind 4 makes a new ErrorChannel. Every
	 * other kind makes an empty Hashtable.
	 */
	public GlStateHolder(int kind) {
		super();
		switch (kind) {
			case 3:
				TextSystem textSystem = (TextSystem)ServiceLocator.get(TextSystem.TEXT_COMPONENT_ID);
				this.target = textSystem;
				textSystem.reset();
				break;
			case 4:
				this.target = new ErrorChannel<>();
				break;
			default:
				this.target = new Hashtable<>();
		}

	}
}
