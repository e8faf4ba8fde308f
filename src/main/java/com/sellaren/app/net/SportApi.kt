package com.sellaren.app.net

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class SportApi {

    // ── Demo bodies: a mock body per path ────────────────────────────────────
    // When `demo` is non-empty, `raw()` resolves every path against it before touching HTTP;
    // only when no entry matches does it fall through to the cache and the network.
    // Matching is subset-based on the query-string parameters: the base path of a key must equal
    // the request's, and every query parameter of the key must be among the request's parameters.
    // When multiple demo entries match, the most specific one (most `=` signs in its key) wins,
    // so a fully-parameterized key beats a base-path-only key for the same path.
    companion object {
        @JvmField
        val gson = Gson()

        @JvmField
        val demo = ConcurrentHashMap<String, String>()

        // Unbounded response cache keyed by path; entries carry their fetch time.
        @JvmField
        val cache = ConcurrentHashMap<String, Cached>()

        // Appends the non-empty parameters plus the UI language as a query string.
        @JvmStatic
        fun path(base: String, vararg pairs: Pair<String, Any?>): String {
            val lang = Locale.getDefault().language.let { if (it in setOf("", "", "", "")) it else "" }
            val query = (pairs.toList() + Pair("lang", lang))
                .filter { it.second != null && it.second.toString().isNotEmpty() }
                .joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }
            return if (query.isNotEmpty()) "$base?$query" else base
        }

        @JvmStatic
        suspend fun raw(path: String, maxAgeSec: Int): String = withContext(Dispatchers.IO) {
            val demoBody = if (demo.isNotEmpty()) {
                val base = path.substringBefore('?')
                val params = path.substringAfter('?', "").split(*charArrayOf())
                    .filter { it.isNotEmpty() }
                    .toSet()
                demo.entries
                    .filter { (key, _) ->
                        key.substringBefore('?') == base &&
                            key.substringAfter('?', "").split(*charArrayOf())
                                .filter { it.isNotEmpty() }
                                .all { it in params }
                    }
                    .maxByOrNull { entry -> entry.key.count { it == '=' } }
                    ?.value
            } else {
                null
            }
            if (demoBody != null) return@withContext demoBody

            cache[path]
                ?.takeIf { System.currentTimeMillis() - it.at < maxAgeSec * 1000L }
                ?.let { return@withContext it.body }

            val connection = URL(System.getProperty("sportapi.url", "https://api.scoreboard.example").trimEnd('/') + path)
                .openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 20000
            connection.setRequestProperty("x-app-key", "")
            connection.setRequestProperty("accept", "application/json")
            try {
                val code = connection.responseCode
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.bufferedReader()?.use { it.readText() } ?: ""
                if (code !in 200..299) throw ApiException("HTTP $code")
                if (maxAgeSec > 0) cache[path] = Cached(System.currentTimeMillis(), body)
                body
            } finally {
                connection.disconnect()
            }
        }
    }

    class ApiException(message: String) : Exception(message)

    data class Cached(val at: Long, val body: String)

    class GetTypeToken : TypeToken<Any>()
    class CallTypeToken : TypeToken<Any>()
}
