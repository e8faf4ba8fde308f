package com.sellaren.app.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The layout spacing scale; each field holds a Dp value.
 */
data class Spacing(
    val page: Dp = 16.dp, // page padding
    val gap: Dp = 12.dp,  // spacing between stacked blocks
    val card: Dp = 16.dp, // inner card padding
)
