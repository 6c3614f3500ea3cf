package app.database.tables

import com.talrerel.quadenix.core.model.objects.server.Version

val DisplayMainCategoriesExtractor: (Version) -> Any? = { oldVersion: Version -> oldVersion.displayMainCategories }
