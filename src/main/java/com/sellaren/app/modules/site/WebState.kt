package com.sellaren.app.modules.site

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

/** Observable-ish state shared between the [android.webkit.WebView] and the surrounding Compose UI. */
class WebState {
    /**
     * WebView load progress, from 0 to 100.
     */
    var progress by mutableIntStateOf(0)
    /**
     * neverEqualPolicy makes every assignment notify readers, even when the same value is written
     * again.
     */
    var canGoBack by mutableStateOf(false, neverEqualPolicy())
    var error by mutableStateOf(false, neverEqualPolicy())
    var title by mutableStateOf("", neverEqualPolicy())
}
