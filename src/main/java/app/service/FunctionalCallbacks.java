/*
 * Packs many small callbacks into one class. Each instance implements every listed interface, and
 * the int fixed at construction picks the branch taken in one-argument apply, two-argument apply
 * and matches. call, test and both create methods ignore that int and behave the same on every
 * instance. Shared instances are exposed as constants, several of them aliases of one object, and
 * a constant is useful only through an interface whose method has a branch for its number.
 * Instances hold no mutable state.
 */
package app.service;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.quadenix.visualization.gdxengine.interfaces.Model3D;

import app.configurator2.ChooserScreen;
import app.config.NorleTec;
import app.tasks.Snapshot;
import com.badlogic.gdx.utils.viewport.Viewport;
import app.configurator.AppContext;
import app.configurator.ConfiguratorView;
import errors.ErrorBuilder;
import furniture.Furniture2;
import furniture.ColoredComposedObj;
import iter.FilterSupport;
import app.iter.Mapper;
import app.labels.LabelledComposedObj;
import app.measure.DimensionDisplay;
import app.measure.DimensionType;
import app.measure.DimensionTool;
import app.measure.GroupDimensionDisplay;
import app.measure.MeasureOverlay;
import scene.Pickable2;
import app.configurator4.ConfiguratorLauncher;
import app.generic.ErrorCallback;
import sensors.SensorInput;
import app.text.TextStyle;
import kotlin.jvm.internal.Intrinsics;
import values.Wrapper;

import java.util.List;

/**
 * Shared callback implementation; switching_field selects the behaviour of each instance.
 */
public final class FunctionalCallbacks implements io.reactivex.rxjava3.functions.Predicate, io.reactivex.rxjava3.functions.BiFunction, ErrorCallback, io.reactivex.rxjava3.functions.Function, FilterSupport.Filterable, TextStyle.StrategyFactory, Mapper.Function, DimensionType.Factory {
    public static final FunctionalCallbacks CALLBACK_0 = new FunctionalCallbacks(0);
    public static final FunctionalCallbacks CALLBACK_1 = new FunctionalCallbacks(1);
    public static final FunctionalCallbacks CALLBACK_10 = new FunctionalCallbacks(10);
    public static final FunctionalCallbacks CALLBACK_11 = new FunctionalCallbacks(11);
    public static final FunctionalCallbacks CALLBACK_12 = new FunctionalCallbacks(12);
    public static final FunctionalCallbacks CALLBACK_13 = new FunctionalCallbacks(13);
    public static final FunctionalCallbacks CALLBACK_14 = new FunctionalCallbacks(14);
    public static final FunctionalCallbacks CALLBACK_15 = new FunctionalCallbacks(15);
    public static final FunctionalCallbacks CALLBACK_16 = new FunctionalCallbacks(16);
    public static final FunctionalCallbacks CALLBACK_17 = new FunctionalCallbacks(17);
    public static final FunctionalCallbacks CALLBACK_18 = new FunctionalCallbacks(18);
    public static final FunctionalCallbacks CALLBACK_19 = new FunctionalCallbacks(19);
    public static final FunctionalCallbacks CALLBACK_2 = new FunctionalCallbacks(2);
    public static final FunctionalCallbacks CALLBACK_23 = new FunctionalCallbacks(23);
    public static final FunctionalCallbacks CALLBACK_24 = new FunctionalCallbacks(24);
    public static final FunctionalCallbacks CALLBACK_25 = new FunctionalCallbacks(25);
    public static final FunctionalCallbacks CALLBACK_26 = new FunctionalCallbacks(26);
    public static final FunctionalCallbacks CALLBACK_27 = new FunctionalCallbacks(27);
    public static final FunctionalCallbacks CALLBACK_3 = new FunctionalCallbacks(3);
    public static final FunctionalCallbacks CALLBACK_4 = new FunctionalCallbacks(4);
    public static final FunctionalCallbacks CALLBACK_6 = new FunctionalCallbacks(6);
    public static final FunctionalCallbacks CALLBACK_7 = new FunctionalCallbacks(7);
    public static final FunctionalCallbacks CALLBACK_9 = new FunctionalCallbacks(9);
    /** The error callback of the cache cleanup: reports the error. */
    public static final FunctionalCallbacks DEFAULT = CALLBACK_0;
    /**
     * This is the same object as CALLBACK_0. As a TextStyle.StrategyFactory, its create ignores
     * the number and returns the tertiary strategy.
     */
    public static final FunctionalCallbacks LABEL_STRATEGY = CALLBACK_0;
    /**
     * This is also CALLBACK_0. As a DimensionType.Factory, its create builds a new MeasureOverlay
     * on every call.
     */
    public static final FunctionalCallbacks ROTATION_DIMENSION_FACTORY = CALLBACK_0;
    /** The probes of a furniture (its selection points). */
    public static final FunctionalCallbacks SCENE_FILTER = CALLBACK_17;
    /** The objects with a measure. */
    public static final FunctionalCallbacks MEASURED_FILTER = new FunctionalCallbacks(18);
    /**
     * Number 19 has no branch of its own in matches, so this filter uses the default
     * DimensionTool.objectFilter. In one-argument apply it unwraps a Wrapper.
     */
    public static final FunctionalCallbacks PRESENT_FILTER = CALLBACK_19;
    /** The objects with a model. */
    public static final FunctionalCallbacks ROOT_FILTER = CALLBACK_24;
    /**
     * Set once at construction. A number without a case falls to the default branch of each
     * switched method; for example, 0 in matches runs DimensionTool.objectFilter.
     */
    public final int switching_field;

