package com.sellaren.app

import com.sellaren.app.modules.diary.DiaryModule
import com.sellaren.app.modules.matches.MatchesModule
import com.sellaren.app.modules.odds.OddsModule
import com.sellaren.app.modules.site.SiteModule

/** The active modules in tab order; the first one holds the start screen. */
object Generated {
    val modules: List<AppModule> = listOf(SiteModule, MatchesModule, OddsModule, DiaryModule)
}
