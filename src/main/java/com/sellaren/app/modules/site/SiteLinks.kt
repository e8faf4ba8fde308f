package com.sellaren.app.modules.site

import java.text.Normalizer
import java.util.Locale

/** Routing helpers. */
object SiteLinks {

    /** True if [host] matches one of the [allowed] hosts, ignoring case. */
    @JvmStatic
    fun isInternal(host: String?, allowed: List<String>): Boolean =
        host != null && allowed.any { it.equals(host, ignoreCase = true) }

    /** URL slug: strips accents, lowercases, turns "&" into "and" and joins the remaining words with hyphens. */
    @JvmStatic
    fun slug(name: String): String =
        Normalizer.normalize(name, Normalizer.Form.NFKD)
            .replace("\\p{M}+".toRegex(), "")
            .lowercase(Locale.ROOT)
            .replace("&", " and ")
            .replace("[^a-z0-9]+".toRegex(), "-")
            .trim('-')

    /** [url] on the origin the "site.url" system property names (the stand-in in stubs/site), else as it is. */
    @JvmStatic
    fun local(url: String): String =
        System.getProperty("site.url")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
}
