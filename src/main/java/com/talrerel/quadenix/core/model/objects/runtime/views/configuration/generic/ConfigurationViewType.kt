package com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic

/** The kinds of rows a configuration's recap or cart entry is made of. */
enum class ConfigurationViewType {
    FURNITURE,
    ACCESSORY_HEADER,
    ACCESSORY,
    SHADE_HEADER,
    SHADE,
    ACCESSORY_CHOOSER,
    PRODUCT_CHOOSER,
    SHADE_CATEGORY_CHOOSER,
}
