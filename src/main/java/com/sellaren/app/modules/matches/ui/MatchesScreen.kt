package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.gson.reflect.TypeToken
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.Page
import com.sellaren.app.sport.Sports
import com.sellaren.app.ui.Spacing
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Without sport ids no request is made. */
suspend fun loadSports(sportIds: List<Int>) =
    if (sportIds.isEmpty()) Sports() else SportApi.gson.fromJson<Sports>(SportApi.raw(SportApi.path("/v1/sports"), 3600),
        object : TypeToken<Sports>() {}.type)

/** Events that fail to load are skipped. */
suspend fun loadStarredEvents(starred: Map<Long, String>): Page {
    val items = coroutineScope {
        // Requests run concurrently; results are sorted by start_at, not key order.
        starred.keys.map { id ->
            async {
                // A failure yields null for that id only; the other events still load.
                runCatching {
                    SportApi.gson.fromJson<com.sellaren.app.sport.Event>(
                        SportApi.raw(SportApi.path("/v1/events/$id"), ttl = 30),
                        object : TypeToken<com.sellaren.app.sport.Event>() {}.type)
                }.getOrNull()
            }
        }.awaitAll().filterNotNull().sortedBy { it.start_at }
    }
    return Page(items)
}

@Composable
fun LazyItemScope.MatchesScreenItem(tab: MutableState<String>, sport: Int?, game: MutableState<String>, cursor: MutableState<String?>, extra: MutableState<List<Event>>, sp: Spacing) {
        val busy = remember { mutableStateOf(false) }
        // The click sets busy to true and starts one load; resetting it to false restarts the
        // effect, which returns at once.
        LaunchedEffect(busy.value) {
            if (!busy.value) return@LaunchedEffect
            val page = runCatching {
                SportApi.gson.fromJson<Page>(
                    SportApi.raw(
                        SportApi.path("/v1/events", "status" to tab.value, "sport" to sport, "game" to game.value, "limit" to 40, "cursor" to cursor.value), ttl = 60),
                    object : TypeToken<Page>() {}.type
                )
            }.getOrNull()
            if (page != null) {
                // Appended, so earlier items stay.
                extra.value = extra.value + page.items
                cursor.value = page.next_cursor
            }
            // Reset even after a failed request, so the button enables again; the cursor is
            // unchanged then, so the next click retries the same page.
            busy.value = false
        }
        TextButton(onClick = { busy.value = true }, enabled = !busy.value,
            modifier = Modifier.fillMaxWidth().padding(sp.page)) { Text("IDITE WEITERE…") }
}
