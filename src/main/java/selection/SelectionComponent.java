package selection;

import com.badlogic.gdx.math.Matrix4;

import collection.ItemList;
import events.Signal;

/** The transform of an entity and what follows it: each receiver gets the matrix when it moves. */
public class SelectionComponent {

    public final Matrix4 transform = new Matrix4();
    public final ItemList<Signal.Receiver> entities = new ItemList<>(4);
}
