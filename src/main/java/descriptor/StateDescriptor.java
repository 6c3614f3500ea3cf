package descriptor;

/** Describes a render state a GlStateHolder can hold as its target. */
public class StateDescriptor {
}
