/*
 * Optional tools, format, example lists and nested labels, each defaulting to null.
 */
package com.sellaren.app.modules.odds

data class OddsContent(
    val tools: List<String>? = null,
    val format: String? = null,
    val examples: Map<String, List<Double>>? = null,
    val labels: Map<String, Map<String, String>>? = null,
)
