/*
 * Draws the auto-mirrored outlined back arrow, which flips in right-to-left layouts, with a
 * localized description and tinted by onHeader().
 */
package com.sellaren.app.modules.site

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.ui.onHeader

@Composable
internal fun BackIcon() {
    Icon(Icons.AutoMirrored.Outlined.ArrowBack, stringResource(R.string.back), tint = onHeader())
}
