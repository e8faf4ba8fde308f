package com.sellaren.app.modules.site

// Оффер сайта. Отбор для слота приложения — Offers.pick():
//   • placements — плейсменты приложения (null/пусто = любой).
//   • countries  — таргет по ISO-коду страны (null/пусто = везде).
//   • exclude    — запрет по ISO-коду: null/пусто = без запретов.
//   • langs      — таргет по языку системной локали телефона; null/пусто =
//                  любой.
//   • url        — только https, иначе оффер не показывается.
//   • until      — срок действия; истёкший оффер не показывается.
data class Offer(
    val id: String = "",
    val placements: List<String>? = null,  // плейсменты (null = все)
    val countries: List<String>? = null,   // ISO таргет (null = все)
    val exclude: List<String>? = null,     // ISO запрет по стране (null = нет)
    val langs: List<String>? = null,       // язык локали телефона (null = любой)
    val title: Map<String, String>? = null,
    val text: Map<String, String>? = null,
    val button: Map<String, String>? = null,
    val url: String = "",                  // https-ссылка
    val logo: String? = null,
    val color: String? = null,
    val until: Long? = null,               // epoch сек, null = бессрочно
)
