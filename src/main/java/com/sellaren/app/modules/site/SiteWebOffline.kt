/*
 * Shows an offline message whose retry clears WebState's error and progress, then reloads the same
 * web view.
 */
package com.sellaren.app.modules.site

import android.webkit.WebView
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.sellaren.app.R
import com.sellaren.app.ui.EmptyState

/** Offline state of the site web view with a retry action. */
@Composable
fun SiteWebOffline(state: WebState, view: WebView) {
    EmptyState(
        icon = Icons.Filled.CloudOff,
        text = stringResource(R.string.site_offline),
        actionLabel = stringResource(R.string.retry),
        onAction = remember(state, view) {
            {
                // Resets the state before reloading so stale error and progress values do not
                // remain while the page loads; onPageStarted also clears error.
                state.error = false
                state.progress = 0
                view.reload()
            }
        },
    )
}
