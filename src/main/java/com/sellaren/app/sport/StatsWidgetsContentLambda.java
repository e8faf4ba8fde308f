/*
 * Re-runs one of four composables when Compose recomposes a scope. Each instance stores a variant,
 * three untyped argument slots and the caller's changed flags, and invoke casts the slots to the
 * parameter types of the composable that the variant picks. Which slot holds which argument
 * depends on the variant, so the constructor that was used must match the slots that invoke reads
 * back.
 */
package com.sellaren.app.sport;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.sellaren.app.modules.diary.ui.ListScreenKt;
import com.sellaren.app.modules.matches.ui.MatchesScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Recomposition callback; the variant selects which composable is re-invoked.
public final class StatsWidgetsContentLambda implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final int changed;

    /**
     * Variant 2 (TeamColumn): the modifier goes into first, and the two strings go into second and
     * third.
     */
    public StatsWidgetsContentLambda(String str, String str2, Modifier modifier, int changed) {
        this.variant = 2;
        this.second = str;
        this.third = str2;
        this.first = modifier;
        this.changed = changed;
    }

    /**
     * Variant 3 falls to the default branch (OddsCell), which reads the Double from first and the
     * modifier from third.
     */
    public StatsWidgetsContentLambda(String str, Double d, Modifier modifier, int changed) {
        this.variant = 3;
        this.second = str;
        this.first = d;
        this.third = modifier;
        this.changed = changed;
    }

    /**
     * Used for variants 0 and 1, which store their arguments in slot order; any variant outside 0
     * to 2 also ends up in the OddsCell branch.
     */
    public StatsWidgetsContentLambda(Object obj, Object obj2, Object obj3, int changed, int variant) {
        this.variant = variant;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // A slot holding the wrong type for its variant fails with ClassCastException at the cast,
        // not at construction.
        switch (this.variant) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Setting bit 0 of changed before updateChangedFlags marks the call as a forced
                // recomposition; the int argument is unboxed but its value is never used.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StatsWidgetsKt.HeadToHead((H2H) this.first, (String) this.second, (String) this.third, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                ComposerImpl composer2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ListScreenKt.DiaryListScreen((Function1) this.first, (Function0) this.second, (Function0) this.third, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            case 2:
                ComposerImpl composer3 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MatchesScreenKt.TeamColumn((String) this.second, (String) this.third, (Modifier) this.first, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
            default:
                ComposerImpl composer4 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MatchesScreenKt.OddsCell((String) this.second, (Double) this.first, (Modifier) this.third, composer4, updateChangedFlags4);
                return Unit.INSTANCE;
        }
    }
}
