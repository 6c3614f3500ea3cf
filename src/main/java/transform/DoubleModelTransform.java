/*
 * A double-precision point transform driven by a model object that can be read, replaced or
 * freshly created.
 */
package transform;

import point.DoublePoint;

public interface DoubleModelTransform<Model> extends DoubleTransform {

	@Override
	public void compute(double x, double y, DoublePoint simpleDoublePoint);

	public void setModel(Model model);

	public Model getModel();

	public Model newInstanceModel();
}
