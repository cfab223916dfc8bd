package com.bralevo.middle.model.config.lobby.style

import com.google.gson.annotations.SerializedName
import com.bralevo.unified.commons.model.filter.FilteredItem
import kotlin.reflect.KProperty0

// This file is one part of the Style class. It holds the backing fields for the
// button images, labels, icons, rounding flags and visibility flags, together with
// their accessors, which fall back to the parent style when a value is not set.
// Members declared elsewhere in the class and used here:
//   fun getParentStyle(): Style?
//   protected fun <R> getParentStyleValue(style: Style?, propertyName: String): R?
open class Style : FilteredItem {

    /**
     * Each getter passes the field's own name to the parent lookup, so renaming a field also
     * changes which parent value is read; the SerializedName key is separate and stays the same.
     */
    @SerializedName("string:image_default")
    private var buttonImageDefault: String? = null
    /**
     * An unset field falls back to the parent's value; only null counts as unset, so an empty
     * string set here still hides the parent's value.
     */
    fun getButtonImageDefault(): String? =
        buttonImageDefault ?: getParentStyleValue(getParentStyle(), ::buttonImageDefault.name)

    @SerializedName("string:image_pressed")
    private var buttonImagePressed: String? = null
    fun setButtonImagePressed(buttonImagePressed: String?) {
        this.buttonImagePressed = buttonImagePressed
    }

    fun getButtonImagePressed(): String? =
        buttonImagePressed ?: getParentStyleValue(getParentStyle(), ::buttonImagePressed.name)

    @SerializedName("string:image_selected")
    private var buttonImageSelected: String? = null
    fun setButtonImageSelected(buttonImageSelected: String?) {
        this.buttonImageSelected = buttonImageSelected
    }

    fun getButtonImageSelected(): String? =
        buttonImageSelected ?: getParentStyleValue(getParentStyle(), ::buttonImageSelected.name)

    @SerializedName("string:image_activated")
    private var buttonImageActivated: String? = null
    fun setButtonImageActivated(buttonImageActivated: String?) {
        this.buttonImageActivated = buttonImageActivated
    }

    fun getButtonImageActivated(): String? =
        buttonImageActivated ?: getParentStyleValue(getParentStyle(), ::buttonImageActivated.name)

    /**
     * Gson also accepts the alternate key for this field; if a document holds both keys, whichever
     * comes last is the one kept.
     */
    @SerializedName(value = "string:image_disabled", alternate = ["string:image_inactive"])
    private var buttonImageDisabled: String? = null
    fun setButtonImageDisabled(buttonImageDisabled: String?) {
        this.buttonImageDisabled = buttonImageDisabled
    }

    fun getButtonImageDisabled(): String? =
        buttonImageDisabled ?: getParentStyleValue(getParentStyle(), ::buttonImageDisabled.name)

    /**
     * The link colour has a setter but no getter among these members, so it takes no part in the
     * parent fallback here.
     */
    @SerializedName("color:link")
    private var labelLinkColor: String? = null

    @SerializedName("color:text_pressed")
    private var labelColorPressed: String? = null

    @SerializedName("color:text_activated")
    private var labelColorActivated: String? = null

    @SerializedName("string:left_icon")
    private var buttonLeftIcon: String? = null
    fun setButtonLeftIcon(buttonLeftIcon: String?) {
        this.buttonLeftIcon = buttonLeftIcon
    }

    fun getButtonLeftIcon(): String? =
        buttonLeftIcon ?: getParentStyleValue(getParentStyle(), ::buttonLeftIcon.name)

    @SerializedName("string:right_icon")
    private var buttonRightIcon: String? = null
    fun setButtonRightIcon(buttonRightIcon: String?) {
        this.buttonRightIcon = buttonRightIcon
    }

    fun getButtonRightIcon(): String? =
        buttonRightIcon ?: getParentStyleValue(getParentStyle(), ::buttonRightIcon.name)

