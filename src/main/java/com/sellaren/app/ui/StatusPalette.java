package com.sellaren.app.ui;

import androidx.compose.ui.graphics.Color;

/**
 * Status colours as packed Color values: foreground and background pairs for the ok, soon and
 * bad states, plus a colour for no status.
 */
public final class StatusPalette {
    public final long ok;
    public final long okBg;
    public final long soon;
    public final long soonBg;
    public final long bad;
    public final long badBg;
    public final long none;

    /**
     * All seven parameters are positional longs of one type, so a swapped pair still compiles.
     * Keep callers in this exact order.
     */
    public StatusPalette(
            long ok, long okBg, long soon, long soonBg, long bad, long badBg, long none) {
        this.ok = ok;
        this.okBg = okBg;
        this.soon = soon;
        this.soonBg = soonBg;
        this.bad = bad;
        this.badBg = badBg;
        this.none = none;
    }

    /**
     * All seven colours are compared as Color values. A new field needs matching changes here, in
     * hashCode and in toString.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StatusPalette)) {
            return false;
        }
        StatusPalette other = (StatusPalette) o;
        if (!Color.equals_impl0(ok, other.ok)) {
            return false;
        }
        if (!Color.equals_impl0(okBg, other.okBg)) {
            return false;
        }
        if (!Color.equals_impl0(soon, other.soon)) {
            return false;
        }
        if (!Color.equals_impl0(soonBg, other.soonBg)) {
            return false;
        }
        if (!Color.equals_impl0(bad, other.bad)) {
            return false;
        }
        if (!Color.equals_impl0(badBg, other.badBg)) {
            return false;
        }
        if (!Color.equals_impl0(none, other.none)) {
            return false;
        }
        return true;
    }

    /**
     * Folds with multiplier 31, in field order: ((hash(ok)*31 + hash(okBg))*31 + hash(soon))... +
     * hash(none). Int overflow wraps silently, which is harmless for hashing.
     */
    @Override
    public final int hashCode() {
        int result = Long.hashCode(ok) * 31;
        result = (result + Long.hashCode(okBg)) * 31;
        result = (result + Long.hashCode(soon)) * 31;
        result = (result + Long.hashCode(soonBg)) * 31;
        result = (result + Long.hashCode(bad)) * 31;
        result = (result + Long.hashCode(badBg)) * 31;
        return Long.hashCode(none) + result;
    }

    @Override
    public final String toString() {
        return new StringBuilder("StatusPalette(ok=").append(Color.toString_impl(ok))
                .append(", okBg=").append(Color.toString_impl(okBg))
                .append(", soon=").append(Color.toString_impl(soon))
                .append(", soonBg=").append(Color.toString_impl(soonBg))
                .append(", bad=").append(Color.toString_impl(bad))
                .append(", badBg=").append(Color.toString_impl(badBg))
                .append(", none=").append(Color.toString_impl(none))
                .append(")").toString();
    }
}
