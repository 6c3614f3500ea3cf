package capture

/**
 * The user's capture session, as the capture repository loads it.
 */
interface SessionData
