/*
 * Wraps a fixed label string as a composable lambda that shows it as plain text.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

private class OddsFieldContent(
    private val label: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(label)
    }
}
