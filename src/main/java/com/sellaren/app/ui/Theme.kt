/*
 * Builds the app's Material 3 theme. BrandTheme reads the brand colour resources and the theme
 * mode preference, derives a dark or light colour scheme from them, provides a status palette
 * through LocalStatus, and wraps the content in MaterialTheme. That MaterialTheme gets typography
 * from bakedType and rounded shapes scaled from one radius. The typography comes from family,
 * which turns the weights in W into downloadable Open Sans fonts fetched through the Google Play
 * services provider. LocalSpacing and LocalStatus are static composition locals, and their
 * defaults apply when no provider sits above the reader.
 */
package com.sellaren.app.ui

import android.content.res.Configuration
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.sellaren.app.Prefs
import com.sellaren.app.R

// Google Play services downloadable-fonts provider.
val provider = GoogleFont.Provider(
    providerAuthority = "com.google.android.gms.fonts",
    providerPackage = "com.google.android.gms",
    certificates = R.array.com_google_android_gms_fonts_certs,
)

// Weights requested for the downloadable font family.
val W = arrayOf(
    FontWeight.Normal, FontWeight.Medium, FontWeight.SemiBold,
    FontWeight.Bold, FontWeight.ExtraBold,
)

/**
 * Static local: changing the provided value recomposes the whole provided subtree, not only the
 * places that read it.
 */
val LocalSpacing = staticCompositionLocalOf { Spacing() }
/**
 * BrandTheme overrides this only in dark mode. In light mode it re-provides whatever value is
 * already current, so a palette from an outer provider passes through unchanged.
 */
val LocalStatus = staticCompositionLocalOf { StatusPalette() }

/**
 * Creates one Font per requested weight, all naming the same Open Sans family and provider, so
 * each TextStyle resolves to the closest listed weight. At least one weight is needed, since
 * FontFamily rejects an empty font list.
 */
fun family(vararg weights: FontWeight) = FontFamily(
    weights.map { w -> Font(googleFont = GoogleFont("Open Sans"), fontProvider = provider, weight = w) },
)

/** Headline/title roles and body/label roles, each built on the downloadable family. */
private fun bakedType(): Typography {
    // Both families are built from the same five weights in W, so heading and body roles differ
    // only by size, weight and letter spacing. Every fontWeight used below is one of those five.
    val headingFamily = family(*W)
    val bodyFamily = family(*W)
    return Typography(
        headlineLarge = TextStyle(fontFamily = headingFamily, fontSize = 32.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.5).sp),
        headlineMedium = TextStyle(fontFamily = headingFamily, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.5).sp),
        headlineSmall = TextStyle(fontFamily = headingFamily, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.3).sp),
        titleLarge = TextStyle(fontFamily = headingFamily, fontSize = 18.sp, fontWeight = FontWeight.Bold),
        titleMedium = TextStyle(fontFamily = headingFamily, fontSize = 17.sp, fontWeight = FontWeight.Bold),
        titleSmall = TextStyle(fontFamily = bodyFamily, fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
        bodyLarge = TextStyle(fontFamily = bodyFamily, fontSize = 16.sp, fontWeight = FontWeight.Normal),
        bodyMedium = TextStyle(fontFamily = bodyFamily, fontSize = 14.sp, fontWeight = FontWeight.Normal),
        bodySmall = TextStyle(fontFamily = bodyFamily, fontSize = 13.sp, fontWeight = FontWeight.Normal),
        labelLarge = TextStyle(fontFamily = bodyFamily, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
        labelMedium = TextStyle(fontFamily = bodyFamily, fontSize = 13.sp, fontWeight = FontWeight.SemiBold),
        labelSmall = TextStyle(fontFamily = bodyFamily, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, letterSpacing = 0.3.sp),
    )
}

/**
 * Brand theme. Primary and secondary come from the brand colour
 * resources; the theme mode preference ("dark", "light" or anything
 * else for the system setting) picks the dark or light scheme.
 */
