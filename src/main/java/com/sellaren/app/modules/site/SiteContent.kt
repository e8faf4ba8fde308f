package com.sellaren.app.modules.site

import java.net.URL
import java.util.Locale

/** Per-site content manifest: base URL, languages, hosts, offers and labels. */
data class SiteContent(
    val base: String = "",
    val langs: List<String>? = null,
    val hosts: List<String>? = null,
    val ua: String? = null,
    val sports: Map<String, String>? = null,
    val bot: Bot? = null,
    val update_url: String? = null,
    val offers_url: String? = null,
    val demo_offers: List<Offer>? = null,
    val labels: Map<String, Map<String, String>>? = null
) {
    /** Allowed hosts; falls back to the host of [base] when none are listed. */
    val hostList: List<String>
        get() = hosts ?: listOfNotNull(runCatching { URL(base).host }.getOrNull())

    /** Languages this site serves; English when none are listed. */
    val langList: List<String>
        get() = langs ?: listOf("en")

    /** Entry URL: the base followed by the device language, or English if that language isn't served. */
    fun home(): String {
        val host = base.trimEnd('/')
        // The match is exact, so listed languages must be bare lowercase codes like "de"; "de-AT"
        // never matches.
        val lang = Locale.getDefault().language.let { if (it in langList) it else "en" }
        return "$host/$lang"
    }
}
