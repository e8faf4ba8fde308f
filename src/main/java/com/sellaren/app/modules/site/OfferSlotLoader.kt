/*
 * Loads offers from offers_url, then loads them again every 30 minutes until its coroutine is
 * cancelled.
 */
package com.sellaren.app.modules.site

import android.content.Context

import kotlinx.coroutines.delay

/** Reloads the offers every 30 minutes. */
suspend fun loadOffers(ctx: Context, c: SiteContent) {
    while (true) {
        Offers.load(ctx, c.offers_url)
        delay(30 * 60_000L)
    }
}
