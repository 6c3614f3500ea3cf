package app.configurator2

/** A change the capture editor made to the project, as the scene keeps them pending. */
typealias SceneInsight = capture.ProjectChange
