package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.Filter
import com.bralevo.unified.commons.model.filter.FilteredItem
import com.bralevo.unified.utils.Logger

/**
 * Config model for a lobby style, filled in by Gson from the serialized names below. Almost every
 * property reads its own value first and falls back to the parent style when its own value is
 * null. A getter then returns, in order: its own non-null value, else a non-null parent value,
 * else a type default for Boolean properties, else null.
 */
open class Style : FilteredItem {

    /**
     * Gson writes the backing field directly and does not go through this getter. Deserialized
     * state therefore holds only the values this style declares itself, and parent fallback
     * happens at read time. A change to the parent later changes what this getter returns.
     */
    @SerializedName("dimension:height")
    var height: String? = null
        get() {
            // Only a null field triggers fallback. An empty string is a real value and hides the
            // parent's value.
            if (field == null) {
                // The property name is passed as a string key, taken from the property reference
                // rather than a literal. Renaming the Kotlin property changes the key, and any
                // parent lookup that matches on that name must agree with it. The serialized name
                // in the annotation does not affect this key.
                val parentValue = getParentStyleValue<String>(parentStyle, ::height.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // The switch is on the property's own type name, which is fixed at compile
                    // time. For a String property neither branch matches, so this step returns
                    // nothing and the getter falls through to the null field. Only the Boolean
                    // properties get a non-null default from this step.
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    // Anything thrown by the default step is logged and swallowed, so a read never
                    // fails here. The getter then returns the field, which is null on this path.
                    Logger.e(e.message)
                }
            }
            // The field is reached either when it is non-null, its own value winning over any
            // parent, or when every fallback yielded nothing, in which case it returns null.
            return field
        }

