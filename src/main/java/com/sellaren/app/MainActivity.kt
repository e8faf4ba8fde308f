/*
 * Loads the saved theme and age confirmation from private preferences into Prefs, then composes
 * the themed UI: the app scaffold once adult is set, otherwise an age gate whose deny closes the
 * activity.
 */
package com.sellaren.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.sellaren.app.ui.AppScaffold
import com.sellaren.app.ui.BrandTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore persisted preferences before the first composition.
        val prefs = getSharedPreferences("core_prefs", MODE_PRIVATE)
        // Falls back to "system" when no theme is stored or the call yields null.
        Prefs.themeMode.value = prefs.getString("theme", "system") ?: "system"
        Prefs.adult.value = prefs.getBoolean("adult", false)

        enableEdgeToEdge()

        setContent {
            BrandTheme {
                if (Prefs.adult.value) {
                    AppScaffold(null)
                } else {
                    // Confirming sets the flag in memory and persists it with an asynchronous
                    // apply, so later launches skip the gate.
                    AgeGate(
                        onConfirm = {
                            Prefs.adult.value = true
                            prefs.edit().putBoolean("adult", true).apply()
                        },
                        onDeny = { finish() }
                    )
                }
            }
        }
    }
}
