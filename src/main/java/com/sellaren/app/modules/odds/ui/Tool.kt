/*
 * Describes one odds tool: its id, its icon, and string resource ids for its title and hint.
 */
package com.sellaren.app.modules.odds.ui

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

data class Tool(val id: String, val icon: ImageVector, @param:StringRes val title: Int, @param:StringRes val hint: Int)