    @SerializedName("dimension:width")
    var width: String? = null
        get() {
            if (field == null) {
                // Width follows the same own-then-parent order as height. When neither is set the
                // result is null, with no numeric default, since the property is a String.
                val parentValue = getParentStyleValue<String>(parentStyle, ::width.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:left")
    var dimensionLeft: String? = null
        get() {
            if (field == null) {
                // Position values inherit one property at a time. A style may set left itself and
                // still take top, right and bottom from the parent.
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:top")
    var dimensionTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:right")
    var dimensionRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:bottom")
    var dimensionBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::dimensionBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_left")
    var paddingLeft: String? = null
        get() {
            if (field == null) {
                // Padding sides inherit one at a time. For example, a style that sets only
                // padding_left still takes padding_top, padding_right and padding_bottom from the
                // parent.
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_top")
    var paddingTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_right")
    var paddingRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:padding_bottom")
    var paddingBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::paddingBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:margin_left")
    var marginLeft: String? = null
        get() {
            if (field == null) {
                // Margin sides inherit one at a time. Setting one side does not stop the other
                // sides from coming from the parent.
                val parentValue = getParentStyleValue<String>(parentStyle, ::marginLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:margin_top")
    var marginTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::marginTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:margin_right")
    var marginRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::marginRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:margin_bottom")
    var marginBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::marginBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The override keeps the FilteredItem contract but adds parent fallback. A style with no
     * filter of its own is filtered by the parent's filter when the parent has one.
     */
    @SerializedName("filter:filter_")
    override var filter: Filter? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<Filter>(parentStyle, ::filter.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // Filter matches neither branch, so with no own or parent filter the getter
                    // returns null. Filtering code must handle that case.
                    when (Filter::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Filter?
                        Int::class.qualifiedName -> return 0 as Filter?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The Boolean fallback below means this property reads false whenever neither this style nor
     * the parent sets it.
     */
    @SerializedName("boolean:is_oriented")
    var isOriented: Boolean? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<Boolean>(parentStyle, ::isOriented.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // Here the type tested is Boolean, so the first branch always matches. An
                    // unset isOriented with no parent value reads as false, never null, even
                    // though the declared type is nullable.
                    when (Boolean::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Boolean?
                        Int::class.qualifiedName -> return 0 as Boolean?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_width")
    var orientationLandscapeWidth: String? = null
        get() {
            if (field == null) {
                // The landscape dimensions are separate keys from the plain width and height. When
                // unset they fall back only to the parent's landscape value, not to this style's
                // own width.
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeWidth.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_height")
    var orientationLandscapeHeight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeHeight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_top")
    var orientationLandscapeTop: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeTop.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_bottom")
    var orientationLandscapeBottom: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeBottom.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_left")
    var orientationLandscapeLeft: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("dimension:orientation_landscape_right")
    var orientationLandscapeRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::orientationLandscapeRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The JSON value is a string, but the property type is Alignment. Gson must map that string to
     * an Alignment when the document is read.
     */
    @SerializedName("string:text_alignment")
    var textAlignment: Alignment? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<Alignment>(parentStyle, ::textAlignment.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // Alignment matches neither branch, so there is no default value. An unset
                    // alignment with no parent value is null.
                    when (Alignment::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Alignment?
                        Int::class.qualifiedName -> return 0 as Alignment?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The serialized name is tint_selected while the property is named switchColorTint. The parent
     * lookup uses the Kotlin name, not the JSON name.
     */
    @SerializedName("color:tint_selected")
    var switchColorTint: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::switchColorTint.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * This property has no custom getter. It never falls back to the parent style and stays null
     * unless this style sets it itself.
     */
    @SerializedName("color:border_pressed")
    var buttonBorderPressedColor: String? = null

    /**
     * The JSON key is radius and the property is buttonRadius. The parent lookup key is
     * "buttonRadius".
     */
    @SerializedName("dimension:radius")
    var buttonRadius: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::buttonRadius.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * Color values are kept as raw strings. Nothing here parses or checks their format, so a
     * malformed value is passed on as is.
     */
    @SerializedName("color:text")
    var textColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::textColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * Both the declared text_all_caps value and the inherited value go through the same null-only
     * check. An explicit false here overrides a true in the parent.
     */
    @SerializedName("boolean:text_all_caps")
    var isTextAllCaps: Boolean? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<Boolean>(parentStyle, ::isTextAllCaps.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // The type tested is Boolean, so an unset isTextAllCaps with no parent value
                    // resolves to false rather than null. Callers cannot tell "explicitly false"
                    // from "not configured" through this getter.
                    when (Boolean::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Boolean?
                        Int::class.qualifiedName -> return 0 as Boolean?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The thumb color and the disabled thumb color inherit on their own. Setting one does not
     * supply the other.
     */
    @SerializedName("color:thumb")
    var seekBarThumbColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarThumbColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("color:thumb_disabled")
    var seekBarThumbDisabledColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarThumbDisabledColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The progress color is inherited on its own, separately from the thumb colors.
     */
    @SerializedName("color:seekbar_progress")
    var seekBarProgressColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::seekBarProgressColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The hint color falls back to the parent's hint color only, never to textColor.
     */
    @SerializedName("color:text_hint")
    var textFieldHintColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldHintColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The border color is inherited. The pressed border color has no getter and is not inherited.
     */
    @SerializedName("color:border")
    var borderColor: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::borderColor.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * An explicit false in this style hides a true in the parent, because only null triggers
     * fallback.
     */
    @SerializedName("boolean:secured")
    var isTextFieldSecured: Boolean? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<Boolean>(parentStyle, ::isTextFieldSecured.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    // The type tested is Boolean, so an unset isTextFieldSecured with no parent
                    // value reads as false. A field is therefore treated as not secured unless
                    // this style or a parent says otherwise.
                    when (Boolean::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as Boolean?
                        Int::class.qualifiedName -> return 0 as Boolean?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The input type is a free-form string, and no allowed values are checked here. An unset value
     * with no parent value is null.
     */
    @SerializedName("string:text_input_type")
    var textFieldInputType: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldInputType.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    /**
     * The left and right images inherit separately. A style may replace one and keep the parent's
     * other.
     */
    @SerializedName("string:image_left")
    var textFieldImageLeft: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldImageLeft.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

    @SerializedName("string:image_right")
    var textFieldImageRight: String? = null
        get() {
            if (field == null) {
                val parentValue = getParentStyleValue<String>(parentStyle, ::textFieldImageRight.name)
                if (parentValue != null) {
                    return parentValue
                }
                try {
                    when (String::class.qualifiedName) {
                        Boolean::class.qualifiedName -> return false as String?
                        Int::class.qualifiedName -> return 0 as String?
                    }
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            return field
        }

}
