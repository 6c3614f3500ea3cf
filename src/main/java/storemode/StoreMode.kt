/*
 * NONE leaves every flag false. DEFAULT and CAX are both available: DEFAULT follows store hours,
 * and CAX adds killOnInactivity and sideExitButton.
 */
package storemode

enum class StoreMode(
    val isAvailable: Boolean = false,
    val killOnInactivity: Boolean = false,
    val sideExitButton: Boolean = false,
    val usesStoreModeHours: Boolean = false,
) {
    NONE,
    DEFAULT(isAvailable = true, usesStoreModeHours = true),
    CAX(isAvailable = true, killOnInactivity = true, sideExitButton = true),
}
