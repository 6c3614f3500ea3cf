package app.scene8

/** The accessory selected in the scene: its configuration's instance id and its relationship id. */
data class SelectedAccessory(
    val instanceId: Long,
    val relationshipId: Long,
)
