package com.sellaren.app.modules.matches

/** Typed mirror of assets/content/matches.json. */
data class MatchesContent(
    val sport: Int? = null,
    val show_odds: Boolean? = null,
    val games: List<String>? = null,
    val sections: List<String>? = null,
    val sports: List<Int>? = null,
    val default_tab: String? = null,
    val icon: String? = null,
    val labels: Map<String, Map<String, String>>? = null,
    val demo: Map<String, Any>? = null,
)
