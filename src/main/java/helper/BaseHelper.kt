package helper

/** Base of the helpers the screens call for their data work (cart...). */
abstract class BaseHelper
