/*
 * Requests JSON text from SportApi and parses it with the shared Gson instance. The anonymous
 * TypeToken subclass gives Gson the target type. The odds history call passes the market to path
 * as a named pair.
 */
package com.sellaren.app.modules.matches.ui

import com.google.gson.reflect.TypeToken
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.History

suspend fun fetchEvent(id: Long): Event = SportApi.gson.fromJson(
    SportApi.raw(SportApi.path("/v1/events/$id"), 15),
    object : TypeToken<Event>() {}.type,
)

suspend fun fetchOddsHistory(e: Event, market: String): History = SportApi.gson.fromJson(
    SportApi.raw(SportApi.path("/v1/events/${e.id}/odds/history", "market" to market), 60),
    object : TypeToken<History>() {}.type,
)
