package app.errors

import com.talrerel.quadenix.core.model.objects.server.Catalog

/**
 * The company of a catalog is missing from the downloaded data.
 */
class CompanyNotFound(catalog: Catalog) : IllegalStateException("Cannot find company of catalog " + catalog.id())
