package com.bralevo.middle.model.config.lobby.style

import com.bralevo.unified.commons.model.OrderedJSONObject
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlin.reflect.KProperty
import kotlin.reflect.full.declaredMemberProperties

/**
 * Base style whose unset values can be filled from a parent style (by reflection) or from a shared
 * style.
 */
open class Style : FilteredItem {

    companion object

    // An empty value is replaced by the parent style's value; without one,
    // Boolean and Int types fall back to false and 0.
    protected inline fun <reified T : OrderedJSONObject<*>> getValue(field: T, prop: KProperty<*>): T {
        var value: T = field
        if (value.size() == 0) {
            val parentValue = getParentStyleValue<T>(parentStyle, prop.name)
            // A parent value with no entries counts as absent, so an empty parent never replaces
            // an empty child.
            if (parentValue == null || parentValue.size() <= 0) {
                try {
                    // T is reified, so its class name picks the fallback; any other type keeps the
                    // empty field unchanged.
                    when (T::class.qualifiedName) {
                        Boolean::class.qualifiedName -> value = false as T
                        Int::class.qualifiedName -> value = 0 as T
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            } else {
                value = parentValue
            }
        }
        return value
    }

    // A null value is replaced by the parent style's value, then by the given
    // default, then by false or 0 for Boolean and Int types.
    protected inline fun <reified T : Any> getValue(field: T?, prop: KProperty<*>, allowDefault: T? = null): T? {
        var value: T? = field
        if (value == null) {
            val parentValue = getParentStyleValue<T>(parentStyle, prop.name)
            // The parent wins over allowDefault; allowDefault is used only when the parent has no
            // value.
            if (parentValue == null) {
                if (allowDefault != null) {
                    value = allowDefault
                } else {
                    try {
                        when (T::class.qualifiedName) {
                            Boolean::class.qualifiedName -> value = false as T
                            Int::class.qualifiedName -> value = 0 as T
                        }
                    } catch (e: Exception) {
                        Logger.e(e.message)
                    }
                }
            } else {
                value = parentValue
            }
        }
        // For types other than Boolean and Int, a value still null here falls back to
        // allowDefault, which may itself be null.
        return value ?: allowDefault
    }

    // Reads the named property of the given style by reflection; null when the
    // style is null or the property can't be found or read.
    protected fun <R> getParentStyleValue(style: Style?, propertyName: String): R? {
        var result: Any? = null
        try {
            // first() throws when no property has this name; the catch turns that, and any failure
            // to read, into null.
            style?.javaClass?.kotlin?.declaredMemberProperties
                ?.first { it.name == propertyName }?.let {
                result = it.get(style)
            }
        } catch (e: Exception) {}
        // R is not reified, so this cast is unchecked and a wrongly typed value surfaces only
        // where the caller uses it.
        return result as? R
    }

    /**
     * Fills only fields still unset here; fields that already hold a value keep it. Calling this
     * with several shared styles gives priority to the first one applied.
     */
    protected open fun applySharedValues(sharedStyle: Style) {
        if (viewImage == null) viewImage = sharedStyle.viewImage
        if (backgroundColor == null) backgroundColor = sharedStyle.backgroundColor
        if (buttonSelectedColor == null) buttonSelectedColor = sharedStyle.buttonSelectedColor
        if (fontName == null) fontName = sharedStyle.fontName
        if (textColor == null) textColor = sharedStyle.textColor
        if (buttonFontColorHighlighted == null) buttonFontColorHighlighted =
            sharedStyle.buttonFontColorHighlighted
        // textSize must be non-null or this throws; zero or negative counts as unset, e.g. 0 takes
        // the shared size.
        if (textSize!! <= 0) textSize = sharedStyle.textSize
        // false counts as unset, so a shared true always wins; these flags can only be turned on
        // here, never forced off.
        if (!isTextAllCaps!!) isTextAllCaps = sharedStyle.isTextAllCaps
        if (!isNoElevation!!) isNoElevation = sharedStyle.isNoElevation
        if (buttonImage == null) buttonImage = sharedStyle.buttonImage
        if (buttonImagePressed == null) buttonImagePressed = sharedStyle.buttonImagePressed
        if (buttonImageSelected == null) buttonImageSelected = sharedStyle.buttonImageSelected
        if (buttonImageActivated == null) buttonImageActivated = sharedStyle.buttonImageActivated
        if (labelColorPressed == null) labelColorPressed = sharedStyle.labelColorPressed
        if (labelColorActivated == null) labelColorActivated = sharedStyle.labelColorActivated
        if (text == null) text = sharedStyle.text
        if (url == null) url = sharedStyle.url
        if (imageUrlPressed == null) imageUrlPressed = sharedStyle.imageUrlPressed
        if (imageUrlActivated == null) imageUrlActivated = sharedStyle.imageUrlActivated
        if (textColor == null) textColor = sharedStyle.textColor
        if (textFieldHintColor == null) textFieldHintColor = sharedStyle.textFieldHintColor
        if (borderColor == null) borderColor = sharedStyle.borderColor
        if (textFieldImageLeft == null) textFieldImageLeft = sharedStyle.textFieldImageLeft
        if (textFieldImageRight == null) textFieldImageRight = sharedStyle.textFieldImageRight
        if (imageUrlLand == null) imageUrlLand = sharedStyle.imageUrlLand
        if (imageUrlLandPressed == null) imageUrlLandPressed = sharedStyle.imageUrlLandPressed
        if (imageUrlLandActivated == null) imageUrlLandActivated = sharedStyle.imageUrlLandActivated
        if (switchBackgroundUnselectedColor == null) switchBackgroundUnselectedColor =
            sharedStyle.switchBackgroundUnselectedColor
        if (switchBackgroundColor == null) switchBackgroundColor =
            sharedStyle.switchBackgroundColor
        if (switchColor == null) switchColor = sharedStyle.switchColor
        if (switchColorTint == null) switchColorTint = sharedStyle.switchColorTint
        if (seekBarThumbColor == null) seekBarThumbColor = sharedStyle.seekBarThumbColor
        if (seekBarThumbDisabledColor == null) seekBarThumbDisabledColor =
            sharedStyle.seekBarThumbDisabledColor
        if (seekBarProgressColor == null) seekBarProgressColor = sharedStyle.seekBarProgressColor
        // Builds a new GradientStyle from the shared one instead of assigning the shared
        // reference.
        if (gradientStyle == null && sharedStyle.gradientStyle != null) {
            gradientStyle = GradientStyle(sharedStyle.gradientStyle!!)
        }
        if (gradientStylePressed == null && sharedStyle.gradientStylePressed != null) {
            gradientStylePressed = GradientStyle(sharedStyle.gradientStylePressed!!)
        }
        if (gradientStyleSelected == null && sharedStyle.gradientStyleSelected != null) {
            gradientStyleSelected = GradientStyle(sharedStyle.gradientStyleSelected!!)
        }
        if (buttonLeftIcon == null) buttonLeftIcon = sharedStyle.buttonLeftIcon
        if (buttonRightIcon == null) buttonRightIcon = sharedStyle.buttonRightIcon
        if (buttonBorderPressedColor == null) buttonBorderPressedColor =
            sharedStyle.buttonBorderPressedColor
        if (progressOuterCircleColor == null) progressOuterCircleColor =
            sharedStyle.progressOuterCircleColor
        if (progressInnerCircleColor == null) progressInnerCircleColor =
            sharedStyle.progressInnerCircleColor
        if (progressActiveColor == null) progressActiveColor = sharedStyle.progressActiveColor
        if (progressInactiveColor == null) progressInactiveColor =
            sharedStyle.progressInactiveColor
        if (progressPlayImageUrl == null) progressPlayImageUrl =
            sharedStyle.progressPlayImageUrl
        if (progressColor == null) progressColor = sharedStyle.progressColor
        if (progressAnimationUmageUrl == null) progressColor = sharedStyle.progressAnimationUmageUrl
        // genericSize must be non-null or this throws; zero or negative counts as unset.
        if (genericSize!! <= 0) {
            genericSize = sharedStyle.genericSize
        }
    }

    /**
     * Copies only the label text fields: color, pressed color, font name, size, bold and font. All
     * other fields keep a fresh Style's defaults.
     */
    fun toSimpleLabelStyle(): Style {
        val res = Style()
        res.textColor = this.textColor
        res.labelColorPressed = this.labelColorPressed
        res.fontName = this.fontName
        res.textSize = this.textSize
        res.isTextBold = this.isTextBold
        res.font = this.font
        return res
    }

    /**
     * Runtime retention keeps the annotation visible to reflection at run time.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class EmptyExplanationType
}
