package params;

/** The settings an extruded model was asked with; its model data keeps them with the model. */
public class ExtrusionParams {
}
