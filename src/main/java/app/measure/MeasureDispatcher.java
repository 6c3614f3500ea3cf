/*
 * Adapts MeasureOverlay's span builders and its measurability check to the filter and mapper
 * interfaces. kind picks the axis for apply: 1 projects onto dimensionData.i() and 2 onto j().
 * Every other value, such as 0 or 3, projects onto k().
 */
package app.measure;

import com.talrerel.quadenix.visualization.gdxengine.basics3d.model.BasicObj;

import bounds.ObjectModel;
import iter.FilterSupport;
import iter.MapSupport;

public final class MeasureDispatcher implements FilterSupport.Filterable, MapSupport.Mapper {
	public final int kind;
	public final MeasureOverlay owner;

	public MeasureDispatcher(MeasureOverlay owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public Object apply(Object value) {
		switch (this.kind) {
			case 1:
				return MeasureOverlay.spanOfYFor(this.owner, (ObjectModel)value);
			case 2:
				return MeasureOverlay.spanOfZFor(this.owner, (ObjectModel)value);
			// Both kind 0 and kind 3, which refreshDimensions uses for the k axis, end up here.
			default:
				return MeasureOverlay.spanOfXFor(this.owner, (ObjectModel)value);
		}
	}

	@Override
	public boolean matches(Object value) {
		// Ignores kind, so a dispatcher of any kind can serve as the filter that drops rootParent
		// and objects without a dimension component.
		return MeasureOverlay.isMeasurableFor(this.owner, (BasicObj)value);
	}
}
