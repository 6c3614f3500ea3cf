package capture

/**
 * A change made to a project in the capture editor.
 */
interface ProjectChange
