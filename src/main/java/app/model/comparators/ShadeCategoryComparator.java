/*
 * Orders ShadeCategory objects by where each one's reference sits in a given list, comparing
 * indexOf results so that ranks follow list order.
 */
package app.model.comparators;

import com.talrerel.quadenix.core.model.objects.server.parts.categories.ShadeCategory;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Referential comparator, ordering compared {@link ShadeCategory} instances by the position
 * of their reference in a given list.
 */
public final class ShadeCategoryComparator implements Comparator {

    public final List references;

    @Override
    public int compare(final Object o1, final Object o2) {
        return ShadeCategoryComparator.compareByReference(this.references, (ShadeCategory) o1, (ShadeCategory) o2);
    }


    public ShadeCategoryComparator(final List references) {
        super();
        this.references = references;
    }


    private static int compareByReference(final List shadeCategoryReferences,
                          final ShadeCategory likeReference1,
                          final ShadeCategory likeReference2
                    ) {
        // A reference missing from the list gives -1 and sorts before every listed one; with [x,
        // y], a category referencing y (1) against an unlisted one (-1) compares positive.
        return Intrinsics.compare(shadeCategoryReferences.indexOf(likeReference1.reference),
            shadeCategoryReferences.indexOf(likeReference2.reference));
    }

}
