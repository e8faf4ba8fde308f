/*
 * Holds an optional URL and an optional label map, both null by default.
 */
package com.sellaren.app.modules.site

data class Bot(val url: String? = null, val label: Map<String, String>? = null)
