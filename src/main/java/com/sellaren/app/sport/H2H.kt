package com.sellaren.app.sport

/** Head-to-head record plus each side's recent form. */
data class H2H(
    val home_wins: Int = 0,
    val draws: Int = 0,
    val away_wins: Int = 0,
    val games: List<FormGame> = emptyList(),
    val home_form: List<FormGame> = emptyList(),
    val away_form: List<FormGame> = emptyList(),
)
