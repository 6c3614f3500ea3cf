package com.talrerel.quadenix.android.activities

/**
 * The configurator screen of tablets (landscape, see the manifest).
 */
class VisualizationActivityLandscape : BaseVisualizationActivity()
