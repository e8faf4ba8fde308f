/*
 * Re-invokes FormBlock with its stored label, item list and changed flags when Compose recomposes
 * that scope. Both switch branches make the same call, so the variant value does not change the
 * result.
 */
package com.sellaren.app.sport;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposition callback that re-invokes FormBlock with the captured arguments.
public final class StatsWidgetsFormBlockLambda implements Function2 {
    public final int variant;
    public final String label;
    public final List items;
    public final int changed;

    /**
     * The parameter order differs from the field order: changed and variant come before the list.
     */
    public StatsWidgetsFormBlockLambda(String label, int changed, int variant, List items) {
        this.variant = variant;
        this.label = label;
        this.items = items;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                ComposerImpl composer = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // The changed flags are ORed with 1 before updateChangedFlags so that the re-run
                // counts as forced; the int argument from the recomposer is unboxed and ignored.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StatsWidgetsKt.FormBlock(this.label, this.items, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                ComposerImpl composer2 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                StatsWidgetsKt.FormBlock(this.label, this.items, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
