/*
 * Ignores its input value and, on each call, looks up the stored id in the data layer's project
 * store.
 */
package app.mapping;

import app.datalayer.DataLayerRegistry;

import callbacks.ValueMapper;

public final class LongIdMapper implements ValueMapper {
	public final long id;

	@Override
	public final Object apply(Object value) {
		return DataLayerRegistry.projectStore().find(this.id);
	}

	public LongIdMapper(long id) {
		super();
		this.id = id;
	}
}
