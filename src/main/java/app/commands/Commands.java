/*
 * Static entry points that create scene commands and attach observers to PoiSelector.changeBus.
 * Each command method builds a new command, fills its fields from the arguments and keeps no
 * reference to it. The observer methods are public wrappers over private helpers that subscribe to
 * the same bus.
 */
package app.commands;

import app.command.ConfigPOIColorCommand;
import app.command.SceneValueCommand;
import app.command.SelectionColorCommand;
import app.command.UnloadCommand;
import app.config.PoiType;
import app.poi.PoiSelector;
import io.reactivex.rxjava3.disposables.Disposable;
import app.rx.subject.ObservableSource;
import app.rx.subject.Observer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.google.common.annotations.GwtIncompatible;
import furniture.EventDispatcher;
import color.RgbaColor;
import observe.Observable;
import selection.SelectionGroups;
import selection2.SelectionHandler;

public class Commands {
    public static ObservableSource<SelectionHandler.SavedState> reporter;

    public interface ErrorCallback {
        void onError(Exception exc);
    }

    public interface Task {
        void run();
    }

    private static void postResult(Observable.Observer observer) {
        PoiSelector.changeBus.subscribe(observer);
    }

    /**
     * The observer is wrapped in an EventDispatcher, and the returned Disposable unsubscribes that
     * same dispatcher, so disposing removes exactly this subscription.
     */
    private static Disposable scheduleWork(Observer observer) {
        EventDispatcher eventDispatcher = new EventDispatcher(observer, 5);
        PoiSelector.changeBus.subscribe(eventDispatcher);
        return Disposable.fromAction(() -> PoiSelector.changeBus.unsubscribe(eventDispatcher));
    }

    @GwtIncompatible
    public static void configurePixmap(Task task, ErrorCallback errorCallback, Pixmap pixmap) {
        SceneValueCommand sceneValueCommand = new SceneValueCommand(0);
        sceneValueCommand.value = pixmap;
        sceneValueCommand.onComplete = null;
        sceneValueCommand.onError = errorCallback;
    }

    public static void applyColors(PoiType poiType, Color color, Color color2) {
        // libGDX Color components are boxed into RgbaColor; the second argument becomes the back
        // color and the third the front color.
        RgbaColor backRgba = new RgbaColor(Float.valueOf(color.r), Float.valueOf(color.g), Float.valueOf(color.b), Float.valueOf(color.a));
        RgbaColor frontRgba = new RgbaColor(Float.valueOf(color2.r), Float.valueOf(color2.g), Float.valueOf(color2.b), Float.valueOf(color2.a));
        ConfigPOIColorCommand configPOIColorCommand = new ConfigPOIColorCommand();
        configPOIColorCommand.legend = poiType;
        configPOIColorCommand.frontColor = frontRgba;
        configPOIColorCommand.backColor = backRgba;
    }

    public static void applyColor(SelectionGroups.SelectionGroup selectionGroup, Color color) {
        RgbaColor rgbaColor = new RgbaColor(Float.valueOf(color.r), Float.valueOf(color.g), Float.valueOf(color.b), Float.valueOf(color.a));
        SelectionColorCommand selectionColorCommand = new SelectionColorCommand();
        // The command gets its own RgbaColor built from the converted components.
        selectionColorCommand.color = new RgbaColor(Float.valueOf(rgbaColor.red), Float.valueOf(rgbaColor.green), Float.valueOf(rgbaColor.blue), Float.valueOf(rgbaColor.alpha));
        selectionColorCommand.selectionGroup = selectionGroup;
    }

    /**
     * Builds an UnloadCommand from the name, the accessory id j and the furniture id j2, along
     * with the info flag and both callbacks.
     */
    public static void scheduleRequest(String str, long j, long j2, boolean z, Task task, ErrorCallback errorCallback) {
        UnloadCommand unloadCommand = new UnloadCommand(1);
        unloadCommand.withInfo = z;
        unloadCommand.onComplete = task;
        unloadCommand.onError = errorCallback;
        unloadCommand.name2 = str;
        unloadCommand.accessoryId = j;
        unloadCommand.furnitureId = j2;
    }

    public static Disposable enqueueWork(Observer observer) {
        return scheduleWork(observer);
    }

    public static void reportResult(Observable.Observer observer) {
        postResult(observer);
    }
}
