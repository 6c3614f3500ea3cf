package nodes;

import com.badlogic.gdx.math.Quaternion;

import vectors.Vector32;

/** A node of a model: its id, name and place in the model. */
public class BaseNode {

    public final String id;
    public final String name;
    public final Vector32 position = new Vector32(0.0f);
    public final Quaternion rotation = new Quaternion();

    public BaseNode(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
