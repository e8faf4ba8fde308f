package com.sellaren.app.modules.site

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Passive in-app update checker. Fetches the release manifest at the given URL,
// compares its versionCode to this build's, and publishes a newer release with
// an https download URL in available. Any failure (offline, timeout, bad JSON,
// non-200 response) is silent and yields null; under robolectric no request is made.
object Updates {
    /**
     * With neverEqualPolicy every write notifies observers, even when the new value equals the old
     * one.
     */
    @JvmStatic
    val available: MutableState<Release?> = mutableStateOf(null, neverEqualPolicy())
    @JvmStatic
    val dismissed: MutableState<Boolean> = mutableStateOf(false, neverEqualPolicy())
    private var checked = false

    // Returns null when nothing could be checked (no URL, skipped or failed
    // request) and no newer release is known; otherwise whether a newer release
    // is available. Once a check succeeded, later calls only refetch when
    // newest is set.
    suspend fun check(url: String?, newest: Boolean): Boolean? {
        if (url.isNullOrBlank()) return if (available.value != null) true else null
        if (Build.FINGERPRINT == "robolectric") return if (available.value != null) true else null
        if (checked && !newest) return if (available.value != null) true else null
        // The blocking connection runs on the IO dispatcher, so callers on the main thread are not
        // blocked.
        val release = withContext(Dispatchers.IO) {
            runCatching {
                val conn = (URL(SiteLinks.local(url)).openConnection() as HttpURLConnection).apply {
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    useCaches = false
                }
                try {
                    if (conn.responseCode != 200) null
                    else Gson().fromJson(
                        conn.inputStream.bufferedReader().readText(),
                        Release::class.java
                    )
                } finally {
                    // Runs even when reading or parsing throws; runCatching then turns the
                    // exception into null.
                    conn.disconnect()
                }
            }.getOrNull()
        } ?: return if (available.value != null) true else null
        // Set only after a response was parsed, so a failed or skipped fetch is retried on the
        // next call.
        checked = true
        // Only offer releases newer than this build (versionCode 3) that
        // point to an https download.
        available.value = release
            .takeIf {
                it.versionCode > 3 &&
                    !it.url.isNullOrBlank() &&
                    it.url.startsWith("https://")
            }
        return available.value != null
    }

    // The release downloads in another app (the browser), which then installs it.
    fun install(ctx: Context, release: Release) = openExternal(ctx, Uri.parse(release.url))

    // Dismissing only hides the banner; the settings row still offers the release, because
    // it reads Updates.available alone.
    fun dismiss() {
        dismissed.value = true
    }
}
