package com.sellaren.app.ui;

import androidx.compose.ui.unit.Dp;

/**
 * The layout spacing scale; each field holds a Dp value.
 */
public final class Spacing {
    public final float page; // page padding
    public final float gap;  // spacing between stacked blocks
    public final float card; // inner card padding

    public Spacing(float page, float gap, float card) {
        this.page = page;
        this.gap = gap;
        this.card = card;
    }

    /**
     * Fields are compared as Dp values in declaration order, stopping at the first mismatch.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Spacing)) {
            return false;
        }
        Spacing other = (Spacing) o;
        if (!Dp.equals_impl0(page, other.page)) {
            return false;
        }
        if (!Dp.equals_impl0(gap, other.gap)) {
            return false;
        }
        if (!Dp.equals_impl0(card, other.card)) {
            return false;
        }
        return true;
    }

    /**
     * Folds with multiplier 31: (hash(page)*31 + hash(gap))*31 + hash(card). Reordering the fields
     * changes every hash.
     */
    @Override
    public final int hashCode() {
        int result = Float.hashCode(page) * 31;
        result = (result + Float.hashCode(gap)) * 31;
        return Float.hashCode(card) + result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Spacing(page=").append(Dp.toString_impl(page))
                .append(", gap=").append(Dp.toString_impl(gap))
                .append(", card=").append(Dp.toString_impl(card))
                .append(")").toString();
    }
}
