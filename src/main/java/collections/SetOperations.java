/*
 * Builds new insertion-ordered sets from a set plus more elements and leaves the input set
 * unchanged. A null set or a null elements argument fails the Intrinsics check.
 */
package collections;

import app.util.IoUtils;
import app.util2.AppHelpers;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class SetOperations extends IoUtils {

    public static final Set plusElements(Set set, Iterable iterable) {
        Number valueOf;
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(iterable, "elements");
        if (iterable instanceof Collection) {
            valueOf = ((Collection) iterable).size();
        } else {
            valueOf = null;
        }
        // Capacity is the set size plus the collection size, or twice the set size when the
        // iterable's length is unknown. A 3-element set plus a 2-element list gives
        // growCapacity(5); the same set plus a plain iterable gives growCapacity(6).
        LinkedHashSet linkedHashSet = new LinkedHashSet(AppHelpers.growCapacity(valueOf == null ? set.size() * 2 : set.size() + valueOf.intValue()));
        linkedHashSet.addAll(set);
        // The set's elements go in first, so their order comes first, and duplicates are dropped.
        kotlin.collections.CollectionsKt.addAll(linkedHashSet, iterable);
        return linkedHashSet;
    }

    public static final Set plusElement(Set set, Object obj) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        LinkedHashSet linkedHashSet = new LinkedHashSet(AppHelpers.growCapacity(set.size() + 1));
        linkedHashSet.addAll(set);
        linkedHashSet.add(obj);
        return linkedHashSet;
    }

}
