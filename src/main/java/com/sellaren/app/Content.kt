package com.sellaren.app

import com.google.gson.Gson
import java.util.Locale

/** Shared parsing of the bundled content files. */
object Content {
    val gson: Gson = Gson()

    /** The label for the device language, else the English one, else "". */
    fun text(m: Map<String, String>?): String {
        if (m == null) return ""
        return m[Locale.getDefault().language] ?: m["en"] ?: ""
    }
}

/** [Content.text], in the call forms the modules use: text(m) and m.text(). */
@JvmName("textOf")
fun text(m: Map<String, String>?): String = Content.text(m)

fun Map<String, String>?.text(): String = Content.text(this)