    public FunctionalCallbacks(int i) {
        this.switching_field = i;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.switching_field) {
            case 5: {
                SensorInput input = (SensorInput) obj;
                ConfiguratorView sensorHub = AppContext.instance.getSensors();
                // A null input fails this check with a NullPointerException before the sensor
                // lookup runs.
                Intrinsics.checkNotNullExpressionValue(input, "intput");
                return sensorHub.findShadesFor(input, SensorInput.Type.GRAVITY, SensorInput.Type.GYROSCOPE);
            }
            // Case 19 and the default do the same unwrap, so every number except 5 treats its
            // argument as a Wrapper.
            case 19:
                return ((Wrapper) obj).unwrap();
            default:
                return ((Wrapper) obj).unwrap();
        }
    }

    @Override
    public void call(Object obj) {
        // Reports the throwable at once through the shared ErrorBuilder factory; a null throwable
        // fails the check before any report is built.
        Throwable throwable = (Throwable) obj;
        ErrorBuilder.Factory factory = ErrorBuilder.factory;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        factory.build(throwable).report.send();
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        switch (this.switching_field) {
            case 2: {
                List list = (List) obj;
                Long l = (Long) obj2;
                // Each pairing case bundles its two values into a kotlin.Pair in argument order;
                // for example, case 2 gives (list, long).
                return new kotlin.Pair<>(list, l);
            }
            case 3: {
                Long first = (Long) obj;
                Long second = (Long) obj2;
                // Unboxes the first value and adds the second, so 5 and 7 give 12. A null second
                // value fails the check.
                long longValue = first;
                Intrinsics.checkNotNullExpressionValue(second, "second");
                return second + longValue;
            }
            case 4: {
                ChooserScreen.PartsSelection selection = (ChooserScreen.PartsSelection) obj;
                List list = (List) obj2;
                return new kotlin.Pair<>(selection, list);
            }
            case 6: {
                List list = (List) obj;
                Snapshot snapshot = (Snapshot) obj2;
                return new kotlin.Pair<>(list, snapshot);
            }
            default: {
                // Merges two validity states so that the first non-VALID one wins: (VALID, VALID)
                // gives VALID, (VALID, s) gives s, and (s, anything) gives s for any non-VALID s.
                // Folding a sequence with it therefore keeps the earliest non-VALID state.
                ConfiguratorLauncher.ValidityState validityState = (ConfiguratorLauncher.ValidityState) obj;
                ConfiguratorLauncher.ValidityState validityState2 = (ConfiguratorLauncher.ValidityState) obj2;
                ConfiguratorLauncher.ValidityState valid = ConfiguratorLauncher.ValidityState.VALID;
                if (validityState == valid) {
                    if (validityState2 != valid) {
                        validityState = validityState2;
                    } else {
                        validityState = valid;
                    }
                }
                return validityState;
            }
        }
    }

    @Override
    public boolean test(Object obj) {
        // Reports the throwable the same way as call, then answers true for every error, so as a
        // Predicate it never rejects one.
        Throwable throwable = (Throwable) obj;
        ErrorBuilder.Factory factory = ErrorBuilder.factory;
        Intrinsics.checkNotNullExpressionValue(throwable, "throwable");
        factory.build(throwable).report.send();
        return true;
    }

    @Override
    public DimensionDisplay create(TextStyle textStyle, Furniture2 furniture2, Viewport displayContext) {
        // Builds a fresh overlay on each call from the style, the furniture and the viewport.
        return new MeasureOverlay(textStyle, furniture2, displayContext);
    }

    @Override
    public LabelledComposedObj create(TextStyle textStyle) {
        return TextStyle.tertiaryStrategy(textStyle);
    }

    @Override
    public boolean matches(Object obj) {
        // The caller must pass the type that the chosen case casts to: cases 11 to 14 expect a
        // Model3D.ModelEntry, 8 and 9 a PickableNode, 16 a Furniture2, and the rest a BasicObj.
        switch (this.switching_field) {
            case 8:
                return ColoredComposedObj.isAttached((Pickable2.PickableNode) obj);
            case 9:
                return Furniture2.isDimensionsNode((Pickable2.PickableNode) obj);
            case 10:
                return Furniture2.isFurniture((BasicObj) obj);
            case 11:
                return Furniture2.isNotHidden((Model3D.ModelEntry) obj);
            case 12:
                return NorleTec.isLoadedModel((Model3D.ModelEntry) obj);
            case 13:
                return NorleTec.isEnabledCheck((Model3D.ModelEntry) obj);
            case 14:
                return NorleTec.isModular((Model3D.ModelEntry) obj);
            case 16:
                return Furniture2.hasModel((Furniture2) obj);
            case 17:
                return MeasureOverlay.hasProbeStatic((BasicObj) obj);
            case 18:
                return MeasureOverlay.hasMeasureStatic((BasicObj) obj);
            case 24:
                return GroupDimensionDisplay.checkModelComponent((BasicObj) obj);
            case 25:
                return DimensionTool.isDimension((BasicObj) obj);
            // Reached by every number without its own case, including 15, 19, 23, 26 and 27 among
            // the constants.
            default:
                return DimensionTool.objectFilter((BasicObj) obj);
        }
    }
}
