/*
 * The kind chooses what the two arguments build. userFactory (kind 0) unboxes a Long id and pairs
 * it with a Date in a UserCapture. Any other kind, lookupFactory included, passes a String and a
 * LookupFactory.Callback to LookupFactory.create.
 */
package capture;

import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.UserCapture;

import app.generic.BinaryFunction;

import lookup.LookupFactory;

import java.util.Date;

public final class CaptureFactory implements BinaryFunction {
    public static final CaptureFactory userFactory = new CaptureFactory(0);
    public static final CaptureFactory lookupFactory = new CaptureFactory(1);
    public final int kind;

    public CaptureFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // A null id throws NullPointerException on unboxing; wrong argument types throw
                // ClassCastException.
                Long id = (Long) first;
                return new UserCapture(id.longValue(), (Date) second);
            default:
                return LookupFactory.create((String) first, (LookupFactory.Callback) second);
        }
    }
}
