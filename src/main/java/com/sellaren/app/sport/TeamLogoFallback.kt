package com.sellaren.app.sport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import java.util.Locale

// Circle tinted with the primary color, showing the upper-cased initial of the name ("?" when there is none).
class TeamLogoFallback(
    private val size: Float,
    private val name: String?,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Skips only when the low two bits equal 2 and the composer reports it may skip.
        val sized = Modifier.size(this.size.dp)
        val colorScheme = MaterialTheme.colorScheme
        // Primary color at 12% alpha, painted as a circle over the square sized to size.
        val background = sized.background(
            colorScheme.primary.copy(alpha = 0.12f),
            CircleShape,
        )
        // Box layout node with its content centred.
        // A new layout node is created when this slot is first inserted; otherwise the existing
        // node is reused.
        Box(background, Alignment.Center) {
            // The key hash is reapplied only on insertion or when it differs from the remembered one.
            // Locale.ROOT keeps the upper-casing independent of the device locale: " arsenal" gives
            // "A", null gives "?", and a blank name gives an empty string.
            val text = (name ?: "?").trim().take(1).uppercase(Locale.ROOT)
            val titleMedium = MaterialTheme.typography.titleMedium
            Text(text, color = colorScheme.primary, style = titleMedium)
            // Closes the node opened by startReusableNode; the Text above becomes its child.
        }
    }
}
