package selection;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.List;

import collection.ItemList;
import events.Signal;
import observe.Observable;

/**
 * The transform of an entity and what follows it: each receiver and listener gets the matrix when
 * it moves.
 */
public class SelectionComponent {

    public final Matrix4 transform = new Matrix4();
    /** The same matrix, under the name the dimension displays read it by. */
    public final Matrix4 matrix = transform;
    public final ItemList<Signal.Receiver> entities = new ItemList<>(4);
    public final List<Observable.Observer<Matrix4>> listeners = new ArrayList<>();
}
