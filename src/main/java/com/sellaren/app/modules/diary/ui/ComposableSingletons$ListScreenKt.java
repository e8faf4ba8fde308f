package com.sellaren.app.modules.diary.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$ListScreenKt {
    public static final ComposableSingletons$ListScreenKt INSTANCE = new ComposableSingletons$ListScreenKt();

    /**
     * This is the one shared add-icon lambda, and its group key must stay distinct.
     */
    public static Function2 lambda_1 = new ComposableLambdaImpl(44109473, ComposableSingletons$ListScreenKt$1.INSTANCE, false);

}
