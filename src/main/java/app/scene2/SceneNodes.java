/*
 * Walks a furniture tree breadth-first from a fixed root, yielding each node and queuing only
 * those accessories that pass ModelHandler.PRESENT_NODE_FILTER. filter, first and mapTo all run
 * over this same traversal. Each call to iterator starts a fresh walk with its own queue, so
 * separate traversals share only the root.
 */
package app.scene2;

import java.util.ArrayDeque;
import java.util.Iterator;

import app.iter.Filterable;
import app.iter.Filters;
import app.iter.Mapper;
import app.measure.ModelHandler;
import furniture.ChildObj;
import furniture.Furniture2;
import collection.ItemList;
import com.badlogic.gdx.utils.Array;

/**
 * Iterable collection of {@link Furniture2} and sub-{@link Furniture2}.
 */
public class SceneNodes
  implements Filterable<Furniture2>, Mapper<Furniture2>, Iterable<Furniture2> {

  public SceneNodes(final Furniture2 root) {
    this.root = root;
  }

  @Override
  public <Output extends Furniture2> Array<Output> filter(
    final Predicate<Furniture2> filter,
    final Array<Output> output
  ) {
    final Iterator<Furniture2> iterator = iterator();
    while (iterator.hasNext()) {
      final Furniture2 furniture = iterator.next();
      // Matches are appended in traversal order. The output array is not cleared, so entries
      // already in it stay ahead of the new ones.
      if (filter.test(furniture)) output.add((Output) furniture);
    }
    return output;
  }

  @Override
  public <Output extends Furniture2> Output first(Predicate<Furniture2> filter) {
    return (Output) Filters.findFirst(filter, this);
  }

  @Override
  public <OutputType> Array<OutputType> mapTo(
    final Function<Furniture2, OutputType> function,
    final Array<OutputType> output
  ) {
    final Iterator<Furniture2> iterator = iterator();
    while (iterator.hasNext()) {
      final Furniture2 furniture = iterator.next();
      // Every node gets exactly one entry, including any null the function returns, so output
      // grows by the node count.
      final OutputType object = function.apply(furniture);
      output.add(object);
    }
    return output;
  }

  @Override
  public Iterator<Furniture2> iterator() {
    // ArrayDeque rejects null elements, so a null root makes this throw NullPointerException
    // before any node is returned.
    return new NodeIterator(root);
  }

  public static class NodeIterator implements Iterator<Furniture2> {

    /**
     * Nodes waiting to be returned. add appends at the tail and pop takes from the head, so the
     * queue is first in, first out and parents come out before their children.
     */
    public final ArrayDeque<Furniture2> pending = new ArrayDeque<>();

    private NodeIterator(final Furniture2 root) {
      pending.add(root);
    }

    @Override
    public boolean hasNext() {
      return !pending.isEmpty();
    }

    @Override
    public Furniture2 next() {
      // On an empty queue pop throws NoSuchElementException, as the Iterator contract expects. The
      // root is always returned first, whether or not it would pass the filter.
      final Furniture2 currentlyIterating = pending.pop();
      for (final Furniture2 furniture :
        Filters.<Furniture2>filterIterable(
          ModelHandler.PRESENT_NODE_FILTER,
          currentlyIterating.accessories
        )
      ) {
        pending.add(furniture);
      }
      return currentlyIterating;
    }

    /**
     * Returns true for any non-null child, by delegating to isPresent.
     */
    public static boolean nonNull(final ChildObj childObj) {
      return isPresent(childObj);
    }

    private static boolean isPresent(final ChildObj childObj) {
      return childObj != null;
    }
  }

  public final Furniture2 root;
}
