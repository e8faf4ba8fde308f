/*
 * Shows the localized update-download label as plain Text. The RowScope receiver means it can only
 * be called inside a Row.
 */
package com.sellaren.app.modules.site

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R

@Composable
internal fun RowScope.UpdateDownloadText() {
    Text(stringResource(R.string.site_update_download))
}
