/*
 * Restarts one of three composables with stored changed flags. The object keeps the caller's flags
 * and a classId, and invoke calls SettingsBlock, HomeScreen or UpdateBar through restart, passing
 * the flags through updateChangedFlags. Ids 2 and 3, and any other id, all restart UpdateBar. The
 * file-wide suppression lets the code call the internal updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.modules.site

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.sellaren.app.modules.site.ui.UpdateBar

internal class ScreensLambda4(private val changed: Int, private val classId: Int) :
    Function2<Composer, Int, Unit> {
    // Перезапуск компонуемой функции с сохранёнными флагами изменений; второй аргумент не используется.
    override fun invoke(composer: Composer, force: Int) {
        when (classId) {
            0 -> {
                // OR-ing with 1 sets bit 0 of the stored flags before updateChangedFlags adjusts
                // them, and every branch does the same.
                SettingsBlock(updateChangedFlags(changed or 1), composer)
            }
            1 -> {
                HomeScreen(updateChangedFlags(changed or 1), composer)
            }
            2 -> {
                UpdateBar(updateChangedFlags(changed or 1), composer)
            }
            3 -> {
                UpdateBar(updateChangedFlags(changed or 1), composer)
            }
            else -> {
                UpdateBar(updateChangedFlags(changed or 1), composer)
            }
        }
    }
}

// The restarted composables, each run as its composable lambda with the composer and the flags.
private fun SettingsBlock(changed: Int, composer: Composer) = restart(composer, changed) { SettingsBlock() }
private fun HomeScreen(changed: Int, composer: Composer) = restart(composer, changed) { HomeScreen() }
private fun UpdateBar(changed: Int, composer: Composer) = restart(composer, changed) { UpdateBar() }

/**
 * The unchecked cast treats the composable lambda as a function of the composer and the flags,
 * then calls it directly with them.
 */
@Suppress("UNCHECKED_CAST")
private fun restart(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit)(composer, changed)
