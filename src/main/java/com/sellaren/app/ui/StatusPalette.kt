package com.sellaren.app.ui

import androidx.compose.ui.graphics.Color

/**
 * Status colours: foreground and background pairs for the ok, soon and bad states, plus a colour
 * for no status. The defaults are the light palette.
 */
data class StatusPalette(
    val ok: Color = Color(0xFF1E8A4F),
    val okBg: Color = Color(0xFFDDF2E5),
    val soon: Color = Color(0xFF9A6B00),
    val soonBg: Color = Color(0xFFFBEFCF),
    val bad: Color = Color(0xFFC2352C),
    val badBg: Color = Color(0xFFFBE2DF),
    val none: Color = Color(0xFF7A817D),
)
