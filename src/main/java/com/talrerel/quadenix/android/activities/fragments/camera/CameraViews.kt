package com.talrerel.quadenix.android.activities.fragments.camera

/**
 * Performs an action with the camera fragment's view-holder, or does nothing.
 */
internal fun _CameraFragmentBase.withCameraView(block: _CameraFragmentBase.CameraViewHolder.() -> Unit) =
    withView { block() }
