/*
 * Empties a list with clear so a reused pooled list starts with no elements; an argument that is
 * not a List fails the cast.
 */
package app.pool;

import androidx.annotation.NonNull;

import java.util.List;

public class ListResetter implements FactoryPools.Resetter {
    @Override
    public void reset(@NonNull Object object) {
        ((List) object).clear();
    }
}