    /**
     * Visibility never falls back to the parent: a missing key keeps false, so a child is visible
     * unless its own config hides it.
     */
    @SerializedName("boolean:is_hidden")
    private var isHidden: Boolean = false
    fun setHidden(isHidden: Boolean) {
        this.isHidden = isHidden
    }

    fun isHidden(): Boolean = isHidden
    fun isVisible(): Boolean = isHidden().not()

    /**
     * Like the visibility flag, this non-null flag defaults to false and never reads the parent,
     * so a parent setting is not inherited.
     */
    @SerializedName("boolean:apply_installer_background_color")
    private var applyInstallerBackgroundColor: Boolean = false
    fun setApplyInstallerBackgroundColor(applyInstallerBackgroundColor: Boolean) {
        this.applyInstallerBackgroundColor = applyInstallerBackgroundColor
    }

    fun getApplyInstallerBackgroundColor(): Boolean = applyInstallerBackgroundColor

    @SerializedName("boolean:apply_installer_text_color")
    private var applyInstallerTextColor: Boolean = false
    fun setApplyInstallerTextColor(applyInstallerTextColor: Boolean) {
        this.applyInstallerTextColor = applyInstallerTextColor
    }

    fun getApplyInstallerTextColor(): Boolean = applyInstallerTextColor

    /**
     * Nullable, unlike the visibility flags, so that a missing key can be told apart from an
     * explicit false and the parent's value used instead.
     */
    @SerializedName("boolean:round_left_top")
    private var isRoundLeftTop: Boolean? = null
    fun setRoundLeftTop(isRoundLeftTop: Boolean?) {
        this.isRoundLeftTop = isRoundLeftTop
    }

    // The typed reference picks the property over the function of the same name.
    fun isRoundLeftTop(): Boolean? {
        // The explicit KProperty0 type makes :: resolve to the field, not to the same-named
        // function, so the name passed to the parent lookup is the field's name.
        val property: KProperty0<Boolean?> = ::isRoundLeftTop
        // Unlike the String getters, a flag unset here and in every parent yields false, never
        // null, even though the return type is nullable.
        return isRoundLeftTop ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    @SerializedName("boolean:round_left_bottom")
    private var isRoundLeftBottom: Boolean? = null
    fun setRoundLeftBottom(isRoundLeftBottom: Boolean?) {
        this.isRoundLeftBottom = isRoundLeftBottom
    }

    fun isRoundLeftBottom(): Boolean? {
        val property: KProperty0<Boolean?> = ::isRoundLeftBottom
        return isRoundLeftBottom ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    @SerializedName("boolean:round_right_top")
    private var isRoundRightTop: Boolean? = null
    fun setRoundRightTop(isRoundRightTop: Boolean?) {
        this.isRoundRightTop = isRoundRightTop
    }

    fun isRoundRightTop(): Boolean? {
        val property: KProperty0<Boolean?> = ::isRoundRightTop
        return isRoundRightTop ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    @SerializedName("boolean:round_right_bottom")
    private var isRoundRightBottom: Boolean? = null
    fun setRoundRightBottom(isRoundRightBottom: Boolean?) {
        this.isRoundRightBottom = isRoundRightBottom
    }

    fun isRoundRightBottom(): Boolean? {
        val property: KProperty0<Boolean?> = ::isRoundRightBottom
        return isRoundRightBottom ?: getParentStyleValue(getParentStyle(), property.name)
            ?: false
    }

    /**
     * Passing null clears the local value, so the getter goes back to the parent's colour.
     */
    fun setLabelColorPressed(labelColorPressed: String?) {
        this.labelColorPressed = labelColorPressed
    }

    fun getLabelColorPressed(): String? =
        labelColorPressed ?: getParentStyleValue(getParentStyle(), ::labelColorPressed.name)

    fun setLabelColorActivated(labelColorActivated: String?) {
        this.labelColorActivated = labelColorActivated
    }

    fun getLabelColorActivated(): String? =
        labelColorActivated ?: getParentStyleValue(getParentStyle(), ::labelColorActivated.name)

    fun setLabelLinkColor(labelLinkColor: String?) {
        this.labelLinkColor = labelLinkColor
    }

}
