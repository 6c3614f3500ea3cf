package app.ralralix.tools

/** The configurator shared a screenshot: told to the script tools fragment (RalralixFragment). */
object ScreenshotSharedEvent
