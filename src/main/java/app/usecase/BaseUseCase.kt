package app.usecase

/** Base of the use cases that carry one user operation to the data layer (bookmarks...). */
abstract class BaseUseCase
