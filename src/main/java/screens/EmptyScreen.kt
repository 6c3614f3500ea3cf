package screens

/** A system with no component of its own, built for the kinds no other system is registered under. */
class EmptyScreen : ecs.Screen<Any?, Any?>()
