/*
 * Builds a fresh, empty ArrayList on each create call, so it can serve as the Factory of a pool of
 * lists.
 */
package app.pool;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ListFactory implements FactoryPools.Factory {
    @Override
    @NonNull
    public Object create() {
        return new ArrayList<>();
    }
}
