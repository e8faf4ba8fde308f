/*
 * Loads head-to-head data for an event: it builds the event's head2head path, fetches the raw text
 * through SportApi.raw with 1800 as the second argument, and parses that text into an H2H using
 * the shared Gson instance.
 */
package com.sellaren.app.modules.matches.ui

import com.google.gson.reflect.TypeToken
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.H2H

suspend fun fetchHeadToHead(event: Event): H2H {
    val text = SportApi.raw(
        SportApi.path("/v1/events/${event.id}/head2head"),
        1800
    )
    return SportApi.gson.fromJson(text, object : TypeToken<H2H>() {}.type)
}
