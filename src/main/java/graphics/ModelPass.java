package graphics;

import assets.Assets.AssetLoader;
import collection.ItemList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;
import com.badlogic.gdx.graphics.g3d.utils.TextureProvider;
import com.badlogic.gdx.math.Matrix4;
import gl.state.GlStateHolder;
import lighting.Environment;
import resources.Asset;
import scene.Pickable2;
import shader.ShaderPass;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * What the 3D engine's passes share: they draw the scene's models with a ModelBatch on the GL state
 * of one libGDX RenderContext (GameContext's, common to every pass), switched through a
 * GlStateHolder. Each draw is flushed at once, so the stencil set for it applies to it alone: in
 * write mode a draw writes its reference into the stencil, in test mode it passes only where the
 * stencil matches its reference under its mask.
 */
public abstract class ModelPass<Option> implements ShaderPass<Option> {

    /** What a draw does with the stencil. */
    protected enum StencilMode { OFF, WRITE, TEST }

    /** The switches pushState saves and popState puts back. */
    private static final class State {
        final StencilMode stencil;
        final boolean depthTest;
        final boolean blending;
        final int source;
        final int destination;
        final boolean[] colorMask;

        State(ModelPass<?> pass) {
            stencil = pass.stencil;
            depthTest = pass.depthTest;
            blending = pass.blending;
            source = pass.source;
            destination = pass.destination;
            colorMask = pass.colorMask.clone();
        }
    }

    protected final com.badlogic.gdx.graphics.g3d.utils.RenderContext context;
    protected final GlStateHolder gl;
    protected final ModelBatch batch;
    protected AssetLoader loader;
    protected Environment environment;
    protected com.badlogic.gdx.graphics.Camera camera;
    protected StencilMode stencil = StencilMode.OFF;
    private boolean drawing;
    private boolean depthTest = true;
    private boolean blending;
    private int source = GL20.GL_SRC_ALPHA;
    private int destination = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private final boolean[] colorMask = {true, true, true, true};
    private final Deque<State> states = new ArrayDeque<>();
    private final Map<Pickable2, ModelInstance> instances = new IdentityHashMap<>();
    private final Renderable renderable = new Renderable();

    protected ModelPass(com.badlogic.gdx.graphics.g3d.utils.RenderContext context, ShaderProvider shaders) {
        this.context = context;
        this.gl = new GlStateHolder(context);
        this.batch = new ModelBatch(context, shaders);
    }

    @Override
    public void setLoader(AssetLoader loader) {
        this.loader = loader;
    }

    @Override
    public void setupEnvironment(RenderContext renderContext, Environment environment) {
        this.environment = environment;
        prepare(renderContext);
    }

    @Override
    public void prepare(RenderContext renderContext) {
        camera = renderContext.view;
    }

    @Override
    public void beginFrame(RenderContext renderContext) {
        prepare(renderContext);
        begin();
    }

    @Override
    public void endFrame() {
        end();
    }

    @Override
    public void begin() {
        if (!drawing && camera != null) {
            batch.begin(camera);
            drawing = true;
        }
    }

    @Override
    public void end() {
        if (drawing) {
            batch.end();
            drawing = false;
        }
    }

    @Override
    public void flush() {
        if (drawing) {
            batch.flush();
        } else {
            Gdx.gl.glFlush();
        }
    }

    /** Starts a pass from the context's default state, depth tested. */
    @Override
    public void beginPass() {
        context.begin();
        states.clear();
        restoreState();
    }

    @Override
    public void finishPass() {
        end();
        disableStencil();
        context.end();
    }

    /** Draws behind what is there: no depth test, no depth writes. */
    @Override
    public void startPass() {
        disableDepthTest();
        gl.disableDepthMask();
    }

    @Override
    public void enableStencil() {
        gl.enableStencil();
    }

    @Override
    public void disableStencil() {
        stencil = StencilMode.OFF;
        gl.disableStencil();
    }

    @Override
    public void writeStencil() {
        stencil = StencilMode.WRITE;
    }

    @Override
    public void enableStencilTest() {
        Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
        stencil = StencilMode.TEST;
    }

    /** The stencil is kept whatever the tests give. */
    @Override
    public void setStencilDefault() {
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_KEEP);
    }

    /** The stencil takes the reference where both tests pass. */
    @Override
    public void setStencilReplace() {
        Gdx.gl.glStencilOp(GL20.GL_KEEP, GL20.GL_KEEP, GL20.GL_REPLACE);
    }

    /** Alpha blending. */
    @Override
    public void setupBlend() {
        setMode(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    @Override
    public void setMode(int source, int destination) {
        blending = true;
        this.source = source;
        this.destination = destination;
        context.setBlending(true, source, destination);
    }

    @Override
    public void setColorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        colorMask[0] = red;
        colorMask[1] = green;
        colorMask[2] = blue;
        colorMask[3] = alpha;
        gl.setColorMask(red, green, blue, alpha);
    }

    @Override
    public void enableDepthTest() {
        depthTest = true;
        gl.enableDepthTest();
        gl.enableDepthMask();
    }

    @Override
    public void disableDepthTest() {
        depthTest = false;
        gl.disableDepthTest();
    }

    /** Clears the color (under the color mask) and the stencil. */
    @Override
    public void clearBuffers() {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
    }

    @Override
    public void pushState() {
        states.push(new State(this));
    }

    @Override
    public void popState() {
        final State state = states.poll();
        if (state == null) {
            restoreState();
            return;
        }
        if (state.depthTest) enableDepthTest(); else disableDepthTest();
        if (state.blending) setMode(state.source, state.destination); else noBlending();
        setColorMask(state.colorMask[0], state.colorMask[1], state.colorMask[2], state.colorMask[3]);
        if (state.stencil == StencilMode.OFF) {
            disableStencil();
        } else {
            Gdx.gl.glEnable(GL20.GL_STENCIL_TEST);
            stencil = state.stencil;
        }
    }

    /** Back to the pass's default state: depth tested, no blending, all colors, no stencil. */
    @Override
    public void restoreState() {
        enableDepthTest();
        noBlending();
        setColorMask(true, true, true, true);
        gl.setCullBackFace();
        disableStencil();
    }

    private void noBlending() {
        blending = false;
        context.setBlending(false, source, destination);
    }

    /** Starts the shaders' batch. */
    @Override
    public void prepareShader() {
        begin();
    }

    /** The buffers drawn next are depth tested. */
    @Override
    public void bindBuffers() {
        enableDepthTest();
    }

    /** Draws what was given since the batch began. */
    @Override
    public void draw() {
        flush();
    }

    @Override
    public void releaseBuffers() {
        end();
    }

    /**
     * Sets the stencil for the next draw: in write mode it writes ref, in test mode it passes where
     * (stencil & mask) equals (ref & mask), as the selection shader tests.
     */
    protected void applyStencil(int ref, int mask) {
        if (stencil == StencilMode.WRITE) {
            gl.setStencilFunc(ref, 0xFF);
        } else if (stencil == StencilMode.TEST) {
            Gdx.gl.glStencilFunc(GL20.GL_EQUAL, ref, mask);
        }
    }

    /**
     * Draws the model at the transform, its renderables carrying userData for the shaders; with
     * nodeIds, only the parts of the nodes of those ids.
     */
    protected void drawModel(Pickable2 model, Matrix4 transform, Object userData, ItemList<String> nodeIds) {
        final boolean started = !drawing;
        begin();
        if (!drawing) {
            return;
        }
        final ModelInstance instance = instanceOf(model);
        instance.transform.set(transform);
        instance.userData = userData;
        if (nodeIds == null) {
            batch.render(instance, environment == null ? null : environment.attributes);
        } else {
            for (final String id : nodeIds) {
                final Node node = instance.getNode(id, true);
                if (node == null) continue;
                for (final NodePart part : node.parts) {
                    if (!part.enabled) continue;
                    instance.getRenderable(renderable, node, part);
                    renderable.environment = environment == null ? null : environment.attributes;
                    batch.render(renderable);
                    batch.flush();
                }
            }
        }
        batch.flush();
        if (started) {
            end();
        }
    }

    private ModelInstance instanceOf(Pickable2 model) {
        ModelInstance instance = instances.get(model);
        if (instance == null) {
            final TextureProvider textures = loader == null
                    ? new TextureProvider.FileTextureProvider()
                    : fileName -> (Texture) loader.load(new Asset(fileName, Texture.class, true));
            instance = new ModelInstance(new Model(model.data, textures));
            instances.put(model, instance);
        }
        return instance;
    }

    @Override
    public void dispose() {
        end();
        for (final ModelInstance instance : instances.values()) {
            instance.model.dispose();
        }
        instances.clear();
        batch.dispose();
    }
}
