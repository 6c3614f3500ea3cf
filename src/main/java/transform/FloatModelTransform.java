/*
 * A float point transform driven by a model object that can be read, replaced or freshly created.
 */
package transform;

import point.FloatPoint;

public interface FloatModelTransform<Model> extends FloatTransform {

	@Override
	public void compute(float x, float y, FloatPoint target);

	public void setModel(Model model);

	public Model getModel();

	public Model newInstanceModel();
}
