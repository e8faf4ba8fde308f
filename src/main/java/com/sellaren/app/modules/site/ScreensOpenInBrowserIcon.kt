/*
 * Draws the outlined open-in-browser icon with its localized description, tinted by onHeader() to
 * match the other header icons.
 */
package com.sellaren.app.modules.site

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.OpenInBrowser
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.ui.onHeader

@Composable
internal fun OpenInBrowserIcon() {
    Icon(Icons.Outlined.OpenInBrowser, stringResource(R.string.site_open_browser), tint = onHeader())
}
