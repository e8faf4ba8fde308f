package com.sellaren.app.modules.site

// Файл офферов.
data class OffersFile(
    val source: String? = null,   // https-url догрузки офферов с параметрами клиента
    val items: List<Offer>? = null,
)
