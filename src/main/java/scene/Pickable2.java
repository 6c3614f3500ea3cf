package scene;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.collision.BoundingBox;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.scene3.RenderPass;
import collection.ItemList;
import graph.ModelGraph;
import options.EntryOptions;
import requests.AssetRequest;
import scenegraph.MeshPartNode;
import resources.Asset;
import shader.ScenePass;

/** A model placed in the scene: its asset, data, node graph, transform and how it is drawn. */
public class Pickable2 {

    /** The node of a model that picking reports. */
    public static class PickableNode extends ModelGraph.PickableNode {
        private final ItemList<PickableNode> children = new ItemList<>(4);

        public PickableNode(String id, Object source) {
            super(id, source);
        }

        /** The nodes under this one, in the order they were added. */
        public ItemList<PickableNode> children() {
            return children;
        }
    }

    /**
     * How the model is drawn: its shader option, render state, the assets that replace named
     * parts, and its entries by type.
     */
    public static class Strategy {
        private ScenePass.SceneShaderOption option = new ScenePass.SceneShaderOption(ScenePass.SceneShaderType.SCENE_SHADER);
        private RenderPass.RenderState renderState;
        private final Map<String, AssetRequest> requestsByName = new LinkedHashMap<>();
        private final Map<String, AssetEntry> entries = new HashMap<>();
        private final Pickable2 owner;
        public boolean dirty = true;

        Strategy(Pickable2 owner) {
            this.owner = owner;
        }

        public boolean register(AssetRequest request, ItemList<String> names) {
            if (request.data == null) {
                return false;
            }
            for (String name : names) {
                requestsByName.put(name, request);
            }
            dirty = true;
            return true;
        }

        public ItemList<String> getNames() {
            return new ItemList<>(requestsByName.keySet());
        }

        public AssetEntry createEntry(String type, EntryOptions options) {
            AssetEntry entry = new AssetEntry(type, options);
            entries.put(type, entry);
            return entry;
        }

        public AssetEntry loadEntry(String type, EntryOptions options) {
            AssetEntry entry = entries.get(type);
            return entry != null ? entry : createEntry(type, options);
        }

        public boolean hasEntry(String type, EntryOptions options) {
            return entries.containsKey(type);
        }

        public void setCount(String groupName, int count) {
            AssetEntry entry = entries.get(groupName);
            if (entry != null) {
                entry.count = count;
            }
        }

        public ScenePass.SceneShaderOption getOption() {
            return option;
        }

        public void setSceneOption(ScenePass.SceneShaderOption option) {
            this.option = option;
        }

        public RenderPass.RenderState getRenderState() {
            return renderState;
        }

        public void setRenderState(RenderPass.RenderState renderState) {
            this.renderState = renderState;
        }

        /** Drops the assets that replaced named parts. */
        public void reset() {
            requestsByName.clear();
            dirty = true;
        }

        public void refresh() {
            dirty = true;
        }

        public boolean isReady() {
            return owner.data != null;
        }
    }

    public final Asset asset;
    public final ModelData data;
    public final ModelGraph graph;
    public final Matrix4 transform = new Matrix4();
    private final PickableNode meshes = new PickableNode(null, this);
    private ModelInstance meshInstance;
    private final Strategy strategy = new Strategy(this);

    public Pickable2(Asset asset, ModelData data) {
        this.asset = asset;
        this.data = data;
        this.graph = new ModelGraph(data);
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setTransform(Matrix4 matrix) {
        transform.set(matrix);
    }

    /** The box around the model's meshes, in the model's own frame; empty without data. */
    public BoundingBox bounds() {
        return data == null ? new BoundingBox() : meshInstance().calculateBoundingBox(new BoundingBox());
    }

    /** The parts of the model's meshes that a pick tests, placed at the transform; none without data. */
    public PickableNode meshes(Matrix4 transform) {
        if (data != null) {
            meshInstance().transform.set(transform);
        }
        return meshes;
    }

    /** The model made from its data for what its meshes tell (its textures left blank). */
    private ModelInstance meshInstance() {
        if (meshInstance == null) {
            meshInstance = new ModelInstance(new Model(data, fileName -> new Texture(1, 1, Pixmap.Format.RGBA8888)));
            for (Node node : meshInstance.nodes) {
                addMeshParts(node);
            }
        }
        return meshInstance;
    }

    /** Releases the model made for the meshes (its meshes and blank textures), if one was made. */
    public void dispose() {
        if (meshInstance != null) {
            meshInstance.model.dispose();
        }
    }

    private void addMeshParts(Node node) {
        for (NodePart part : node.parts) {
            new MeshPartNode(meshes, node.id, part.meshPart, part.material, meshInstance);
        }
        for (Node child : node.getChildren()) {
            addMeshParts(child);
        }
    }
}
