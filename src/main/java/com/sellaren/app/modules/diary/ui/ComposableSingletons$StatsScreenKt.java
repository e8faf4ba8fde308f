package com.sellaren.app.modules.diary.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$StatsScreenKt {
    public static final ComposableSingletons$StatsScreenKt INSTANCE = new ComposableSingletons$StatsScreenKt();

    /**
     * These are the shared lambdas for the two limit labels, built once at class load, and their
     * group keys must stay distinct.
     */
    public static Function2 lambda_1 = new ComposableLambdaImpl(-224668216, ComposableSingletons$StatsScreenKt$1.INSTANCE, false);
    public static Function2 lambda_2 = new ComposableLambdaImpl(-1737455041, ComposableSingletons$StatsScreenKt$2.INSTANCE, false);

}
