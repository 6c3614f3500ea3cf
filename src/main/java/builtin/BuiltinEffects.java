package builtin;

import effects.Effects;

/** The effects the registry makes when nothing else is given. */
public final class BuiltinEffects {

    private BuiltinEffects() {
    }

    public static class DefaultBlend implements Effects.Blend {
    }

    public static class DefaultFilter implements Effects.Filter {
    }
}
