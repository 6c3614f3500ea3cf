package com.talrerel.quadenix.core.model.configuration

/**
 * The settings the model and the screens read, set once by the app at start from its
 * configuration (resources, preferences). Each default is the value the app's configuration
 * gives when it does not say otherwise.
 */
object ModelConfiguration {
    // Cache

    /** Age in days after which the downloaded data is outdated; 0 or less never outdates it. */
    @JvmField var daysBeforeOutdatedCache: Long = 30L

    /** Age in days after which a refresh of the downloaded data is suggested. */
    @JvmField var daysBeforeRefreshSuggestion: Long = 7L

    /** Whether a refresh is suggested at every start, whatever the data's age. */
    @JvmField var isSystematicUpdateSuggestionEnabled = false

    /** Whether the download keeps debug traces for the bug reports. */
    @JvmField var isDebugDownloadEnabled = false

    // Downloaded files

    /** Whether the Draco-compressed 3D files are downloaded when the server has them. */
    @JvmField var isDracoEnabled = true

    /** Whether the i3db 3D files are downloaded when there is no compressed file. */
    @JvmField var isI3DBEnabled = true

    /** Whether the marker sets (image tracking data) are downloaded. */
    @JvmField var isVuforiaDataNeeded = false

    // Catalogue and datasheet

    @JvmField var arePricesEnabled = true
    @JvmField var areDatasheetWebLinksEnabled = true
    @JvmField var areFurnitureReferencesHidden = false
    @JvmField var isNoPriceWarningEnabled = false
    @JvmField var isIntroductiveVideoEnabled = false

    // Device

    @JvmField var isASmartphone = true

    /** Whether the device supports augmented reality. */
    @JvmField var isARAvailable = false

    // Configurator

    /** Initial horizontal angle of the camera around the furniture, in degrees. */
    @JvmField var cameraDefaultAngleHorizontal = 30f

    /** Initial vertical angle of the camera above the furniture, in degrees. */
    @JvmField var cameraDefaultAngleVertical = 20f

    /** Vertical field of view of the camera, in degrees. */
    @JvmField var cameraFOV = 67f

    @JvmField var isApproximativeAccessoryMatchingEnabled = false
    @JvmField var isConfiguratorAlbumEnabled = false
    @JvmField var isConfiguratorNavigationEnabled = false
    @JvmField var isConfiguratorPriceDetailsPopupEnabled = false
    @JvmField var isMetricsDisplayEnabled = false
    @JvmField var areInternalScreenshotsEnabled = true
    @JvmField var isScreenshotGenerator = false
    @JvmField var isScreenshotGeneratorTransparent = false
    @JvmField var areAutomaticTestsEnabled = false

    // Projects and sending

    @JvmField var isProjectSavingAutomaticEnabled = false
    @JvmField var isProjectSavingPromptSingleProductEnabled = false
    @JvmField var isProjectSimplifiedCreationEnabled = false
    @JvmField var isDirectSendEnabled = false
    @JvmField var isDirectSendWithoutRecapEnabled = false

    /** Origin given to the external analytics with each quote, none when null. */
    @JvmField var externalAnalyticsOrigin: String? = null
}
