/*
 * Receives a list of targets from an RxJava stream, feeds it into the container's shade selection
 * screen, then asks the container to show a section. The targets are stored only when a shade
 * screen and its data both exist. When keepSelection is true the section passed is null; otherwise
 * it is the option currently selected in the shade data, or null if that data is absent.
 */
package chooser;

import com.talrerel.quadenix.android.activities.fragments.visualization.choosers.Chooser_Container;

import app.configurator2.ChooserScreen;
import app.listeners.panel.ShadeSelectionScreen;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChooserTargetsCallback implements io.reactivex.rxjava3.functions.Consumer {
    public final Chooser_Container container;

    /**
     * Fixed per instance; true makes every emission pass null to showSection instead of the
     * selected option.
     */
    public final boolean keepSelection;

    @Override
    public final void accept(Object object) {
        Chooser_Container chooserContainer = container;
        boolean keepSelection = this.keepSelection;
        List targets = (List) object;
        Intrinsics.checkNotNullParameter(chooserContainer, "this$0");

        ShadeSelectionScreen.ShadeSelectionData data;
        {
            ShadeSelectionScreen selectionScreen = Chooser_Container.getShadeScreen(chooserContainer);
            if (selectionScreen == null) {
                data = null;
            }
            else {
                data = selectionScreen.data();
            }
        }


        if (data != null) data.setTargets(new ShadeSelectionScreen.ShadeTargets(targets));

        ChooserScreen.ChooserSections currentSection;

        if (keepSelection) {
            currentSection = null;
        }
        else {
            ShadeSelectionScreen.ShadeSelectionData shadeSelectionData = Chooser_Container.getShadeData(chooserContainer);
            if (shadeSelectionData == null) {
                currentSection = null;
            }
            else {
                currentSection = shadeSelectionData.getSelectedOption();
            }
        }
        // Called on every emission, even when no shade data received the targets.
        Chooser_Container.showSection(chooserContainer, currentSection);
    }

    public ChooserTargetsCallback(Chooser_Container container, boolean keepSelection) {
        this.container = container;
        this.keepSelection = keepSelection;
    }
}
