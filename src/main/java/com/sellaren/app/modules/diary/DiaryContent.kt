/*
 * All fields are nullable and default to null, so any subset may be supplied.
 */
package com.sellaren.app.modules.diary

data class DiaryContent(
    val unit: String? = null,
    val sports: List<SportDef>? = null,
    val markets: List<Map<String, String>>? = null,
    val labels: Map<String, Map<String, String>>? = null,
    val demo: List<Any>? = null,
)
