package com.sellaren.app.modules.diary.ui;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.ComposerImpl;

import coil.ImageLoaders;
import coil.util._Bitmaps;

import com.sellaren.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$ListScreenKt$1 implements Function2 {
    public static final ComposableSingletons$ListScreenKt$1 INSTANCE = new ComposableSingletons$ListScreenKt$1();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changed) {
        ComposerImpl composer = (ComposerImpl) composerArg;
        // Draw unless nothing changed and the composer allows skipping
        if ((((Number) changed).intValue() & 3) != 2 || !composer.getSkipping()) {
            // The diary_add string is the icon's content description, so the icon carries an
            // accessible label.
            IconKt.Icon_ww6aTOc(ImageLoaders.getAdd(), _Bitmaps.stringResource(R.string.diary_add, composer), null, 0L, composer, 0, 12);
        } else {
            // Even when skipping, the group must be closed, or the slot table falls out of step
            // with the last drawn icon.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
