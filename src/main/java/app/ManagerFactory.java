package app;

import platform.AppConfigHolder;

/// Erzeugt je nach Index einen Dienst aus dem [GameContext]:
/// 0 liefert den Hintergrund-Pass, 1 den Tracker, jeder andere Wert den FontProvider.
public final class ManagerFactory implements AppConfigHolder.Factory {
    public final int type;
    public final GameContext context;

    public ManagerFactory(GameContext context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public Object create() {
        return switch (type) {
            case 0 -> GameContext.secondProviderOf(context);
            // Types 1 and 2 return fields of the context, so repeated calls give the same
            // instance. Only type 0 builds a new object.
            case 1 -> GameContext.trackerOf(context);
            default -> GameContext.viewFactoryOf(context);
        };
    }
}
