/*
 * Draws a star button that stars or unstars an event through Starred, and draws nothing for a null
 * or finished event.
 */
package com.sellaren.app.modules.matches.ui

import android.Manifest
import android.content.Context
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sellaren.app.R
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.RoundIcon

@Composable
fun StarToggle(event: Event?, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, context: Context) {
    if (event == null || event.status == "finished") return
    RoundIcon(
        if (Starred.isStarred(event.id)) Icons.Filled.Star
        else Icons.Default.StarOutline,
        stringResource(if (Starred.isStarred(event.id)) R.string.matches_unstar else R.string.matches_star),
        {
            // isStarred is read again on click, so the branch follows the state at that moment
            // rather than when the icon was drawn.
            if (Starred.isStarred(event.id)) {
                Starred.toggle(context, event, matchTitle(event))
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // launch only starts the request; toggle below runs straight away, so the
                    // event is starred whatever the user answers.
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
                Starred.toggle(context, event, matchTitle(event))
            }
        },
    )
}
