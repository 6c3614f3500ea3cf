/*
 * Gives the engine's command classes extension properties under the configurator's names, each one
 * reading and writing one existing field of the command. None of them keeps state of its own, and
 * every getter and setter passes straight through except the field-of-view factor setter, which
 * converts its value to an integer. Two read-only properties expose the gradient colours, and an
 * RgbaColor extension writes all four channels in one call.
 */
package app.configurator2

import app.command.AdvancedSelectionCommand
import app.command.PixmapLoadCommand
import app.command.PointCloudCommand
import app.command.PostFilterCommand
import app.command.RotateTextureCommand
import app.command.ScreenDimensionCommand
import app.command.SelectionScaleCommand
import app.command.SetFovFactorCommand
import app.command.SetLightCommand
import app.command.SetOpacityCommand
import app.command.SetPivotModeCommand
import app.command.ToggleCommand
import app.commands.Command
import app.commands.Commands
import app.scene7.SceneManager
import com.badlogic.gdx.math.Rectangle
import selection.SelectionGroups

// The names under which ConfiguratorController sets the fields of the engine's commands.

/** Run when the command has been performed. */
internal var Command.target: Commands.Task?
    get() = onComplete
    set(value) {
        onComplete = value
    }

/** Told when performing the command failed. */
internal var Command.callback: Commands.ErrorCallback?
    get() = onError
    set(value) {
        onError = value
    }

internal var ToggleCommand.enabled: Boolean
    get() = value
    set(enabled) {
        value = enabled
    }

/**
 * Same effect as assigning enabled: it writes the value field whatever it held before.
 */
internal fun ToggleCommand.update(enabled: Boolean) {
    value = enabled
}

/** A hidden accessory is drawn with blending on, faded in when animated. */
internal var SetOpacityCommand.hidden: Boolean
    get() = enabled
    set(value) {
        enabled = value
    }

internal var SetOpacityCommand.configurationId: Long
    get() = furnitureId
    set(value) {
        furnitureId = value
    }

internal var SetOpacityCommand.accessoryId: Long
    get() = subId
    set(value) {
        subId = value
    }

/**
 * animated writes blending and hidden writes enabled, so the two flags are separate fields and
 * setting one leaves the other as it was.
 */
internal var SetOpacityCommand.animated: Boolean
    get() = blending
    set(value) {
        blending = value
    }

internal var PostFilterCommand.enabled: Boolean
    get() = framebuffer
    set(value) {
        framebuffer = value
    }

internal var AdvancedSelectionCommand.advanced: Boolean
    get() = meshMode
    set(value) {
        meshMode = value
    }

internal var SetFovFactorCommand.factor: Number
    get() = fovFactor
    set(value) {
        // Any Number is accepted but stored as an Int, and toInt truncates toward zero: 1.9 is
        // stored as 1 and -1.5 as -1.
        fovFactor = value.toInt()
    }

internal var SetPivotModeCommand.mode: SceneManager.Quality
    get() = pivotMode
    set(value) {
        pivotMode = value
    }

internal var SetLightCommand.quality: SceneManager.Quality
    get() = light
    set(value) {
        light = value
    }

internal var PixmapLoadCommand.mask: String?
    get() = texturePath
    set(value) {
        texturePath = value
    }

/**
 * The colour is kept untyped in payload, so the getter returns exactly what was set, with no cast
 * or check.
 */
internal var PointCloudCommand.color: Any?
    get() = payload
    set(value) {
        payload = value
    }

internal var PointCloudCommand.size: Int
    get() = index
    set(value) {
        index = value
    }

internal var RotateTextureCommand.rotationOffset: Float
    get() = speed
    set(value) {
        speed = value
    }

internal var RotateTextureCommand.targets: Array<RotateTextureCommand.TextureRef>
    get() = textures
    set(value) {
        textures = value
    }

/**
 * Writes the furnitureId of this rotation command, a field separate from the one
 * SetOpacityCommand.configurationId writes.
 */
internal var RotateTextureCommand.instanceId: Long
    get() = furnitureId
    set(value) {
        furnitureId = value
    }

internal var RotateTextureCommand.isClockwise: Boolean
    get() = clockwise
    set(value) {
        clockwise = value
    }

internal var SelectionScaleCommand.group: SelectionGroups.SelectionGroup
    get() = selectionGroup
    set(value) {
        selectionGroup = value
    }

/**
 * bounds, viewport and margins map to screenRect, overlayRect and infoRect in that order.
 */
internal var ScreenDimensionCommand.bounds: Rectangle
    get() = screenRect
    set(value) {
        screenRect = value
    }

internal var ScreenDimensionCommand.viewport: Rectangle
    get() = overlayRect
    set(value) {
        overlayRect = value
    }

internal var ScreenDimensionCommand.margins: Rectangle
    get() = infoRect
    set(value) {
        infoRect = value
    }

/** The background gradient: the top colour, then the bottom one. */
internal val app.command.ViewBoundsCommand.top: color.RgbaColor
    get() = boundsMin

/**
 * Both colours are read-only properties, so a caller changes the gradient by calling set on the
 * returned RgbaColor.
 */
internal val app.command.ViewBoundsCommand.bottom: color.RgbaColor
    get() = boundsMax

/**
 * Assigns the four channels as given, with no clamping or range check.
 */
internal fun color.RgbaColor.set(r: Float, g: Float, b: Float, a: Float) {
    red = r
    green = g
    blue = b
    alpha = a
}

/**
 * Maps to settings, the same field ScreenshotPresenter assigns directly when it takes a screenshot
 * for a sent project.
 */
internal var app.command.ControllerCommand.control: camera.CameraState
    get() = settings
    set(value) {
        settings = value
    }
