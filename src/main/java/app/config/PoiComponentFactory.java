/*
 * Builds the Screen for one integer kind, which is fixed when the factory is constructed. The
 * shared constants typeZero through typeNine each carry one kind. createComponent switches on that
 * kind and passes the locator to every constructor or factory method that takes one. PoiScreen
 * registers itself through typeZero, so kind 0 yields a PoiScreen. typeNine's kind 9, like any
 * other value not listed, falls to the default and yields an EmptyScreen.
 */
package app.config;

import app.animation.TweenHost;
import render.PointCloudRenderer;
import app.text.TextRenderer;
import app.text.TextSystem;

import scene.Scene;

import screens.EmptyScreen;

import overlay.SceneOverlay;

import selection.SceneSelectionPass;

import ecs.Screen;
import ecs.ServiceLocator;

import builders.SceneBuilder;

public final class PoiComponentFactory implements ServiceLocator.ScreenFactory {
    public static final PoiComponentFactory typeEight = new PoiComponentFactory(8);
    public static final PoiComponentFactory typeFive = new PoiComponentFactory(5);
    public static final PoiComponentFactory typeFour = new PoiComponentFactory(4);
    public static final PoiComponentFactory typeNine = new PoiComponentFactory(9);
    public static final PoiComponentFactory typeOne = new PoiComponentFactory(1);
    public static final PoiComponentFactory typeSeven = new PoiComponentFactory(7);
    public static final PoiComponentFactory typeSix = new PoiComponentFactory(6);
    public static final PoiComponentFactory typeThree = new PoiComponentFactory(3);
    public static final PoiComponentFactory typeTwo = new PoiComponentFactory(2);
    public static final PoiComponentFactory typeZero = new PoiComponentFactory(0);
    public final int kind;

    public PoiComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Screen createComponent(ServiceLocator serviceLocator) {
        // Each case returns at once, so no kind falls through into the next one.
        switch (this.kind) {
            case 0:
                return new PoiScreen();
            case 1:
                return new TextSystem();
            case 2:
                return new TextRenderer(serviceLocator);
            case 3:
                return TweenHost.create(serviceLocator);
            case 4:
                return new Scene(serviceLocator);
            case 5:
                return SceneBuilder.create(serviceLocator);
            case 6:
                return new PointCloudRenderer(serviceLocator);
            case 7:
                return new SceneOverlay(serviceLocator);
            case 8:
                return new SceneSelectionPass(serviceLocator);
            // Reached for kind 9 and for any value outside 0 to 8, such as a negative kind.
            default:
                return new EmptyScreen();
        }
    }
}
