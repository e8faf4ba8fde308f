/*
 * Shows a single event: it loads the event by id through fetchEvent, then renders a header with a
 * back action and a star toggle, followed by the event body once the data arrives. A local live
 * flag is handed to updateLiveStatus, which relaunches whenever the load state object changes.
 */
package com.sellaren.app.modules.matches.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.Loaded
import com.sellaren.app.ui.ScreenHeader
import com.sellaren.app.ui.rememberLoad

/** Header with the star toggle, then the body of the loaded event. */
@Composable
fun EventScreen(eventId: Long, onBack: () -> Unit, onSite: (Long) -> Unit) {
    val context = LocalContext.current
    val spacing = LocalSpacing.current
    val content = rememberMatchesContent()
    // Keyed on eventId, so moving to another id starts a new load instead of reusing the old
    // result.
    val state = rememberLoad(eventId) { fetchEvent(eventId) }
    val liveState = remember { mutableStateOf(false) }
    // Tracks whether the loaded event is currently live.
    LaunchedEffect(state) { updateLiveStatus(state, liveState) }
    val permissionLauncher = rememberLauncherForActivityResult(RequestPermission()) {}
    // This is null until the load completes, so StarToggle can receive no event.
    val event = state.data

    Column {
        ScreenHeader(stringResource(R.string.nav_match), onBack = onBack, action = {
            StarToggle(event, permissionLauncher, context)
        })
        Loaded(state) { ev -> EventBody(ev, spacing, content, onSite) }
    }
}
