package com.talrerel.quadenix.core.model.application;

/**
 * The app's side of the model: the switches the model's callers read at run time, and what the
 * model tells the app.
 */
public interface ModelController {
    /**
     * @return Whether the server's JSON files are kept and used in place of new calls
     */
    boolean isCachedJsonEnabled();

    /**
     * @return Whether the app runs in store mode (kiosk)
     */
    boolean isStoreModeEnabled();

    /**
     * @return Whether the catalogues not yet published are shown
     */
    boolean isPreviewModeEnabled();

    /**
     * @return Whether the user picks the catalogue accesses after the download
     */
    boolean isCatalogAccessChooserEnabled();

    /**
     * Called when the language of the downloaded data changed.
     */
    void onLanguageChanged();
}
