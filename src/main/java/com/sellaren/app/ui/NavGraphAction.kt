/*
 * Serves as one callback type for three jobs chosen by kind. Kinds 1 and 2 keep only the digits of
 * a typed string in the first state and then call save; they differ only in whether that state
 * goes to save second or third. Any other kind treats its argument as a NavGraphBuilder, lets each
 * module register its destinations, then adds the "settings" route.
 */
package com.sellaren.app.ui

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable

import com.sellaren.app.AppModule
import com.sellaren.app.modules.diary.ui.save

class NavGraphAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (kind) {
            1 -> {
                val state = first as MutableState<String>
                // Non-digit characters are dropped, so "12a3" becomes "123".
                state.value = (p1 as String).filter { it.isDigit() }
                save(second as Context, state, third as MutableState<String>)
            }
            2 -> {
                val state = first as MutableState<String>
                state.value = (p1 as String).filter { it.isDigit() }
                save(second as Context, third as MutableState<String>, state)
            }
            else -> {
                val builder = p1 as NavGraphBuilder
                (first as List<AppModule>).forEach { it.register(builder, second as NavHostController) }
                // Built once per graph build, so every composition of the settings route shares
                // it.
                val settingsDest = SettingsDestination(second as NavHostController, third as String)
                builder.composable(
                    route = "settings",
                    arguments = emptyList(),
                    deepLinks = emptyList(),
                    enterTransition = null,
                    exitTransition = null,
                    popEnterTransition = null,
                    popExitTransition = null,
                    sizeTransform = null,
                    content = { settingsDest.Content() },
                )
            }
        }
    }
}
