package accessories;

import com.talrerel.quadenix.core.model.objects.server.Furniture;

import java.util.List;
import java.util.Objects;

public final class NextFurnitureSelector implements io.reactivex.rxjava3.functions.Function {
    public final Furniture furniture;
    public final int offset;

    public NextFurnitureSelector(Furniture furniture2, int i) {
        this.furniture = furniture2;
        this.offset = i;
    }

    @Override
    public final Object apply(Object obj) {
        Furniture furniture2 = this.furniture;
        int i = this.offset;
        List list = (List) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(furniture2, "$furniture");
        // An empty list yields an empty Maybe, which avoids a modulo by zero.
        if (list.isEmpty()) {
            return io.reactivex.rxjava3.core.Maybe.empty();
        }
        // Wraps around the list both ways. With size 4, index 3 and offset 1, the result is index 0;
        // index 0 and offset -1 give index 3.
        Object obj2 = list.get(Math.floorMod(i + list.indexOf(furniture2), list.size()));
        Objects.requireNonNull(obj2, "item is null");
        return io.reactivex.rxjava3.core.Maybe.just(obj2);
    }
}
