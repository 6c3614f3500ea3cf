package app.shades

import app.selection.CatalogItemSelection

/**
 * A step of the shades chooser's navigation.
 */
interface ShadeItem : CatalogItemSelection.Item
