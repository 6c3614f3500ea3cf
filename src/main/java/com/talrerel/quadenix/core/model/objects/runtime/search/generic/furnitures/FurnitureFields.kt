package com.talrerel.quadenix.core.model.objects.runtime.search.generic.furnitures

import java.math.BigDecimal

/**
 * The product sheet field values of one furniture, by field id, as the furniture search reads them.
 */
class FurnitureFields(
    val furnitureId: Long,
    val textValues: Map<Long, String>,
    val numericValues: Map<Long, BigDecimal>,
)
