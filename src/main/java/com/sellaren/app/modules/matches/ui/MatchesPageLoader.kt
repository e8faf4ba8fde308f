package com.sellaren.app.modules.matches.ui

import androidx.compose.runtime.MutableState
import com.google.gson.reflect.TypeToken
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Page
import kotlinx.coroutines.coroutineScope

// Starred matches are built locally; every other tab is fetched, live ones with a shorter timeout.
suspend fun loadMatchesPage(sport: Int?, tab: MutableState<String>, starred: Map<Long, String>, game: MutableState<String?>): Page =
    if (tab.value == "starred") coroutineScope { loadStarredEvents(starred) }
    else SportApi.gson.fromJson(
        SportApi.raw(SportApi.path("/v1/events", "status" to tab.value, "sport" to sport, "game" to game.value, "limit" to 40), if (tab.value == "live") 15 else 60),
        object : TypeToken<Page>() {}.type,
    )
