package engine

/**
 * A stage of the 3D engine's pipeline.
 */
interface PipelineStage {
    /** Controls the scene the pipeline draws. */
    interface SceneController
}
