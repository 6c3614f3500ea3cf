/*
 * Holds a UI mode, a toolbar mode and a compact flag as final fields, and compares states by
 * value. The ...Of methods answer for the passed state when it is not null and fall back to this
 * one otherwise. hasToolbar checks the shared PoiShading.currentMode first, not this object's own
 * toolbar.
 */
package ui2;

import app.poi2.PoiShading;

import java.util.Objects;

public class UiState {
    public final UiMode uiMode;
    public final ToolbarMode toolbarMode;
    public final boolean compact;

    public UiState(UiMode uiMode, ToolbarMode toolbarMode) {
        this.uiMode = uiMode;
        this.toolbarMode = toolbarMode;
        // The two-argument form always makes a non-compact state.
        this.compact = false;
    }

    public UiState(UiMode uiMode, ToolbarMode toolbarMode, boolean compact) {
        this.uiMode = uiMode;
        this.toolbarMode = toolbarMode;
        this.compact = compact;
    }

    /// Checks whether the given state (or this one, if it is null) has any UI at all.
    public boolean hasUiFor(UiState currentState) {
        return (currentState != null) ? currentState.uiMode != UiMode.NO_UI : uiMode != UiMode.NO_UI;
    }

    public boolean hasToolbar() {
        // If PoiShading.currentMode is null, this falls back to this state's own toolbarMode.
        return toolbarOf(PoiShading.currentMode) != ToolbarMode.NO_TOOLBAR;
    }

    public UiMode uiOf(UiState currentState) {
        return (currentState != null) ? currentState.uiMode : uiMode;
    }

    public ToolbarMode toolbarOf(UiState currentState) {
        return (currentState != null) ? currentState.toolbarMode : toolbarMode;
    }

    /**
     * This is true only with no toolbar and one of three POI-listing modes. For example, ALL_POI
     * with NO_TOOLBAR is true, while ONLY_ADD_POI with NO_TOOLBAR and ALL_POI with VERTICAL are
     * both false.
     */
    public boolean isPoiOnly() {
        return toolbarMode == ToolbarMode.NO_TOOLBAR
                &&
                (
                        uiMode == UiMode.ALL_POI
                                || uiMode == UiMode.ONLY_ACCESSORY_POI
                                || uiMode == UiMode.ONLY_SHADE_POI
                );
    }

    public boolean isPoiOnlyOf(UiState currentState) {
        return (currentState != null) ? currentState.isPoiOnly() : isPoiOnly();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test makes equals(null) false. All three fields must match, and hashCode
        // hashes the same three, so equal states share a hash.
        if (!(obj instanceof UiState)) return false;
        var state = (UiState) obj;
        return (compact == state.compact)
                && uiMode.equals(state.uiMode)
                && toolbarMode.equals(state.toolbarMode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uiMode, toolbarMode, compact);
    }

    public enum UiMode {
        NO_UI,
        ONLY_ADD_POI,
        ADD_AND_SHADE_POI,
        ALL_POI,
        ONLY_ACCESSORY_POI,
        ONLY_SHADE_POI
    }

    public enum ToolbarMode {
        VERTICAL,
        HORIZONTAL,
        CIRCLE_ARC,
        ONLY_DELETE,
        NO_TOOLBAR,
    }
}
