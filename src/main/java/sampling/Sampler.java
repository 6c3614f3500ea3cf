package sampling;

import com.badlogic.gdx.math.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/** Places to try in a search area, nearest to its corner first. */
public final class Sampler {

    private Sampler() {
    }

    /**
     * Goes through a grid over the area: each sample's width and height are its offsets along the
     * area's two sides, from the corner. Nearer samples come first, so the first free one is the
     * closest to the corner.
     */
    public static class SampleIterator<T extends Rectangle> implements Iterator<T> {
        private final List<Rectangle> samples = new ArrayList<>();
        private int next;

        public SampleIterator(SearchArea area) {
            int perSide = Math.max(1, (int) Math.sqrt(area.samples));
            float step = perSide > 1 ? area.side / (perSide - 1) : 0f;
            for (int i = 0; i < perSide; i++) {
                for (int j = 0; j < perSide; j++) {
                    samples.add(new Rectangle(i, j, i * step, j * step));
                }
            }
            samples.sort((a, b) -> Float.compare(a.x * a.x + a.y * a.y, b.x * b.x + b.y * b.y));
        }

        @Override
        public boolean hasNext() {
            return next < samples.size();
        }

        @Override
        @SuppressWarnings("unchecked")
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            return (T) samples.get(next++);
        }
    }
}
