/*
 * Builds a WhitePageCapture from a Long id and a Date, and also holds static max and min helpers
 * over comparators and Float iterables. maxBy folds maxOf across the items, so among equal items
 * the last one wins. maxFloats starts its fold from negative infinity and minFloats from positive
 * infinity, so an empty iterable returns that starting value.
 */
package capture;

import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture;

import app.generic.BinaryFunction;

import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public final class WhitePageCaptureFactory implements BinaryFunction {
    public static final WhitePageCaptureFactory instance = new WhitePageCaptureFactory();

    @Override
    public Object apply(Object idValue, Object dateValue) {
        // A null id throws NullPointerException when unboxed.
        Long id = (Long) idValue;
        return new WhitePageCapture(id.longValue(), (Date) dateValue);
    }

    // Returns the greater value; on a tie the second one wins.
    public static Object maxOf(Comparator comparator, Object first, Object second) {
        return comparator.compare(first, second) <= 0 ? second : first;
    }

    public static float maxFloat(float f, Float other) {
        // Float.compare orders NaN above everything, so maxFloat(1f, NaN) gives NaN; a tie returns
        // other.
        return Float.compare(f, other.floatValue()) <= 0 ? other.floatValue() : f;
    }

    public static float maxFloats(Iterable iterable) {
        Iterator<Float> it = iterable.iterator();
        float f = Float.NEGATIVE_INFINITY;
        while (it.hasNext()) {
            // A null element throws NullPointerException when unboxed.
            f = maxFloat(f, it.next());
        }
        return f;
    }

    public static Object maxBy(Iterable iterable, Comparator comparator) {
        Iterator it = iterable.iterator();
        // An empty iterable yields null, which cannot be told apart from a null maximum element.
        if (!it.hasNext()) {
            return null;
        }
        Object next = it.next();
        while (it.hasNext()) {
            next = maxOf(comparator, next, it.next());
        }
        return next;
    }

    public static float minFloats(Iterable iterable) {
        Iterator<Float> it = iterable.iterator();
        float f = Float.POSITIVE_INFINITY;
        while (it.hasNext()) {
            // NaN is never chosen: Float.compare(f, NaN) is negative, so f is kept.
            f = minFloat(f, it.next());
        }
        return f;
    }

    public static float minFloat(float f, Float other) {
        // A tie returns other; -0.0 counts as smaller than 0.0, so minFloat(0.0f, -0.0f) gives
        // -0.0.
        return Float.compare(f, other.floatValue()) >= 0 ? other.floatValue() : f;
    }
}
