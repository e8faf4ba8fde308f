package com.sellaren.app.modules.site

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Офферы сайта:
//   items   — текущий список офферов.
//   pick(p) — первый оффер из items, подходящий под плейсмент/гео/язык/срок.
//   load()  — догружает офферы по сети с кешем в SharedPreferences.
object Offers {
    private const val PREFS = "site_offers"
    @JvmStatic
    val items: MutableState<List<Offer>> = mutableStateOf<List<Offer>>(emptyList(), neverEqualPolicy())
    /**
     * Kept only in memory, so the first load() of each process fetches even when the cache is
     * fresh.
     */
    private var loadedAt = 0L

    // ГЕО БЕЗ РАЗРЕШЕНИЙ: SIM→сеть→локаль телефона; пусто = страна неизвестна.
    @Suppress("DEPRECATION")
    @JvmStatic
    fun country(ctx: Context): String {
        val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A blank SIM or network value fails the length check and falls through to the next
        // source; "us" becomes "US".
        return listOfNotNull(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { it.length == 2 }
            ?.uppercase() ?: ""
    }

    // true = json валиден. Битый/неполный не теряет прежнюю афишу.
    @JvmStatic
    fun parse(s: String): Boolean = try {
        // Empty input parses to null, and the NPE that follows is caught, so it returns false and
        // items stay unchanged.
        val f = Gson().fromJson(s, OffersFile::class.java)
        // A valid file with no items still replaces the list with an empty one.
        items.value = (f.items ?: emptyList()).filter { it.id.isNotBlank() }
        true
    } catch (_: Throwable) { false }

    // Первый подходящий оффер для плейсмента приложения.
    // Совпадение: https-ссылка → плейсмент → страна → запрет → langs → срок.
    // Нет подходящего = null.
    @JvmStatic
    fun pick(placement: String, country: String): Offer? {
        // Epoch seconds, like until; an offer whose until equals now is already expired.
        val now = System.currentTimeMillis() / 1000
        val lang = Locale.getDefault().language
        // List order is the priority: the first match wins.
        return items.value.firstOrNull { o ->
            o.url.startsWith("https://") &&
            (o.placements.isNullOrEmpty() || placement in o.placements) &&
            (o.countries.isNullOrEmpty() || country in o.countries) &&
            (o.exclude.isNullOrEmpty() || country !in o.exclude) &&
            (o.langs.isNullOrEmpty() || lang in o.langs) &&
            (o.until == null || o.until > now)
        }
    }

    // GET с таймаутами 8 с; null при ошибке или ответе не 200.
    private suspend fun fetch(url: String): String? = withContext(Dispatchers.IO) {
        try {
            val c = (URL(SiteLinks.local(url)).openConnection() as HttpURLConnection).apply {
                connectTimeout = 8000
                readTimeout = 8000
                useCaches = false
                setRequestProperty("user-agent", System.getProperty("http.agent") + " SellaRenApp/1.1.1")
            }
            try {
                if (c.responseCode == 200) c.inputStream.bufferedReader().readText() else null
            } finally { c.disconnect() }
        } catch (_: Throwable) { null }
    }

    // TTL освежения афиши: 30 минут.
    private const val TTL_MS = 30 * 60_000L

    suspend fun load(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        // Под Robolectric сеть не трогаем.
        if (Build.FINGERPRINT == "robolectric") return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Кеш поднимаем ПЕРВЫМ: холодный старт без сети всё равно с плашками.
        if (items.value.isEmpty()) prefs.getString("json", null)?.let { parse(it) }
        // Свежо — ничего не качаем, показ уже из кеша.
        if (System.currentTimeMillis() - loadedAt < TTL_MS) return
        // Параметры клиента для запроса по source: страна и язык локали.
        val qp = "placement=all&country=${country(context)}&lang=${Locale.getDefault().language}&app=3"
        val src = fetch(url) ?: return
        val f = try { Gson().fromJson(src, OffersFile::class.java) } catch (_: Throwable) { null }
            ?: return
        // source есть → догружаем по нему с параметрами клиента; любой сбой =
        // возврат, остаётся прежняя афиша.
        val offersSrc = if (!f.source.isNullOrBlank() && f.source.startsWith("https://")) {
            val sep = if ('?' in f.source) '&' else '?'
            fetch("${f.source}$sep$qp") ?: return
        } else src
        if (parse(offersSrc)) {
            // Следующий запуск покажет мгновенно из кеша, не дожидаясь сети.
            prefs.edit().putString("json", offersSrc).apply()
            // Set only after a successful parse, so a failed fetch retries on the next call.
            loadedAt = System.currentTimeMillis()
        }
    }
}
