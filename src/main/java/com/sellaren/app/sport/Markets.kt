package com.sellaren.app.sport

/** Market set of an event. */
data class Markets(
    val result: Outcomes? = null,
    val winner: Outcomes? = null,
    val double_chance: Map<String, Double>? = null,
    val handicap: List<Line>? = null,
    val total: List<Line>? = null,
) {
    /** Prefer `winner` when it has fair values, fall back to `result`. */
    val main: Outcomes? get() = winner?.takeIf { it.fair != null } ?: result
}
