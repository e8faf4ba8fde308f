/*
 * Sets liveState to true only when the loaded data is an Event with status live; null data gives
 * false.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.runtime.MutableState
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.Load

fun updateLiveStatus(load: Load<*>, liveState: MutableState<Boolean>): Unit {
    val ev = load.data as Event?
    liveState.value = ev?.status == "live"
}
