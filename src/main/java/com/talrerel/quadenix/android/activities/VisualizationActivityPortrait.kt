/*
 * Portrait variant of the visualization screen, with all behaviour inherited unchanged.
 */
package com.talrerel.quadenix.android.activities

class VisualizationActivityPortrait : BaseVisualizationActivity()
