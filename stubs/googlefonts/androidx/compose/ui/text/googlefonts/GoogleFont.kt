/*
 * Stand-in for androidx.compose.ui:ui-text-google-fonts, which no registry serves: the three
 * members the app calls. Instead of asking Play services for the family, it loads the font that
 * the app ships in res/font under the family's name ("Open Sans" -> R.font.open_sans).
 */
package androidx.compose.ui.text.googlefonts

import android.content.Context
import android.graphics.Typeface
import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

class GoogleFont(val name: String) {
    class Provider(val providerAuthority: String, val providerPackage: String, val certificates: Int)
}

fun Font(googleFont: GoogleFont, fontProvider: GoogleFont.Provider, weight: FontWeight = FontWeight.W400): Font =
    BundledFont(googleFont.name, weight)

private class BundledFont(val familyName: String, override val weight: FontWeight) : AndroidFont(
    FontLoadingStrategy.Blocking, BundledFontLoader, FontVariation.Settings(weight, FontStyle.Normal),
) {
    override val style: FontStyle = FontStyle.Normal
}

private object BundledFontLoader : AndroidFont.TypefaceLoader {
    override fun loadBlocking(context: Context, font: AndroidFont): Typeface? {
        val name = (font as BundledFont).familyName.lowercase().replace(' ', '_')
        val id = context.resources.getIdentifier(name, "font", context.packageName)
        return if (id == 0) null else Typeface.create(context.resources.getFont(id), font.weight.weight, false)
    }

    override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface? = loadBlocking(context, font)
}
