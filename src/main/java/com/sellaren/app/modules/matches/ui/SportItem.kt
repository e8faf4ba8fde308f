package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.sellaren.app.ui.Spacing

/**
 * Mounts the `list` slot, scoped to the selected sport via its `sport` prop
 * (empty when no sport is set).
 */
internal class SportItem(
    private val sp: Spacing,
    private val slot: @Composable (key: String, props: Map<String, String>) -> Unit,
    private val sport: Int?,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Box(
            Modifier.padding(start = sp.page, top = sp.gap, end = sp.page),
            contentAlignment = Alignment.TopStart,
        ) {
            // The sport prop is always a string: sport 3 becomes "3", and a null sport becomes "".
            slot("list", mapOf("sport" to (sport?.toString() ?: "")))
        }
    }
}
