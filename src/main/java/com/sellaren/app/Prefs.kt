/*
 * Holds app-wide preferences as Compose state, so readers recompose when a value changes;
 * setThemeMode sets that state and also saves it under "theme".
 */
package com.sellaren.app

import android.content.Context
import androidx.compose.runtime.mutableStateOf

/** App-wide preferences, restored from "core_prefs" by MainActivity. */
object Prefs {
    val themeMode = mutableStateOf("system")
    val adult = mutableStateOf(false)

    fun setThemeMode(context: Context, s: String) {
        Prefs.themeMode.value = s
        context.getSharedPreferences("core_prefs", 0)
            .edit()
            .putString("theme", s)
            .apply()
    }
}
