package app.scene5;

import app.iter.Filterable;
import app.iter.Filters;

/** Predicate that delegates to {@link Filters#isRejected} with a wrapped predicate. */
public final class PredicateFilter implements Filterable.Predicate<Object> {
    public final Filterable.Predicate predicate;

    public PredicateFilter(Filterable.Predicate predicate, int variant) {
        this.predicate = predicate;
    }

    /**
     * Returns whatever Filters.isRejected reports for the wrapped predicate and this item.
     */
    @Override
    public final boolean test(Object item) {
        return Filters.isRejected(this.predicate, item);
    }
}
