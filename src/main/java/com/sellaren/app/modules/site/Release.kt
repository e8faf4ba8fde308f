package com.sellaren.app.modules.site

/** A published app release: version, download URL and notes. */
data class Release(
    val versionCode: Int = 0,
    val versionName: String? = null,
    val url: String? = null,
    val notes: Map<String, String>? = null,
)
