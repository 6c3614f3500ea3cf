package capture

/**
 * The details of the user's capture, as the capture repository fetches them.
 */
interface DetailsData
