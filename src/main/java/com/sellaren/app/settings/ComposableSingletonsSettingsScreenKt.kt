package com.sellaren.app.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sellaren.app.R

/**
 * Composable-lambda singletons of the settings screen.
 */
internal object ComposableSingletonsSettingsScreenKt {
    // Age notice shown inside a card.
    @JvmField
    val lambda_1: @Composable ColumnScope.() -> Unit = {
        Text(
            stringResource(R.string.age_note, 18),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
