package com.talrerel.quadenix.core.model.objects.runtime.views

import com.talrerel.quadenix.core.model.objects.runtime.views.configuration.generic.ConfigurationViewItem

/** The rows the recap banner above the 3D view shows for the selected configuration. */
class TopBannerRecap(@JvmField val items: List<ConfigurationViewItem<*>>)
