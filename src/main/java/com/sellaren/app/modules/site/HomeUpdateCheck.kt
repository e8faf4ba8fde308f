package com.sellaren.app.modules.site

/**
 * Проверка обновления с главного экрана.
 */
internal suspend fun homeUpdateCheck(content: SiteContent) =
    Updates.check(content.update_url, newest = false)
