package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

/**
 * Reads displayCart from a Version; the Any? type lets extractors share one function type.
 */
val DisplayCartExtractor: (Version) -> Any? = { oldVersion: Version -> oldVersion.displayCart }
