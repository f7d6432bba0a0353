/*
 * Wraps an XML pull parser while vector attributes are read. Each read is delegated to
 * BrushResources or the TypedArray, and that array's changing-configuration bits are then OR-ed
 * into config. The accumulated config therefore covers every configuration change that affects any
 * value read so far, and addConfig never clears a bit. equals, hashCode and toString all use both
 * the parser and config, so two wrappers of one parser stop being equal once their reads add
 * different bits.
 */
package app.vector

import android.content.res.Resources
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.util.AttributeSet
import player.BrushResources
import player.BrushSpec
import org.xmlpull.v1.XmlPullParser

class VectorParser(xmlParser: XmlResourceParser) {
    val xmlParser: XmlPullParser = xmlParser
    /**
     * Bitmask of changing configurations; it starts at 0, and addConfig only ever adds bits to it.
     */
    var config = 0

    fun readBrush(a: TypedArray, theme: Resources.Theme?, name: String, type: Int): BrushSpec {
        val brush = BrushResources.readBrush(a, xmlParser, theme, name, type)
        addConfig(a.changingConfigurations)
        return brush
    }

    fun readFloat(a: TypedArray, name: String, type: Int, defaultValue: Float): Float {
        val float = BrushResources.readFloat(a, xmlParser, name, type, defaultValue)
        addConfig(a.changingConfigurations)
        return float
    }

    fun readInt(a: TypedArray, name: String, type: Int, defaultValue: Int): Int {
        val int = BrushResources.readInt(a, xmlParser, name, type, defaultValue)
        addConfig(a.changingConfigurations)
        return int
    }

    fun readString(a: TypedArray, type: Int): String? {
        val string = a.getString(type)
        addConfig(a.changingConfigurations)
        return string
    }

    fun obtainAttributes2(
        res: Resources, theme: Resources.Theme?,
        set: AttributeSet, attrs: IntArray,
    ): TypedArray {
        val obtainAttributes = BrushResources.obtainAttributes(res, theme, set, attrs)
        // The TypedArray is returned to the caller without being recycled here.
        addConfig(obtainAttributes.changingConfigurations)
        return obtainAttributes
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VectorParser) return false

        if (xmlParser != other.xmlParser) return false
        return config == other.config
    }

    // Accumulates the changing configurations of all read attributes.
    fun addConfig(configs: Int) {
        // Example: config 0x1 with configs 0x4 gives 0x5; passing 0x4 again leaves it at 0x5.
        config = config or configs
    }

    override fun hashCode(): Int {
        var result = xmlParser.hashCode()
        // Combines the same two fields that equals compares, so equal parsers hash alike.
        result = 31 * result + config.hashCode()
        return result
    }

    override fun toString(): String =
        buildString {
            append("AndroidVectorParser")
            append("(xmlParser=")
            append(xmlParser)
            append(", config=")
            append(config)
            append(')')
        }
}
