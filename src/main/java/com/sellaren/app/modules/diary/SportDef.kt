package com.sellaren.app.modules.diary

/** Подсказка спорта для дневника: id, иконка и локализованное название. */
data class SportDef(val id: String, val icon: String? = null, val title: Map<String, String>? = null)
