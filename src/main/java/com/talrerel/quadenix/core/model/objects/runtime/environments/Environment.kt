package com.talrerel.quadenix.core.model.objects.runtime.environments

import com.talrerel.quadenix.core.model.enums.project.EnvironmentType
import com.talrerel.quadenix.core.model.objects.runtime.Configuration
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.BaseCapture
import com.talrerel.quadenix.core.model.objects.runtime.environments.captures.WhitePageCapture
import com.talrerel.quadenix.core.model.objects.server.ServerCapture
import java.io.Serializable

/**
 * What a project's furniture is shown in: nothing, a 3D room, a server photo, the user's photos,
 * or a white page (drawn, or being drawn).
 */
class Environment : Serializable {
    private var type: EnvironmentType = EnvironmentType.NONE
    private val userCaptures = UserCaptures()
    private val whitePageCaptures = CaptureSlot<WhitePageCapture>()
    private val whitePageDraft = CaptureSlot<WhitePageCapture>()
    private val serverCaptures = CaptureSlot<ServerCapture>()
    private val room = CaptureSlot<Configuration>()

    fun type(): EnvironmentType = type

    fun setType(type: EnvironmentType) {
        this.type = type
    }

    fun userCaptures(): UserCaptures = userCaptures

    fun whitePageCaptures(): CaptureSlot<WhitePageCapture> = whitePageCaptures

    fun whitePageDraft(): CaptureSlot<WhitePageCapture> = whitePageDraft

    fun serverCaptures(): CaptureSlot<ServerCapture> = serverCaptures

    fun room(): CaptureSlot<Configuration> = room

    /** The capture the furniture is shown on for the current type, or null. */
    fun currentBaseCapture(): BaseCapture? = when (type) {
        EnvironmentType.USER_CAPTURE -> userCaptures.first()
        EnvironmentType.WHITEPAGE_CAPTURE -> whitePageCaptures.capture()
        EnvironmentType.WHITEPAGE_DRAFT -> whitePageDraft.capture()
        else -> null
    }

    /** Whether the element of the current type is missing (always false without a capture type). */
    fun isEmpty(): Boolean = when (type) {
        EnvironmentType.USER_CAPTURE -> userCaptures.isEmpty()
        EnvironmentType.SERVER_CAPTURE -> serverCaptures.isEmpty()
        EnvironmentType.WHITEPAGE_CAPTURE -> whitePageCaptures.isEmpty()
        EnvironmentType.WHITEPAGE_DRAFT -> whitePageDraft.isEmpty()
        EnvironmentType.ROOM_3D -> room.isEmpty()
        else -> false
    }

    /** Empties every element and goes back to no environment. */
    fun clear() {
        type = EnvironmentType.NONE
        userCaptures.clear()
        whitePageCaptures.clear()
        whitePageDraft.clear()
        serverCaptures.clear()
        room.clear()
    }

    /** Copies this environment into [target]. */
    fun copyIn(target: Environment) {
        target.type = type
        userCaptures.copyIn(target.userCaptures)
        whitePageCaptures.copyIn(target.whitePageCaptures)
        whitePageDraft.copyIn(target.whitePageDraft)
        serverCaptures.copyIn(target.serverCaptures)
        room.copyIn(target.room)
    }
}
