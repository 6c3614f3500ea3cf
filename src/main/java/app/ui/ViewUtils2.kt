/*
 * Groups view-related helpers: copying an asset out to storage, looking up colors across API
 * levels, a heap-based memory factor, loading fonts, filling a TextView from a raw resource, and
 * storing a per-catalog price coefficient in preferences. resolveFont and loadTypeface share
 * typefaceCache with setDefaultFont; the first two key it by font name and setDefaultFont by
 * absolute file path.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import app.preferences.Preferences
import app.provider.PreferencesFactory
import com.talrerel.quadenix.android.casabianca.R
import com.talrerel.quadenix.core.model.objects.server.Catalog
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import org.apache.commons.io.FileUtils

object ViewUtils2 {

    fun extractAsset(context: Context, assetsPath: String): File? {
        val assetsDir = File(
            PreferencesFactory.rootDirectory(context),
            "assets"
        )
        // Copies the asset to the same relative path under root/assets, so fonts/a.ttf lands at
        // root/assets/fonts/a.ttf, and returns null if the directory can't be created or the copy
        // throws IOException.
        if (assetsDir.exists() || assetsDir.mkdirs()) {
            val file = File(assetsDir, assetsPath)
            return try {
                FileUtils.copyInputStreamToFile(context.assets.open(assetsPath), file)
                if (file.exists()) file else null
            } catch (ignored: IOException) {
                null
            }
        }
        return null
    }

    /**
     * Get color int from resources in a compatible way.
     */
    @SuppressLint("NewApi")
    @ColorInt
    fun getColorCompat(context: Context, colorResource: Int): Int = if (Build.VERSION.SDK_INT >= 23) {
        context.getColor(colorResource)
    } else {
        context.resources.getColor(colorResource)
    }

    // Determination of memory factor:
    val memoryFactor = with(Runtime.getRuntime().maxMemory()) {
        // Computed once, when the object initializes, from the heap limit in MiB: 16 gives 0.6, 20
        // gives 0.8, and anything above 24 gives 1.
        val maxMemory = (this / 1024 / 1024).toInt()
        when {
            maxMemory <= 16 -> 0.6f
            maxMemory <= 24 -> 0.8f
            else -> 1f
        }
    }

    val typefaceCache = HashMap<String, Typeface>()

    fun resolveFont(context: Context, attributes: AttributeSet?, defaultFont: String?): Typeface? {
        var fontName: String? = defaultFont
        // Try to get font name from attributes:
        if (attributes != null) {
            val a = context.obtainStyledAttributes(attributes, R.styleable.View)
            // When the attribute at index 2 of R.styleable.View is set, it overrides defaultFont,
            // and the typed array is recycled once it has been read.
            fontName = a.getString(2) ?: fontName
            a.recycle()
        }
        return loadTypeface(context, fontName)
    }

    fun loadTypeface(context: Context, name: String?): Typeface? {
        if (name.isNullOrEmpty()) {
            return null
        }
        // A typeface is created from assets/fonts/<name> once per name, and later calls return the
        // cached instance.
        var typeface: Typeface? = typefaceCache[name]
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.assets, "fonts/$name")
            typefaceCache[name] = typeface
        }
        return typeface
    }

    /**
     * Loads a font file, keyed in typefaceCache by its path. Returns null for a null or missing
     * file.
     */
    fun setDefaultFont(file: File?): Typeface? {
        if (file == null || !file.exists()) {
            return null
        }
        // getOrPut creates the typeface only the first time a given path is seen.
        return typefaceCache.getOrPut(file.absolutePath) { Typeface.createFromFile(file) }
    }

    /**Asynchronously set text from a raw resource*/
    fun setTextFromRawResource(view: TextView, @RawRes resId: Int) {
        // The text is cleared first, and a resId of 0 leaves it empty. The resource is read on the
        // calling thread, and only the setText call is posted to the view's queue.
        view.text = ""
            if (resId != 0) {
                view.resources.openRawResource(resId).use { input ->
                    val text = input.bufferedReader().readText()
                    view.post { view.setText(text, TextView.BufferType.SPANNABLE) }
                }
            }
        }

    fun setCatalogPriceCoefficient(context: Context, catalog: Catalog, coefficient: BigDecimal?) {
        val key = Preferences.catalogKey(catalog, "CATALOG_PRICE_COEFFICIENT")
        val value: Float? = coefficient?.toFloat()
        // The coefficient is stored as a float under a catalog-specific key, or the key is removed
        // when the value is null. commit writes synchronously, and the key is then dropped from
        // both the stored and the default cache maps.
        Preferences.ensureInitialized(context, key)
        val editor = Preferences.preferences.edit()
        if (value != null) {
            editor.putFloat(key, value)
        } else {
            editor.remove(key)
        }
        editor.commit()
        // Invalidate the cached entries for this key
        Preferences.cache.storedValues.remove(key)
        Preferences.cache.defaultValues.remove(key)
    }
}
