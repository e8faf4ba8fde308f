package com.sellaren.app.modules.diary.ui;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

/**
 * Shared label lambdas for the edit screen, built once at class load, so callers always get the
 * same instances.
 */
public final class ComposableSingletons$EditScreenKt {
    public static final ComposableSingletons$EditScreenKt INSTANCE = new ComposableSingletons$EditScreenKt();

    /**
     * The first argument is the group key, which composition matches groups by, so each one must
     * stay distinct and unchanged.
     */
    public static Function2 lambda_1 = new ComposableLambdaImpl(1384644921, ComposableSingletons$EditScreenKt$1.INSTANCE, false);
    public static Function2 lambda_2 = new ComposableLambdaImpl(1044178274, ComposableSingletons$EditScreenKt$2.INSTANCE, false);
    public static Function2 lambda_3 = new ComposableLambdaImpl(-1020029739, ComposableSingletons$EditScreenKt$3.INSTANCE, false);
    public static Function2 lambda_4 = new ComposableLambdaImpl(-292972226, ComposableSingletons$EditScreenKt$4.INSTANCE, false);
    public static Function2 lambda_5 = new ComposableLambdaImpl(-1912254411, ComposableSingletons$EditScreenKt$5.INSTANCE, false);
    public static Function2 lambda_6 = new ComposableLambdaImpl(1918406384, ComposableSingletons$EditScreenKt$6.INSTANCE, false);

}
