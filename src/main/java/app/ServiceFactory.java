package app;

import platform.AppConfigHolder;

/// Erzeugt je nach Index einen Pass aus dem [GameContext]:
/// 0 liefert den Szenen-Pass, jeder andere Wert den Overlay-Pass.
public final class ServiceFactory implements AppConfigHolder.Factory {
    public final int type;
    public final GameContext context;

    public ServiceFactory(GameContext context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public Object create() {
        return switch (type) {
            // Each call builds a new pass on the context's shared RenderContext. Every type other
            // than 0, negatives included, gets the overlay pass.
            case 0 -> GameContext.firstProviderOf(context);
            default -> GameContext.thirdProviderOf(context);
        };
    }
}