@Composable
fun BrandTheme(content: @Composable () -> Unit) {
    val primary = colorResource(R.color.brand_primary)
    val accent = colorResource(R.color.brand_accent)
    // Any value other than the two literals, including an unset or unknown one, follows the
    // system. UI_MODE_NIGHT_MASK isolates the night bits, and only UI_MODE_NIGHT_YES counts as
    // dark, so UI_MODE_NIGHT_UNDEFINED gives the light scheme.
    val dark = when (Prefs.themeMode.value) {
        "dark" -> true
        "light" -> false
        else -> (LocalConfiguration.current.uiMode and
            Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
    // The dark primary blends 25% white over the brand colour forced opaque, so it does not depend
    // on the resource's alpha. Each channel becomes 0.25 + 0.75 × c, so a channel of 0.4 lands at
    // 0.55. The dark secondaryContainer takes a similar blend at 24% opacity over the dark surface
    // colour.
    val scheme = if (dark) darkColorScheme(
        // Primary is a lightened rendering of the brand colour.
        primary = Color.White.copy(alpha = 0.25f)
            .compositeOver(primary.copy(alpha = 1f)),
        onPrimary = Color(0xFF0E1110),
        secondary = accent,
        onSecondary = Color(0xFF231A00),
        // Faint wash of the lightened brand colour over the surface.
        secondaryContainer = Color.White.copy(alpha = 0.25f)
            .compositeOver(primary)
            .copy(alpha = 0.24f)
            .compositeOver(Color(0xFF1B1E1D)),
        onSecondaryContainer = Color(0xFFE6E8E6),
        background = Color(0xFF121413),
        onBackground = Color(0xFFE6E8E6),
        surface = Color(0xFF1B1E1D),
        onSurface = Color(0xFFE6E8E6),
        surfaceVariant = Color(0xFF242826),
        onSurfaceVariant = Color(0xFFA9B0AC),
        outline = Color(0xFF3A403D),
        outlineVariant = Color(0xFF2C312F),
    ) else lightColorScheme(
        primary = primary,
        onPrimary = Color.White,
        secondary = accent,
        onSecondary = Color(0xFF3A2A00),
        // Faint brand tint over white.
        secondaryContainer = primary.copy(alpha = 0.14f)
            .compositeOver(Color.White),
        onSecondaryContainer = Color(0xFF1E211F),
        background = Color(0xFFF4F2EE),
        onBackground = Color(0xFF1E211F),
        surface = Color.White,
        onSurface = Color(0xFF1E211F),
        surfaceVariant = Color.White,
        onSurfaceVariant = Color(0xFF5C635F),
        outline = Color(0xFFDCD7CC),
        outlineVariant = Color(0xFFECE8DF),
    )
    // Dark mode supplies its own status colours; light mode keeps the default palette.
    val status = if (dark) StatusPalette(
        Color(0xFF5CC98D),
        Color(0xFF1C2E24),
        Color(0xFFE2B33C),
        Color(0xFF332B14),
        Color(0xFFF07F78),
        Color(0xFF3A1D1B),
        Color(0xFF7D847F),
    ) else LocalStatus.current
    // The status palette is provided around MaterialTheme, so all content sees it alongside the
    // chosen colour scheme.
    CompositionLocalProvider(
        LocalStatus provides status,
    ) {
        val radius = 16.dp
        // Shapes scale from one radius: small is 0.6 × 16 = 9.6dp, medium 16dp, and large 16 ×
        // 1.25 = 20dp. bakedType() runs on every recomposition of BrandTheme, building fresh font
        // families and text styles each time.
        MaterialTheme(colorScheme = scheme, typography = bakedType(), shapes = Shapes(
            small = RoundedCornerShape(0.6f * radius),
            medium = RoundedCornerShape(radius),
            large = RoundedCornerShape(radius * 1.25f),
        ), content = content)
    }
}
