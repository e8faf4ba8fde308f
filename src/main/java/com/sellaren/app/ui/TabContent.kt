/*
 * Draws one part of a module's tab from its title() and icon; TabsContent uses kind 2 for a tab's
 * text and kind 3, which falls to the icon branch, for its icon.
 */
package com.sellaren.app.ui

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

import com.sellaren.app.AppModule

/** Tab label parts: kind 1 is the title on one line, kind 2 the title, any other kind the icon. */
class TabContent(
    private val module: AppModule,
    private val kind: Int,
) {
    @Composable
    fun Content() {
        // The icon has no content description, so accessibility services skip it and leave the
        // tab's text to name it.
        when (kind) {
            // Wraps the title over as many lines as it needs, since softWrap is on and maxLines is
            // Int.MAX_VALUE.
            2 -> Text(
                text = module.title(),
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = Int.MAX_VALUE,
                minLines = 1,
                onTextLayout = null,
            )
            // Same text style as kind 2 but limited to one line, so a long title is cut at the
            // edge by Clip rather than wrapping.
            1 -> Text(
                text = module.title(),
                color = Color.Unspecified,
                fontSize = TextUnit.Unspecified,
                fontStyle = null,
                fontWeight = null,
                fontFamily = null,
                letterSpacing = TextUnit.Unspecified,
                textDecoration = null,
                textAlign = null,
                lineHeight = TextUnit.Unspecified,
                overflow = TextOverflow.Clip,
                softWrap = true,
                maxLines = 1,
                minLines = 1,
                onTextLayout = null,
            )
            else -> Icon(
                imageVector = module.icon,
                contentDescription = null,
            )
        }
    }
}
