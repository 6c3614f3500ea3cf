package accessories

import app.datalayer.DataLayerMapper
import app.datalayer.DataLayerRegistry

/** Layer of the product sheet fields (table product_sheet_field). */
class ProductSheetFieldStore(registry: DataLayerRegistry) : DataLayerMapper(registry)
