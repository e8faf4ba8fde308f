/*
 * Draws the outlined close icon, described by the cancel string. No tint is passed, so Icon's
 * default content color applies.
 */
package com.sellaren.app.modules.site

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R

@Composable
internal fun CloseIcon() {
    Icon(Icons.Outlined.Close, stringResource(R.string.cancel))
}
