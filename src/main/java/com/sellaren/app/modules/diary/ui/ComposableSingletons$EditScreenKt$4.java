package com.sellaren.app.modules.diary.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;

import coil.util._Bitmaps;

import com.sellaren.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Holds no state; its INSTANCE is wrapped once by lambda_4.
 */
public final class ComposableSingletons$EditScreenKt$4 implements Function2 {
    public static final ComposableSingletons$EditScreenKt$4 INSTANCE = new ComposableSingletons$EditScreenKt$4();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changed) {
        // This assumes the runtime passes a ComposerImpl; any other composer throws
        // ClassCastException.
        ComposerImpl composer = (ComposerImpl) composerArg;
        // Draw unless nothing changed and the composer allows skipping
        if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
            TextKt.Text__4IGK_g(_Bitmaps.stringResource(R.string.diary_stake, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
            // Even when skipping, the group must be closed, or the slot table falls out of step
            // with the last drawn label.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
