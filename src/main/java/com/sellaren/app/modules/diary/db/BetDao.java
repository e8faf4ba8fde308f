package com.sellaren.app.modules.diary.db;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Each Object method runs as a suspend call and may return the suspension marker instead of its
 * result.
 */
public interface BetDao {
    Object insert(Bet bet, Continuation cont);

    Object update(Bet bet, Continuation cont);

    Object delete(Bet bet, Continuation cont);

    /**
     * The Flow emits the bets again whenever the table changes.
     */
    Flow all();

    Object allOnce(Continuation cont);

    Object byId(long id, Continuation cont);
}
