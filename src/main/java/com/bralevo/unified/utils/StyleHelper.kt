/*
 * Applies lobby Style configuration objects to Android views: text color state lists, text sizes
 * and typefaces, flat, gradient or rounded-rectangle backgrounds, borders, remote background
 * images, and tints for switches, seek bars, spinners and tabs. The public apply methods take a
 * view and a Style and pass the work to shared builders such as createButtonBackgroundDrawable,
 * setViewBackground and applyFont; many of them hide the view when no style is given. Images are
 * loaded through getBitmap on the io scheduler and delivered to views on the main thread by
 * handler objects, so image backgrounds arrive after the synchronous styling has run. Color
 * strings go through parseColor, which turns null or unparsable input into 0 instead of throwing.
 * The object holds shared state: init must supply the repository and MultiDomain before any image
 * URL is resolved, and the text-size coefficient is cached on first use.
 */
package com.bralevo.unified.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.bralevo.middle.frontend.multidomain.MultiDomain
import com.bralevo.middle.lobby.LobbyRepository
import com.bralevo.middle.model.config.lobby.style.Alignment
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.dialogs.CustomMovementMethod
import com.bralevo.unified.view.PasswordEditText
import com.bralevo.unified.view.bannerview.BannerIndicatorDotView
import com.bralevo.utils.collections.ArrayUtils

import java.net.URI
import java.net.URISyntaxException
import java.util.ArrayList
import java.util.Arrays
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.roundToInt

import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * A singleton, so the repository, MultiDomain and cached coefficient below are shared by every
 * caller in the process, and each call to init replaces them for all of them.
 */
object StyleHelper {

    private val TAG = StyleHelper::class.java.simpleName

    /**
     * Matches the literal tokens [lang] or {lang}, with the brackets and braces escaped.
     * processImageUrlPlaceholders replaces every occurrence in an image path with the current
     * locale string from I18N before the path is resolved, so one configured path can serve every
     * language.
     */
    private const val IMAGE_URL_PLACEHOLDER_REGEX_LANGUAGE = "(\\[lang\\]|\\{lang\\})"

    /**
     * Font name sentinels, compared case-insensitively in applyFont. An empty name or FONT_SYSTEM
     * selects the platform default typeface, FONT_SYSTEM_MEDIUM selects the
     * DEFAULT_SYSTEM_MEDIUM_FONT family, and any other name is loaded as an asset font file.
     */
    private const val FONT_SYSTEM = "system"
    private const val FONT_SYSTEM_MEDIUM = "system-medium"
    private const val DEFAULT_SYSTEM_MEDIUM_FONT = "sans-serif-medium"

    /**
     * Null until init runs. resolveImageUrl checks it and throws IllegalStateException, while
     * resolveImageUrlNoDpi and applyGameIconBackgroundColor unwrap it with !! and fail with a
     * NullPointerException instead.
     */
    private var repository: LobbyRepository? = null
    /**
     * Set together with repository by init. The CDN root of every resolved relative image path,
     * and every absolute path in resolveImageUrlNoDpi, is passed through its processUrl.
     */
    private var multiDomain: MultiDomain? = null
    /**
     * Filled lazily by setTextSize from R.dimen.text_size_coefficient the first time no explicit
     * coefficient is passed, then reused for the rest of the process. Nothing clears it, so a
     * later configuration change does not cause a reread.
     */
    private var textSizeCoefficient: Float? = null
    /**
     * State sets for ColorStateList and StateListDrawable entries. A negated attribute means the
     * state must be off. Both structures take the first entry that matches the view's current
     * state, so entry order decides the result.
     */
    val pressedState = intArrayOf(android.R.attr.state_pressed)
    /**
     * Empty set: it matches every state, so it works as the fallback entry and belongs after all
     * specific entries in a list.
     */
    val normalState = intArrayOf()
    /**
     * Used for selected text colors and selected images or gradients; applyButtonStyle marks text
     * buttons selected so these entries match.
     */
    val selectedState = intArrayOf(android.R.attr.state_selected)
    /**
     * Requires both selected and pressed at once; applyTextColor uses it for the pressed label
     * color.
     */
    private val selectedPressedState = intArrayOf(android.R.attr.state_selected, android.R.attr.state_pressed)
    /**
     * Negated: matches only while the checkbox or switch is not checked.
     */
    private val uncheckedState = intArrayOf(-android.R.attr.state_checked)
    private val checkedState = intArrayOf(android.R.attr.state_checked)
    /**
     * Pairs with disabledState in setBgImageWithDisabled, so the normal image is shown only while
     * the view is enabled.
     */
    private val enabledState = intArrayOf(android.R.attr.state_enabled)
    /**
     * Matches views with the enabled state off. In the lists where it comes before the pressed
     * entry, a disabled view keeps its disabled look even while touched.
     */
    private val disabledState = intArrayOf(-android.R.attr.state_enabled)
    /**
     * Activated state, used for activated backgrounds, activated button images and activated label
     * colors.
     */
    private val activatedState = intArrayOf(android.R.attr.state_activated)

    /**
     * Shared error consumer for the Rx chains below: a failed image load or drawable build is only
     * logged, and the view keeps whatever it showed before.
     */
    internal val onError = Action1<Throwable> { Logger.e(it) }

    /**
     * Pairs an image path, which may be null, with the state set it should serve; a list of these
     * goes through getStateListDrawable to build one state-dependent background.
     */
    class DrawableStyle(internal val image: String?, internal val state: IntArray)

    /**
     * Must run before resolveImageUrl, resolveImageUrlNoDpi or applyGameIconBackgroundColor;
     * calling it again replaces both references for every later caller.
     */
    fun init(repository: LobbyRepository, multiDomain: MultiDomain) {
        StyleHelper.repository = repository
        StyleHelper.multiDomain = multiDomain
    }

    /**
     * Does nothing for a null style. The view image request starts asynchronously, while the
     * background and margins below are applied at once, so the image is delivered later through
     * the main-thread scheduler.
     */
    fun applyViewStyle(view: View, style: Style?) {
        if (style == null) {
            return
        }

        if (style.viewImage != null) {
            setBgImage(view, style.viewImage, false)
        }

        applyBackground(view, style)
        applyViewMargins(view, style)
    }

    /**
     * A RecyclerView needs marginLeft and marginTop, and other views with margin layout params
     * need all four margins; a null value throws at its !! unwrap. Views whose params carry no
     * margins are left unchanged.
     */
    fun applyViewMargins(view: View?, style: Style) {
        if (view == null) {
            return
        }
        val layoutParams = view.layoutParams

        // Supporting recycler margins.
        if (view is RecyclerView) {
            // Half of each margin becomes padding on the list itself, and the same halves go to
            // MarginItemDecoration; turning off clipToPadding lets items scroll through the
            // padding area. Example: marginLeft 16 and marginTop 8 give 8dp horizontal and 4dp
            // vertical padding, converted to pixels. Each call adds one more decoration to the
            // RecyclerView.
            view.setClipToPadding(false)
            val paddingHorizontal = AndroidUtils.dpToPixels(view.context, style.marginLeft!! / 2)
            val paddingVertical = AndroidUtils.dpToPixels(view.context, style.marginTop!! / 2)
            view.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
            view.addItemDecoration(MarginItemDecoration(paddingHorizontal, paddingVertical))
        } else if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Only positive margins overwrite the layout params, which are changed in place; zero
            // or a negative value keeps whatever margin the layout already had.
            if (style.marginLeft!! > 0) {
                layoutParams.leftMargin = AndroidUtils.dpToPixels(view.context, style.marginLeft!!)
            }
            if (style.marginRight!! > 0) {
                layoutParams.rightMargin = AndroidUtils.dpToPixels(view.context, style.marginRight!!)
            }
            if (style.marginTop!! > 0) {
                layoutParams.topMargin = AndroidUtils.dpToPixels(view.context, style.marginTop!!)
            }
            if (style.marginBottom!! > 0) {
                layoutParams.bottomMargin = AndroidUtils.dpToPixels(view.context, style.marginBottom!!)
            }
        }
    }

    /**
     * Unlike applyButtonStyle, the highlighted color here is bound to the selected state rather
     * than the pressed state, and no background, image or icon is touched. A null style hides the
     * view.
     */
    @JvmOverloads
    fun applyButtonFontStyle(view: TextView, style: Style?, defaultTextSizeCoefficient: Float? = null) {
        if (style == null) {
            view.visibility = View.GONE
            return
        }

        // The highlighted color falls back to the normal text color, so the two-state branch runs
        // whenever a text color exists, even when both states then get the same color.
        var selectedFontColor = style.getButtonFontColorHighlighted()
        val fontColor = style.getTextColor()
        val disabledFontColor = style.buttonFontColorDisabled

        if (selectedFontColor == null) {
            selectedFontColor = fontColor
        }
        // State order is disabled, selected, normal: a disabled view keeps its disabled color even
        // while selected, and the empty normal entry catches every remaining state.
        if (selectedFontColor != null && fontColor != null && disabledFontColor != null) {
            val states = arrayOf(disabledState, selectedState, normalState)
            val colors = intArrayOf(parseColor(disabledFontColor), parseColor(selectedFontColor), parseColor(style.getTextColor()))
            val colorStateList = ColorStateList(states, colors)
            view.setTextColor(colorStateList)
        } else if (selectedFontColor != null && fontColor != null) {
            val states = arrayOf(selectedState, normalState)
            val colors = intArrayOf(parseColor(selectedFontColor), parseColor(style.getTextColor()))
            val colorStateList = ColorStateList(states, colors)
            view.setTextColor(colorStateList)
        } else if (style.getTextColor() != null) {
            view.setTextColor(parseColor(style.getTextColor()))
        }

        // Runs only when a font with a non-negative size is configured, since a missing font or
        // size counts as -1. A size of 0 passes this check, but setTextSize then returns without a
        // change.
        if ((style.getFont()?.getTextSize() ?: -1) >= 0) {
            setTextSize(view, style.getFont()!!.getTextSize()!!.toFloat(), defaultTextSizeCoefficient)
        }

        // A null isTextAllCaps counts as false, so a style without the flag turns all-caps off
        // even when the layout had set it.
        view.isAllCaps = style.isTextAllCaps == true

        applyFont(view, style)
    }

    /**
     * A style without a font passes a null family, which applyFont treats like the system font;
     * the bold flag must then be non-null or applyFont throws.
     */
    private fun applyFont(view: TextView, style: Style) {
        val font = style.getFont()
        applyFont(view, font?.fontName, style.isTextBold())
    }

    /**
     * isBold must be non-null on every path except a successful asset font load, where null keeps
     * the font's own style. The system, system-medium and failed-asset paths throw a
     * NullPointerException for a null flag. A null view returns at once.
     */
    private fun applyFont(view: TextView?, familyName: String?, isBold: Boolean?) {
        if (view == null) {
            return
        }

        // An empty name or the system sentinel selects the platform default typeface, bold or
        // regular as the flag says.
        if (TextUtils.isEmpty(familyName) || familyName.equals(FONT_SYSTEM, ignoreCase = true)) {
            if (isBold == null) {
                throw NullPointerException()
            }

            if (isBold) {
                view.typeface = Typeface.DEFAULT_BOLD
            } else {
                view.typeface = Typeface.DEFAULT
            }
        } else if (!TextUtils.isEmpty(familyName) && !familyName.equals(FONT_SYSTEM_MEDIUM, ignoreCase = true)) {
            // Reaching here the name is non-empty and not the system sentinel, so this branch
            // handles every custom name except system-medium.
            try {
                val font: Typeface
                if (isBold != null) {
                    // Loads fonts/<name>.ttf from the app assets; for example a family named
                    // MyFont reads fonts/MyFont.ttf. A missing file throws and is handled in the
                    // catch below.
                    font = Typeface.createFromAsset(view.context.assets, String.format("fonts/%s.ttf", familyName))
                    view.setTypeface(font, if (isBold) Typeface.BOLD else Typeface.NORMAL)
                } else {
                    font = Typeface.createFromAsset(view.context.assets, String.format("fonts/%s.ttf", familyName))
                    view.typeface = font
                }
            } catch (e: Exception) {
                // A missing asset is logged. A bold request then falls back to the default bold
                // typeface, while a non-bold one leaves the view's current typeface as it was.
                Logger.e(TAG, String.format("Cannot found font %s.ttf in fonts folder", familyName))

                if (isBold == null) {
                    throw NullPointerException()
                }

                if (isBold) {
                    view.typeface = Typeface.DEFAULT_BOLD
                }
            }

        } else {
            // The system-medium sentinel: the sans-serif-medium family is created by name, with
            // the bold flag choosing its style.
            if (isBold == null) {
                throw NullPointerException()
            }

            if (isBold) {
                view.typeface = Typeface.create(DEFAULT_SYSTEM_MEDIUM_FONT, Typeface.BOLD)
            } else {
                view.typeface = Typeface.create(DEFAULT_SYSTEM_MEDIUM_FONT, Typeface.NORMAL)
            }
        }
    }

    /**
     * Entry point for buttons: returns for a null view and hides the view for a null or hidden
     * style. It then styles text for TextView buttons, starts background image loads, sets a
     * background drawable or color, and finally schedules icon placement for after measurement.
     * Images and icons therefore arrive after this method returns.
     */
    fun applyButtonStyle(button: View?, style: Style?,
                         defaultPressedState: Boolean = false,
                         defaultTextSizeCoefficient: Float? = null,
                         loadIconCompletable: () -> Unit = {}) {
        if (button == null) {
            return
        }
        if (style == null || style.isHidden()) {
            button.visibility = View.GONE
            return
        }

        // Non-text views such as image buttons skip all text handling and the icon steps at the
        // end.
        val isTextButton = button is TextView

        if (isTextButton) {
            val disabledFontColor = style.buttonFontColorDisabled
            val highlightFontColor = style.getButtonFontColorHighlighted()
            val fontColor = style.getTextColor()
            val textView = button as TextView
            // Puts the view in the selected state, so any selectedState entry in the colors and
            // drawables set below matches from the start.
            textView.isSelected = true
            // Here the highlighted color is tied to the pressed state. With a disabled color as
            // well, the order disabled, pressed, normal keeps disabled buttons from showing the
            // press color.
            if (disabledFontColor != null && highlightFontColor != null && fontColor != null) {
                val states = arrayOf(disabledState, pressedState, normalState)
                val colors = intArrayOf(parseColor(disabledFontColor), parseColor(highlightFontColor), parseColor(style.getTextColor()))
                val colorStateList = ColorStateList(states, colors)
                textView.setTextColor(colorStateList)
            } else if (highlightFontColor != null && fontColor != null) {
                val states = arrayOf(pressedState, normalState)
                val colors = intArrayOf(parseColor(highlightFontColor), parseColor(style.getTextColor()))
                val colorStateList = ColorStateList(states, colors)
                textView.setTextColor(colorStateList)
            } else if (style.getTextColor() != null) {
                textView.setTextColor(parseColor(style.getTextColor()))
            }
            if ((style.getFont()?.getTextSize() ?: -1) >= 0) {
                setTextSize(textView, style.getFont()!!.getTextSize()!!.toFloat(), defaultTextSizeCoefficient)
            }
            val isUnderline = style.isTextUnderline() == true
            if (isUnderline) {
                textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            if (style.getText() != null) {
                // The configured text goes through I18N.get before display; a null text leaves the
                // current label text in place.
                textView.text = I18N.get(style.getText())
            }
            textView.isAllCaps = style.isTextAllCaps == true
            // Removing elevation also clears the state list animator, which would otherwise
            // animate elevation on press. Both calls need API 21, so older devices keep their
            // default look.
            val noElevation = style.isNoElevation() == true
            if (noElevation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setElevation(button, 0f)
                button.stateListAnimator = null
            }

            if (style.getTextAlignment() != null) {
                setLabelAlignment(textView, style.getTextAlignment()!!)
            }

            // When no highlight color exists, the plain text color set above is replaced by a
            // state list built from the label colors, so disabled, pressed-selected and activated
            // label colors also apply to buttons.
            if (highlightFontColor == null && fontColor != null) {
                applyTextColor(textView, style)
            }
            applyFont(textView, style)
        }

        // Writes the selected image into the caller's Style as its normal image, so the branches
        // below, and any later use of the same Style object, see a normal image as well.
        if (style.getButtonImage() == null && style.getButtonImageSelected() != null) {
            style.setButtonImage(style.getButtonImageSelected())
        }
        // Image priority is selected, then disabled, then activated, then pressed, then a single
        // image; only the first configured variant decides which loader runs, and the later
        // variants are ignored.
        if (style.getButtonImage() != null) {
            if (style.getButtonImageSelected() != null) {
                setBgImageWithSelected(button, style.getButtonImage(), style.getButtonImageSelected(), style.getButtonImagePressed(), defaultPressedState)
            } else if (style.getButtonImageDisabled() != null) {
                setBgImageWithDisabled(button, style.getButtonImage(), style.getButtonImageDisabled())
            } else if (style.getButtonImageActivated() != null) {
                // The pressed entry is added before the activated one, and the normal image goes
                // last as the catch-all entry.
                val imageStyles = ArrayList<DrawableStyle>()
                style.getButtonImagePressed()?.let { imageStyles.add(DrawableStyle(it, pressedState)) }
                style.getButtonImageActivated()?.let { imageStyles.add(DrawableStyle(it, activatedState)) }
                style.getButtonImage()?.let { imageStyles.add(DrawableStyle(it, normalState)) }
                setBgImageWithStates(button, imageStyles)
            } else if (style.getButtonImagePressed() != null) {
                // Reached only when no activated image exists, so the activated argument passed
                // here is null.
                setBgImage(button, style.getButtonImage(), style.getButtonImagePressed(), style.getButtonImageActivated(), false)
            } else {
                // A lone image; defaultPressedState lets setBgImage take its emulated-pressed
                // path.
                setBgImage(button, style.getButtonImage(), defaultPressedState)
            }
        }

        // A selected color or a selected gradient counts as needing the full drawable path below.
        val selectedColor = style.getButtonSelectedColor()
        var hasSelected = false
        if (selectedColor != null || style.getGradientStyleSelected() != null) {
            hasSelected = true
        }

        // Any border, selected look, rounded corner or disabled color needs a built drawable;
        // otherwise a plain colored background with an optional pressed color is enough.
        if ((style.getButtonBorderPressedColor() != null || style.getBorderColor() != null || hasSelected) || style.isRoundLeftTop() || style.isRoundLeftBottom() || style.isRoundRightTop() || style.isRoundRightBottom() || style.getButtonColorDisabled() != null) {
            val res = button.context
            var background: Drawable? = null
            // Same builder as in setButtonBackground, using the style's own corner flags.
            background = createButtonBackgroundDrawable(res,
                    style,
                    style.isRoundLeftTop(),
                    style.isRoundRightTop(),
                    style.isRoundRightBottom(),
                    style.isRoundLeftBottom())
            button.background = background

            val borderColor = style.getBorderColor()
            if (borderColor != null) {
                val backgroundColor = style.getBackgroundColor()
                // A stroke is added over a visible fill; with no fill, or a fully transparent one,
                // the whole background is replaced by an outline-only drawable.
                if (backgroundColor != null && !isTransparent(backgroundColor)) {
                    setViewBorderColor(button.background, button.context, button.context.resources.getDimensionPixelOffset(R.dimen.button_border_width), borderColor)
                } else {
                    setViewTransparentWithBorder(button, style)
                }
            }
        } else {
            setButtonBackgroundColor(button, style, defaultPressedState)
        }

        // Evaluates the same conditions again from the style and assigns the background once more,
        // so the drawable left on the view is the one built in setButtonBackground.
        setButtonBackground(style, button, defaultPressedState)

        // Icon placement depends on the measured width and the text width, so it waits for layout;
        // loadIconCompletable is passed on to the action for each icon.
        if (style.getButtonLeftIcon() != null && isTextButton) {
            onMeasured(button, ApplyButtonLeftIconAction(button, style, loadIconCompletable))
        }
        if (style.getButtonRightIcon() != null && isTextButton) {
            onMeasured(button, ApplyButtonRightIconAction(button, style, loadIconCompletable))
        }
    }

    /**
     * Does nothing for a null style. The zip emits only when both icon loads succeed; if either
     * fails, onError logs it and the field keeps its current icons.
     */
    fun applyPasswordToggleEditTextStyle(editText: PasswordEditText, style: Style?) {
        if (style != null) {
            // getButtonImage serves as the show icon and getButtonImageSelected as the hide icon;
            // toSingle signals an error if a load completes without emitting a bitmap.
            val showIconSource = StyleHelper.getBitmap(editText.context, style.getButtonImage()).toSingle()

            val hideIconSource = StyleHelper.getBitmap(editText.context, style.getButtonImageSelected()).toSingle()

            // Loading runs on the io scheduler, and PasswordToggleIconsAction receives the
            // combined pair on the main thread.
            Single.zip(showIconSource, hideIconSource, BitmapPairFunc)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PasswordToggleIconsAction(editText), onError)
        }
    }

    /**
     * Repeats the background decision made in applyButtonStyle: any border, selected color or
     * gradient, rounded corner or disabled color selects a built drawable, and otherwise a flat
     * color background is set.
     */
    private fun setButtonBackground(style: Style, button: View, defaultPressedState: Boolean) {
        val hasCornerRadius = style.getButtonSelectedColor() != null || style.getGradientStyleSelected() != null
        val roundTopLeft = style.isRoundLeftTop() == true
        val roundTopRight = style.isRoundRightTop() == true
        val roundBottomRight = style.isRoundRightBottom() == true
        val roundBottomLeft = style.isRoundLeftBottom() == true
        val hasColor = style.getButtonBorderPressedColor() != null || style.getBorderColor() != null || hasCornerRadius || roundTopLeft
                || roundBottomLeft || roundTopRight || roundBottomRight
        if (hasColor || style.getButtonColorDisabled() != null) {
            val background = createButtonBackgroundDrawable(button.context,
                    style,
                    roundTopLeft,
                    roundTopRight,
                    roundBottomRight,
                    roundBottomLeft)
            button.background = background
            val borderColor = style.getBorderColor()
            if (borderColor != null) {
                val backgroundColor = style.getBackgroundColor()
                if (backgroundColor != null && !isTransparent(backgroundColor)) {
                    setViewBorderColor(button.background, button.context, button.context.resources.getDimensionPixelOffset(R.dimen.button_border_width), borderColor)
                } else {
                    setViewTransparentWithBorder(button, style)
                }
            }
        } else {
            setButtonBackgroundColor(button, style, defaultPressedState)
        }
    }

    /**
     * A gradient style takes precedence over flat colors; both paths apply the same corner flags
     * and resolve the radius the same way through getCornerRadius.
     */
    fun createButtonBackgroundDrawable(context: Context, style: Style,
                                       roundLeftTopCorner: Boolean,
                                       roundRightTopCorner: Boolean,
                                       roundRightBottomCorner: Boolean,
                                       roundLeftBottomCorner: Boolean): Drawable {
        return if (style.getGradientStyle() != null) {
            createGradientDrawable(context,
                    style,
                    roundLeftTopCorner,
                    roundRightTopCorner,
                    roundRightBottomCorner,
                    roundLeftBottomCorner)
        } else {
            createRectangleDrawable(context, style, roundLeftTopCorner,
                    roundRightTopCorner,
                    roundRightBottomCorner,
                    roundLeftBottomCorner)
        }
    }

    /**
     * Resolves the radius from the style in dp, or from the corner_radius dimension, and then
     * builds the stateful rectangle.
     */
    fun createRectangleDrawable(context: Context,
                                style: Style,
                                roundLeftTopCorner: Boolean,
                                roundRightTopCorner: Boolean,
                                roundRightBottomCorner: Boolean,
                                roundLeftBottomCorner: Boolean): Drawable {
        return createRectangleDrawable(style, roundLeftTopCorner, roundRightTopCorner, roundRightBottomCorner,
                roundLeftBottomCorner, getCornerRadius(context, style))
    }

    /**
     * Builds a GradientDrawable with corner radii and either a three-state color list or one flat
     * color. Pressed falls back to a darker normal color and disabled to the normal color. A null
     * background color parses to 0, so the fill becomes transparent.
     */
    @JvmOverloads
    fun createRectangleDrawable(style: Style,
                                roundLeftTopCorner: Boolean,
                                roundRightTopCorner: Boolean,
                                roundRightBottomCorner: Boolean,
                                roundLeftBottomCorner: Boolean, cornerRadius: Float, withStates: Boolean = true): Drawable {
        val backgroundColor = style.getBackgroundColor()
        val pressedColor = style.getBackgroundPressedColor()
        val disabledColor = style.getButtonColorDisabled()

        val normalColor = parseColor(backgroundColor)
        // Example: a background of #FF336699 with no pressed color gives a pressed fill of
        // #FF2C5985.
        val pressed = if (pressedColor == null) createDarkerColor(normalColor) else parseColor(pressedColor)
        val disabled = if (disabledColor == null) normalColor else parseColor(disabledColor)
        val radii = createCornerRadii(
                roundLeftTopCorner,
                roundRightTopCorner,
                roundRightBottomCorner,
                roundLeftBottomCorner,
                cornerRadius)

        // A new GradientDrawable is a rectangle by default, so only the radii shape its corners.
        val drawable = GradientDrawable()
        drawable.cornerRadii = radii
        // withStates false gives one color for every state; applyBackground passes false when it
        // has already set an elevation.
        if (withStates) {
            val colorStateList = ColorStateList(arrayOf(disabledState, pressedState, normalState), intArrayOf(disabled, pressed, normalColor))
            drawable.color = colorStateList
        } else {
            drawable.color = ColorStateList.valueOf(normalColor)
        }
        // A stroke is drawn only when borderSize is positive and a border color exists. borderSize
        // is used as pixels here, and Color.parseColor throws on a malformed border color, unlike
        // parseColor.
        style.borderSize.takeIf { it != null && it > 0 }?.let {
            style.getBorderColor()?.let { borderColor ->
                drawable.setStroke(it, Color.parseColor(borderColor))
            }
        }

        return drawable
    }

    /**
     * Gradient styles get a gradient with all four corners rounded. Otherwise the background color
     * becomes a pressed, activated and normal state background, or the view becomes transparent
     * when no color is set.
     */
    fun setButtonBackgroundColor(button: View, style: Style, defaultPressedState: Boolean) {
        if (style.getGradientStyle() != null) {
            setDrawable(button, createGradientDrawable(button.context, style, true))
        } else {
            if (style.getBackgroundColor() != null) {
                val backgroundColor = style.getBackgroundColor()
                val pressedColor = style.getBackgroundPressedColor()
                val normalColor = parseColor(backgroundColor)
                val pressed: Int
                // Without a pressed color the press look is either identical to normal or, when
                // defaultPressedState is true, the normal color darkened by createDarkerColor.
                if (pressedColor == null) {
                    pressed = if (!defaultPressedState) parseColor(backgroundColor) else createDarkerColor(normalColor)
                } else {
                    pressed = parseColor(pressedColor)
                }
                // The activated color is the same as the normal color here.
                setViewBackground(button, normalColor, pressed, normalColor)
            } else {
                AndroidUtils.setTransparentBackground(button)
            }
        }

        // Border handling runs after the background is set, because the stroke is applied to the
        // view's current background drawable.
        val borderColor = style.getBorderColor()
        if (borderColor != null) {
            val backgroundColor = style.getBackgroundColor()
            if (backgroundColor != null && !isTransparent(backgroundColor)) {
                setViewBorderColor(button.background, button.context, button.context.resources.getDimensionPixelOffset(R.dimen.button_border_width), borderColor)
            } else {
                setViewTransparentWithBorder(button, style)
            }
        }
    }

    /**
     * Replaces the background with rounded rectangles that have no fill, so only their stroke is
     * drawn; a pressed border color, when present, gets its own drawable in a pressed and normal
     * state list.
     */
    fun setViewTransparentWithBorder(button: View, style: Style) {
        val corners = getCornerRadius(button.context, style)
        val borderColor = style.getBorderColor()
        val pressedBorderColor = style.getButtonBorderPressedColor()
        var borderSize: Int
        val styleBorderSize = style.borderSize
        // Any non-zero borderSize is treated as dp and converted; null or 0 falls back to the
        // phone_1dp_h dimension.
        borderSize = if (styleBorderSize != null && styleBorderSize != 0) {
            AndroidUtils.dpToPixels(button.context, styleBorderSize)
        } else {
            button.context.resources.getDimensionPixelOffset(R.dimen.phone_1dp_h)
        }
        // The normal and pressed outlines share corners and stroke width and differ only in their
        // color.
        val backgroundDrawable = createViewWithBorder(button.context, corners)
        setViewBorderColor(backgroundDrawable, button.context, borderSize, borderColor)
        if (pressedBorderColor != null) {
            val pressedDrawable = createViewWithBorder(button.context, corners)
            setViewBorderColor(pressedDrawable, button.context, borderSize, pressedBorderColor)
            val stateList = StateListDrawable()
            stateList.addState(pressedState, pressedDrawable)
            stateList.addState(normalState, backgroundDrawable)

            button.background = stateList
        } else {
            button.background = backgroundDrawable
        }
    }

    private fun onMeasured(view: View, callback: () -> Unit) {
        // A view already laid out with its width may get no further layout pass: its callback runs now.
        if (view.measuredWidth > 0 && !view.isLayoutRequested) callback()
        else view.viewTreeObserver.addOnGlobalLayoutListener(OnMeasuredListener(view, callback))
    }

    /**
     * Positions the left icon through its bounds rather than through padding. The text is measured
     * with the button's paint, upper-cased when all-caps is set so the width matches what is
     * drawn, and half of the remaining space shifts the icon to the right.
     */
    fun setButtonImageLeft(button: TextView, drawable: Drawable, style: Style,
                           loadIconCompletable: () -> Unit = {}) {
        val drawablePadding = button.context.resources.getDimensionPixelOffset(R.dimen.game_details_drawablePadding)

        // Uses the button's own paint, so font, size and style match the text being drawn.
        val paint = button.paint
        val text = if (style.isTextAllCaps == true)
            I18N.get(style.getText()).toUpperCase()
        else
            I18N.get(style.getText())
        val textWidth = paint.measureText(text).toInt()
        val viewWidth = button.measuredWidth

        val leftPadding = button.paddingLeft
        val rightPadding = button.paddingRight

        // Example: a 300px view, 100px of text, paddings of 16 and 16, a 24px icon and a drawable
        // padding of 8 give (300-100-16-16-24-8)/2 = 68, so the icon spans 68 to 92. When text and
        // icon exceed the width the offset stays 0.
        val drawableOffset = Math.max(
                0,
                (viewWidth - textWidth - leftPadding - rightPadding - drawable.intrinsicWidth - drawablePadding) / 2)
        val drawableRight = drawableOffset + drawable.intrinsicWidth
        val drawableBottom = 0 + drawable.intrinsicHeight
        drawable.setBounds(drawableOffset, 0, drawableRight, drawableBottom)

        // setCompoundDrawables keeps the bounds set above, unlike the intrinsic-bounds variant,
        // which is why the offset takes effect.
        button.setCompoundDrawables(drawable, null, null, null)

        // Requests a layout pass so the new compound drawable is measured.
        button.requestLayout()

        // Signals the caller once the icon is placed; it runs synchronously on the calling thread.
        loadIconCompletable()
    }

    /**
     * Right-icon counterpart of setButtonImageLeft. Its offset is negative for usual widths, which
     * moves the drawable left from the right edge toward the text, and it is not clamped.
     */
    fun setButtonImageRight(button: TextView, drawable: Drawable, style: Style,
                            loadIconCompletable: () -> Unit = {}) {
        // Requesting layout does not re-measure at once, so the measured width read below still
        // comes from the previous layout pass.
        button.requestLayout()
        var text = I18N.get(style.getText())
        val paint = button.paint

        if (style.isTextAllCaps == true)
            text = text.toUpperCase()

        val textWidth = paint.measureText(text).toInt()
        val viewWidth = button.measuredWidth

        val drawableWidth = drawable.intrinsicWidth
        val drawableBottom = 0 + drawable.intrinsicHeight
        val drawablePadding = button.context.resources.getDimensionPixelOffset(R.dimen.game_details_drawablePadding)

        // Example: a 300px view, 100px of text and a padding of 8 give -((300-100)/2 - 8) + 8 =
        // -84, so the icon's bounds start at -84 and end at -84 plus its width.
        val drawableOffset = -((viewWidth - textWidth) / 2 - drawablePadding) + drawablePadding
        val drawableRight = drawableOffset + drawableWidth
        drawable.setBounds(drawableOffset, 0, drawableRight, drawableBottom)

        button.setCompoundDrawables(null, null, drawable, null)
        button.requestLayout()

        loadIconCompletable()
    }

    /**
     * Only a zero alpha counts as transparent. An unparsable string also parses to 0 and so reads
     * as transparent, which sends callers to the outline-only border path.
     */
    private fun isTransparent(color: String): Boolean {
        val alpha = Color.alpha(parseColor(color)).toFloat() / 255.0f

        return alpha == 0.0f
    }

    /**
     * Uses one flag for all four corners.
     */
    fun createGradientDrawable(context: Context, style: Style, roundCorners: Boolean): StateListDrawable {
        return createGradientDrawable(context, style, roundCorners, roundCorners, roundCorners, roundCorners)
    }

    /**
     * Builds a StateListDrawable of PaintDrawables whose shaders come from per-orientation
     * factories. Orientation names are upper-cased and looked up with Enum.valueOf, so left_right
     * works but an unknown name throws IllegalArgumentException. Colors come from a color list
     * when present, otherwise from start and end colors.
     */
    fun createGradientDrawable(context: Context, style: Style,
                               roundLeftTopCorner: Boolean = false,
                               roundRightTopCorner: Boolean = false,
                               roundRightBottomCorner: Boolean = false,
                               roundLeftBottomCorner: Boolean = false): StateListDrawable {
        val gradientStyle = style.getGradientStyle()
        val gradientStylePressed = style.getGradientStylePressed()
        val gradientStyleSelected = style.getGradientStyleSelected()
        val gradientStyleDisabled = style.getGradientStyleDisabled()
        val gradientOrientationNormal = gradientStyle?.getGradientOrientation()
        val gradientOrientationPressed = gradientStylePressed?.getGradientOrientation() ?: gradientOrientationNormal
        val gradientOrientationSelected = gradientStyleSelected?.getGradientOrientation() ?: gradientOrientationNormal
        val gradientOrientationDisabled = gradientStyleDisabled?.getGradientOrientation() ?: gradientOrientationNormal

        // A missing normal orientation defaults to TOP_BOTTOM.
        val orientation = if (gradientOrientationNormal != null)
            GradientDrawable.Orientation.valueOf(gradientOrientationNormal.toUpperCase())
        else
            GradientDrawable.Orientation.TOP_BOTTOM

        // Pressed and selected orientations are only parsed; their drawables use the normal orientation.
        if (gradientOrientationPressed != null) {
            val orientationPressed = GradientDrawable.Orientation.valueOf(gradientOrientationPressed.toUpperCase())
        }
        if (gradientOrientationSelected != null) {
            val orientationSelected = GradientDrawable.Orientation.valueOf(gradientOrientationSelected.toUpperCase())
        }

        // The disabled drawable may use its own orientation, falling back to the normal one.
        val orientationDisabled = if (gradientOrientationDisabled != null)
            GradientDrawable.Orientation.valueOf(gradientOrientationDisabled.toUpperCase())
        else
            orientation

        // Each state's color list is read from its own gradient style; a missing style or list
        // leaves that array null.
        val gradientColorsNormal = gradientStyle?.getGradientColors()?.orderedContent?.toTypedArray()
        val gradientColorsPressed = gradientStylePressed?.getGradientColors()?.orderedContent?.toTypedArray()
        val gradientColorsSelected = gradientStyleSelected?.getGradientColors()?.orderedContent?.toTypedArray()
        val gradientColorsDisabled = gradientStyleDisabled?.getGradientColors()?.orderedContent?.toTypedArray()

        val normalColors: IntArray
        val pressedColors: IntArray
        val selectedColors: IntArray?
        val disabledColors = if (gradientColorsDisabled != null) AndroidUtils.parseColors(gradientColorsDisabled) else null

        // With a normal color list, pressed defaults to every color darkened, and selected stays
        // null, which means no selected entry is added.
        if (gradientColorsNormal != null) {
            normalColors = AndroidUtils.parseColors(gradientColorsNormal)
            pressedColors = if (gradientColorsPressed != null) AndroidUtils.parseColors(gradientColorsPressed) else createDarkerColors(normalColors)
            selectedColors = if (gradientColorsSelected != null) AndroidUtils.parseColors(gradientColorsSelected) else null
        } else {
            // Start and end pair path: a missing end color repeats the start, so one configured
            // color gives a flat fill.
            val gradientStartColor = gradientStyle?.getGradientStartColor()
            val gradientEndColor = gradientStyle?.getGradientEndColor() ?: gradientStartColor

            val gradientStartColorPressed = gradientStylePressed?.getGradientStartColor()
            val gradientEndColorPressed = gradientStylePressed?.getGradientEndColor()

            val gradientStartColorSelected = gradientStyleSelected?.getGradientStartColor()
            val gradientEndColorSelected = gradientStyleSelected?.getGradientEndColor() ?: gradientStartColorSelected


            // parseColor turns a missing or malformed start into 0, so a style without any normal
            // colors draws transparent.
            val startColor = parseColor(gradientStartColor)
            val endColor = parseColor(gradientEndColor)
            // Each pressed end falls back independently to the darkened normal end, so a style may
            // configure only a pressed start color.
            val startColorPressed = gradientStartColorPressed?.let { parseColor(it) }
                    ?: createDarkerColor(startColor)
            val endColorPressed = gradientEndColorPressed?.let { parseColor(it) }
                    ?: createDarkerColor(endColor)

            val startColorSelected = gradientStartColorSelected?.let { parseColor(it) }
            val endColorSelected = gradientEndColorSelected?.let { parseColor(it) }

            normalColors = intArrayOf(startColor, endColor)
            pressedColors = intArrayOf(startColorPressed, endColorPressed)

            // A selected look exists only when a selected start color is configured; its end color
            // defaults to its start.
            selectedColors = if (startColorSelected != null) {
                intArrayOf(startColorSelected, endColorSelected ?: startColorSelected)
            } else {
                null
            }
        }

        // Each state gets its own PaintDrawable so that shader and radii can be set per state.
        val normalDrawable = PaintDrawable()
        normalDrawable.shape = RectShape()
        // All states share the stop positions from the normal gradient style; ArrayUtils turns the
        // configured list into a float array.
        normalDrawable.shaderFactory = getShaderFactoryForOrientationPositionsAndColors(orientation, ArrayUtils.toFloatArray(gradientStyle?.getGradientPositions()?.orderedContent), normalColors)
        val pressedDrawable = PaintDrawable()
        pressedDrawable.shape = RectShape()
        pressedDrawable.shaderFactory = getShaderFactoryForOrientationPositionsAndColors(orientation, ArrayUtils.toFloatArray(gradientStyle?.getGradientPositions()?.orderedContent), pressedColors)
        val selectedDrawable: PaintDrawable?
        if (selectedColors != null) {
            selectedDrawable = PaintDrawable()
            selectedDrawable.shape = RectShape()
            selectedDrawable.shaderFactory = getShaderFactoryForOrientationPositionsAndColors(orientation, ArrayUtils.toFloatArray(gradientStyle?.getGradientPositions()?.orderedContent), selectedColors)
        } else {
            selectedDrawable = null
        }

        // The disabled drawable is built only from a disabled color list; start and end colors in
        // the disabled style are not read.
        var disabledDrawable: PaintDrawable? = null
        if (disabledColors != null) {
            disabledDrawable = PaintDrawable()
            disabledDrawable.shape = RectShape()
            disabledDrawable.shaderFactory = getShaderFactoryForOrientationPositionsAndColors(orientationDisabled, ArrayUtils.toFloatArray(gradientStyle?.getGradientPositions()?.orderedContent), disabledColors)
        }

        val radii = createCornerRadii(
                roundLeftTopCorner,
                roundRightTopCorner,
                roundRightBottomCorner,
                roundLeftBottomCorner,
                getCornerRadius(context, style))
        // PaintDrawable.setCornerRadii installs a rounded rectangle shape in place of the
        // RectShape set above, and every state gets the same radii.
        normalDrawable.setCornerRadii(radii)
        pressedDrawable.setCornerRadii(radii)
        selectedDrawable?.let { it.setCornerRadii(radii) }
        disabledDrawable?.let { it.setCornerRadii(radii) }

        // Order is disabled, selected, pressed, normal. The first matching entry wins, so a
        // selected button shows the selected gradient even while pressed, and normal must stay
        // last because its empty state set matches everything.
        val stateListDrawable = StateListDrawable()
        if (disabledDrawable != null) {
            stateListDrawable.addState(disabledState, disabledDrawable)
        }
        if (selectedDrawable != null) {
            stateListDrawable.addState(selectedState, selectedDrawable)
        }
        // The pressed and normal entries are always present, even when the disabled and selected
        // ones are not.
        stateListDrawable.addState(pressedState, pressedDrawable)
        stateListDrawable.addState(normalState, normalDrawable)

        return stateListDrawable
    }

    /**
     * Maps each of the eight Orientation values to its own shader factory, passing the same colors
     * and positions; the initial ShaderFactoryDefault is kept only if no branch matches.
     */
    private fun getShaderFactoryForOrientationPositionsAndColors(orientation: GradientDrawable.Orientation, positions: FloatArray?, colors: IntArray?): ShapeDrawable.ShaderFactory {
        var shaderFactory: ShapeDrawable.ShaderFactory = ShaderFactoryDefault(colors, positions)
        when (orientation) {
            GradientDrawable.Orientation.TOP_BOTTOM -> shaderFactory = TopToBottomShaderFactory(colors, positions)
            GradientDrawable.Orientation.BL_TR -> shaderFactory = BottomLeftToTopRightShaderFactory(colors, positions)
            GradientDrawable.Orientation.BR_TL -> shaderFactory = BottomRightToTopLeftShaderFactory(colors, positions)
            GradientDrawable.Orientation.TL_BR -> shaderFactory = ShaderFactoryTlBr(colors, positions)
            GradientDrawable.Orientation.TR_BL -> shaderFactory = ShaderFactoryTrBl(colors, positions)
            GradientDrawable.Orientation.BOTTOM_TOP -> shaderFactory = ShaderFactoryBottomTop(colors, positions)
            GradientDrawable.Orientation.LEFT_RIGHT -> shaderFactory = ShaderFactoryLeftRight(colors, positions)
            GradientDrawable.Orientation.RIGHT_LEFT -> shaderFactory = ShaderFactoryRightLeft(colors, positions)
            else -> {
            }
        }// fallback to ShaderFactoryDefault

        return shaderFactory
    }

    /**
     * Normalizes the inputs before building a LinearGradient: null or a single color becomes two
     * equal stops, using 0 (transparent) when no color is given, and positions that do not match
     * the color count are truncated when longer or replaced by even spacing.
     */
    fun getLinearGradient(x0: Int, x1: Int, y0: Int, y1: Int, colors: IntArray?, positions: FloatArray?): LinearGradient {
        var colors = colors
        var positions = positions
        // A LinearGradient with a positions array needs at least two colors.
        if (colors == null || colors.size <= 1) {
            val singleColor = if (colors != null && colors.size > 0) colors[0] else 0
            colors = intArrayOf(singleColor, singleColor)
        }
        // Example: three colors without positions give 0, 0.5 and 1; five positions for three
        // colors keep the first three.
        if (positions == null || positions.size != colors.size) {
            if (positions != null && positions.size >= colors.size) {
                positions = Arrays.copyOf(positions, colors.size)
            } else {
                positions = FloatArray(colors.size)
                positions[positions.size - 1] = 1f
                for (i in 0 until colors.size - 1) {
                    positions[i] = i * (1f / (colors.size - 1))
                }
            }
        }
        // REPEAT tiling repeats the gradient beyond its end points.
        return LinearGradient(x0.toFloat(), x1.toFloat(), y0.toFloat(), y1.toFloat(), colors, positions, Shader.TileMode.REPEAT)
    }

    fun createLayerDrawable(backgroundDrawable: Drawable, topDrawable: Drawable,
                            topInsetStart: Int, topInsetTop: Int, topInsetEnd: Int,
                            topInsetBottom: Int): LayerDrawable {
        // Layer 1 is the top drawable and is the only one inset; the background fills the whole
        // bounds.
        val layerDrawable = LayerDrawable(arrayOf(backgroundDrawable, topDrawable))
        layerDrawable.setLayerInset(1, topInsetStart, topInsetTop, topInsetEnd, topInsetBottom)

        return layerDrawable
    }

    /**
     * Returns for a null view and hides it for a null or hidden style. In landscape a configured
     * landscape image is used, otherwise the url image with its pressed and activated variants;
     * the background color is applied at once while images load.
     */
    fun applyImageStyle(view: ImageView?, style: Style?) {
        if (view == null) {
            return
        }

        if (style == null || style.isHidden()) {
            view.visibility = View.GONE
            return
        }

        val isLandscape = AndroidUtils.isLandscape(view.context)
        // Landscape pressed and activated variants join the landscape image in a state list when
        // present.
        if (isLandscape && style.getImageUrlLand() != null) {
            setBgImage(view, style.getImageUrlLand(), style.getImageUrlLandPressed(), style.getImageUrlLandActivated(), false)
        } else if (isLandscape && style.getImageUrlLand() != null) {
            setBgImage(view, style.getImageUrlLand(), false)
        } else if (style.url != null) {
            setBgImage(view, style.url, style.getImageUrlPressed(), style.getImageUrlActivated(), false)
        }

        // The color is set on the view background, independent of the image request.
        if (style.getBackgroundColor() != null) {
            setViewBackground(view, style.getBackgroundColor())
        }
    }

    /**
     * Dispatches on the style type string. The label type casts the view to TextView and throws
     * ClassCastException for other views, and unknown types leave the view untouched.
     */
    fun defineTypeAndApplyStyle(view: View, style: Style?) {
        if (style == null) {
            view.visibility = View.GONE
            return
        }

        when (style.type) {
            "button" -> applyButtonStyle(view, style)
            "label" -> applyLabelStyle(view as TextView, style)
        }
    }

    /**
     * The default coefficient here is 1, so unlike setTextSize's own default the resource
     * text-size coefficient applies only when null is passed explicitly.
     */
    @JvmOverloads
    fun applyLabelStyle(label: TextView?, style: Style?, defaultTextSizeCoefficient: Float? = 1f) {
        if (label == null) {
            return
        }

        if (style == null) {
            label.visibility = View.GONE
            return
        }

        // Visibility follows isVisible instead of only hiding, so applying a style again can show
        // a hidden label.
        label.visibility = if (style.isVisible()) View.VISIBLE else View.GONE
        applyTextColor(label, style)

        val isUnderline = style.isTextUnderline() == true
        if (isUnderline) {
            label.paintFlags = label.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        // A font requires a text size: the size is unwrapped with !! whenever a font is
        // configured.
        if (style.getFont() != null) {
            setTextSize(label, style.getFont()!!.getTextSize()!!.toFloat(), defaultTextSizeCoefficient)
        }

        val alignment = style.getTextAlignment()
        if (alignment != null) {
            setLabelAlignment(label, alignment)
        }
        // The text is rendered as HTML, and only when it contains tags is a CustomMovementMethod
        // with a UrlClickAction listener installed.
        if (style.getText() != null) {
            // The same I18N lookup runs twice, once for display and once for the tag check.
            label.setText(AndroidUtils.fromHtml(I18N.get(style.getText())))
            if (AndroidUtils.hasHTMLTags(I18N.get(style.getText()))) {
                val customMovementMethod = CustomMovementMethod.Builder()
                customMovementMethod.withUrlClickListener(UrlClickAction(label))
                label.movementMethod = customMovementMethod.build()
            }
        }
        label.isAllCaps = style.isTextAllCaps == true
        val colorLink = style.getLabelLinkColor()
        // A configured link color overrides the view's link color; without one the existing link
        // color stays.
        if (colorLink != null) {
            label.setLinkTextColor(parseColor(colorLink))
        }

        applyFont(label, style)
    }

    /**
     * Keeps states and colors index-aligned: a null or empty color adds neither entry.
     */
    private fun addColorState(states: MutableList<IntArray>, colors: MutableList<Int>, color: String?, state: IntArray) {
        if (TextUtils.isEmpty(color)) {
            return
        }
        states.add(state)
        colors.add(parseColor(color))
    }

    /**
     * Entry order is disabled, selected-and-pressed, activated, normal. Only configured colors are
     * added, so with just a text color the result is a single-entry list that matches every state.
     */
    private fun applyTextColor(label: TextView, style: Style) {
        val states = ArrayList<IntArray>()
        val colors = ArrayList<Int>()
        // The disabled label color comes from buttonFontColorDisabled, the same field buttons use.
        addColorState(states, colors, style.buttonFontColorDisabled, disabledState)
        addColorState(states, colors, style.getLabelColorPressed(), selectedPressedState)
        addColorState(states, colors, style.getLabelColorActivated(), activatedState)
        addColorState(states, colors, style.getTextColor(), normalState)
        val statesArray = states.toTypedArray()
        val colorsArray = AndroidUtils.intListToArray(colors)
        val colorStateList = ColorStateList(statesArray, colorsArray)
        label.setTextColor(colorStateList)
    }

    /**
     * Left and right are ORed into the existing gravity, keeping its other bits, while the center
     * variants replace the whole gravity value.
     */
    private fun setLabelAlignment(view: TextView, alignment: Alignment) {
        when (alignment) {
            Alignment.left -> view.gravity = view.gravity or Gravity.LEFT
            Alignment.center -> view.gravity = Gravity.CENTER
            Alignment.center_horizontal -> view.gravity = Gravity.CENTER_HORIZONTAL
            Alignment.right -> view.gravity = view.gravity or Gravity.RIGHT
            Alignment.center_bottom -> view.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
    }

    /**
     * Item style values take precedence over the menu style's. With no background color in either
     * style, nothing is applied, not even the font.
     */
    fun applyMenuItemProperties(itemView: View, labelView: TextView?,
                                itemStyle: Style, menuStyle: Style) {
        var pressedColor: String?
        val backgroundColor = itemStyle.getBackgroundColor() ?: menuStyle.getBackgroundColor()
        if (backgroundColor != null) {
            val color = parseColor(backgroundColor)
            // The pressed color also prefers the item style over the menu style.
            pressedColor = if (itemStyle.getBackgroundPressedColor() != null) itemStyle.getBackgroundPressedColor() else menuStyle.getBackgroundPressedColor()
            if (pressedColor != null) {
                val colorPressed = parseColor(pressedColor)

                val backgroundDrawable = ColorDrawable(color)
                val pressedDrawable = ColorDrawable(colorPressed)

                val stateListDrawable = StateListDrawable()
                stateListDrawable.addState(pressedState, pressedDrawable)
                stateListDrawable.addState(normalState, backgroundDrawable)

                itemView.background = stateListDrawable
            } else {
                // Without a pressed color the existing background is recolored, keeping its shape.
                setViewBackground(itemView, color)
            }

            // The font comes only from the item style; a null bold flag makes applyFont throw
            // unless an asset font loads.
            applyFont(labelView, itemStyle.fontName, itemStyle.isTextBold())
        }
    }

    /**
     * Hides the field for a null style. Works on a new Style built from the given one, with the
     * text background color, or the background color when there is none, as its background;
     * setBackgroundColor is called on that new object only.
     */
    fun applyTextFieldStyle(editText: TextView, style: Style?) {
        if (style == null) {
            editText.visibility = View.GONE
            return
        }
        var backgroundColor = style.getTextBackground()
        if (backgroundColor == null) {
            backgroundColor = style.getBackgroundColor()
        }
        val innerStyle = Style(style)
        innerStyle.setBackgroundColor(backgroundColor)

        val context = editText.context
        if (innerStyle.getFont() != null) {
            setTextSize(editText, innerStyle.getFont()!!.getTextSize()!!.toFloat())
        }

        val textColor = if (innerStyle.getTextColor() == null) innerStyle.getTextColor() else innerStyle.getTextColor()
        // A missing text color parses to 0, so the text becomes transparent; the hint uses its own
        // color or falls back to this one.
        val textColorColor = parseColor(textColor)
        editText.setTextColor(textColorColor)

        val hintColor = innerStyle.getTextFieldHintColor()
        if (!TextUtils.isEmpty(hintColor)) {
            editText.setHintTextColor(parseColor(hintColor))
        } else {
            editText.setHintTextColor(textColorColor)
        }

        applyFont(editText, innerStyle)

        editText.isAllCaps = innerStyle.isTextAllCaps == true

        var imageUrl: String? = innerStyle.getTextFieldImageLeft()
        if (!TextUtils.isEmpty(imageUrl)) {
            // Side images load asynchronously; each image's handler receives the field and
            // context, and a failed load is only logged.
            getBitmap(context, imageUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TextFieldLeftDrawableAction(editText, context), onError)
        }

        imageUrl = innerStyle.getTextFieldImageRight()
        if (!TextUtils.isEmpty(imageUrl)) {
            getBitmap(context, imageUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(TextFieldRightDrawableAction(editText, context), onError)
        }

        if (innerStyle.getTextFieldInputType() != null) {
            // Every input type value, including "none", resolves to TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD.
            when (innerStyle.getTextFieldInputType()) {
                "none" -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                else -> editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
        // Secured fields also mask their text; an unsecured style leaves any existing
        // transformation in place.
        if (innerStyle.isTextFieldSecured() == true) {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // With no corner flag set, all four corners are rounded, so text fields are rounded unless
        // the style names specific corners.
        if (innerStyle.isRoundLeftTop() || innerStyle.isRoundRightTop() || innerStyle.isRoundRightBottom() || innerStyle.isRoundLeftBottom()) {
            editText.background = createButtonBackgroundDrawable(
                    context,
                    innerStyle,
                    innerStyle.isRoundLeftTop(),
                    innerStyle.isRoundRightTop(),
                    innerStyle.isRoundRightBottom(),
                    innerStyle.isRoundLeftBottom())
        } else {
            editText.background = createButtonBackgroundDrawable(
                    context,
                    innerStyle,
                    true,
                    true,
                    true,
                    true)
        }

        // The stroke width comes from the login_field_border_size dimension and is applied to the
        // background set just above.
        if (!TextUtils.isEmpty(innerStyle.getBorderColor())) {
            setViewBorderColor(editText, R.dimen.login_field_border_size, innerStyle.getBorderColor())
        }
    }

    /**
     * Hides the box for a null style. A missing text color parses to transparent. The box image
     * changes only when both images exist, with the selected image on the checked state.
     */
    fun applyCheckBoxStyle(view: AppCompatCheckBox, style: Style?) {
        if (style == null) {
            view.visibility = View.GONE
            return
        }
        if (style.getFont() != null) {
            setTextSize(view as TextView, style.getFont()!!.getTextSize()!!.toFloat())
        }
        view.isAllCaps = style.isTextAllCaps == true
        val textColor = parseColor(style.getTextColor())
        view.setTextColor(textColor)
        val buttonImage = style.getButtonImage()
        val buttonImageSelected = style.getButtonImageSelected()

        // Either image alone is ignored and the box keeps its default button drawable.
        if (buttonImage != null && buttonImageSelected != null) {
            setAppCompatCheckBoxImage(view, buttonImageSelected, buttonImage)
        }
        applyFont(view as TextView, style)
    }

    /**
     * The background color is passed as the unchecked color and the pressed color as the checked
     * color for both thumb and track; a missing color parses to transparent.
     */
    fun applySwitchStyleFromButton(view: SwitchCompat, style: Style?) {
        if (style == null) {
            view.visibility = View.GONE
            return
        }

        val backgroundColor = style.getBackgroundColor()
        val pressedColor = style.getBackgroundPressedColor()
        setSwitchColor(view, parseColor(backgroundColor), parseColor(pressedColor))
    }

    /**
     * Does nothing for a null style. The thumb tint comes from the unselected and selected
     * background colors, the track tint from the switch color and its tint color, each keyed
     * unchecked then checked; the switch background is cleared.
     */
    fun applySwitchStyle(switchView: SwitchCompat, style: Style?) {
        if (style != null) {
            val states = arrayOf(uncheckedState, checkedState)
            // Each array follows the unchecked, checked order of the states above; missing colors
            // parse to transparent.
            val colors = intArrayOf(parseColor(style.getSwitchBackgroundUnselectedColor()), parseColor(style.getSwitchBackgroundColor()))
            val colorsTint = intArrayOf(parseColor(style.getSwitchColor()), parseColor(style.getSwitchColorTint()))

            // DrawableCompat.wrap may return a wrapper rather than the original drawable, which is
            // why both drawables are assigned back to the switch below.
            val thumbDrawable = DrawableCompat.wrap(switchView.thumbDrawable)
            val trackDrawable = DrawableCompat.wrap(switchView.trackDrawable)

            DrawableCompat.setTintList(thumbDrawable, ColorStateList(states, colors))
            DrawableCompat.setTintList(trackDrawable, ColorStateList(states, colorsTint))

            switchView.background = null

            switchView.thumbDrawable = thumbDrawable
            switchView.trackDrawable = trackDrawable
        }
    }

    /**
     * With a max color and a layered progress drawable, the background layer is painted flat with
     * the max color (SRC) and the progress layer tinted with the min color (SRC_IN); otherwise the
     * whole drawable takes the min color. The thumb's disabled tint falls back to its normal
     * color.
     */
    fun applySeekBarStyle(seekBar: SeekBar, style: Style) {
        val progressColorMax = style.getProgressColorMax()
        val progressColorMin = style.getProgressColorMin()
        val progressDrawable = seekBar.progressDrawable
        if (!TextUtils.isEmpty(progressColorMax) && progressDrawable is LayerDrawable) {
            progressDrawable.findDrawableByLayerId(android.R.id.background)
                    .setColorFilter(parseColor(progressColorMax), PorterDuff.Mode.SRC)
            progressDrawable.findDrawableByLayerId(android.R.id.progress)
                    .setColorFilter(parseColor(progressColorMin), PorterDuff.Mode.SRC_IN)
        } else {
            progressDrawable.setColorFilter(parseColor(progressColorMin), PorterDuff.Mode.SRC_IN)
        }
        val states = arrayOf(disabledState, normalState)
        val colorThumb = intArrayOf(if (style.getSeekBarThumbDisabledColor() == null) parseColor(style.getSeekBarThumbColor()) else parseColor(style.getSeekBarThumbDisabledColor()), parseColor(style.getSeekBarThumbColor()))
        val thumbDrawableWrap = DrawableCompat.wrap(seekBar.thumb)
        DrawableCompat.setTintList(thumbDrawableWrap, ColorStateList(states, colorThumb))
    }

    /**
     * Adds the style's value map to the caller's map, overwriting equal keys and keeping the rest,
     * and sets max to one step per entry. Example: five entries give max 4, so the bar has
     * positions 0 to 4.
     */
    fun applySeekBarStyle(seekBar: SeekBar, style: Style, valuesMap: MutableMap<Int, String>) {
        applySeekBarStyle(seekBar, style)

        val map = style.getSeekValuesMap()
        if (map != null) {
            valuesMap.putAll(map)
        }

        seekBar.max = valuesMap.size - 1
    }

    /**
     * Tints only the indeterminate drawable. Color.parseColor is called directly, so a missing or
     * malformed active color throws.
     */
    fun applyProgressBarStyle(progressBar: ProgressBar, style: Style?) {
        if (style == null) {
            return
        }

        val drawable = progressBar.indeterminateDrawable
        val color = Color.parseColor(style.getProgressActiveColor())
        DrawableCompat.setTint(drawable, color)
    }

    /**
     * Applies the generic view style first, then the tablet or phone height in dp, the indicator
     * color and, when a button style is given, the normal and highlighted tab text colors.
     */
    fun applyTabLayoutStyle(tabLayout: TabLayout, tabLayoutStyle: Style, buttonStyle: Style?) {
        applyViewStyle(tabLayout, tabLayoutStyle)
        var tabHeight: Int?
        tabHeight = if (AndroidUtils.isTablet(tabLayout.context)) {
            tabLayoutStyle.getTabHeight()
        } else {
            tabLayoutStyle.getPhoneHeight()
        }
        // A null or non-positive height keeps the layout's height.
        if (tabHeight != null && tabHeight > 0) {
            val params = tabLayout.layoutParams
            params.height = AndroidUtils.dpToPixels(tabLayout.context, tabHeight)
            tabLayout.layoutParams = params
        }
        // A missing indicator color parses to 0 and makes the indicator transparent.
        tabLayout.setSelectedTabIndicatorColor(parseColor(tabLayoutStyle.getSelectedTabIndicatorColor()))
        if (buttonStyle != null) {
            tabLayout.setTabTextColors(parseColor(buttonStyle.getTextColor()), parseColor(buttonStyle.getButtonFontColorHighlighted()))
        }
    }

    /**
     * Parses the string first; a null or malformed color becomes 0, which makes the fill
     * transparent.
     */
    fun setViewBackground(view: View, color: String?) {
        setViewBackground(view, parseColor(color))
    }

    /**
     * Recolors the existing background instead of replacing it, so its shape and corners stay.
     * Types other than ColorDrawable and GradientDrawable get an SRC color filter, which replaces
     * their colors with the given one. A view without a background gets a plain color.
     */
    fun setViewBackground(view: View, color: Int) {
        var color = color
        var background = view.background

        if (background != null) {
            val padding = Rect()
            if (!background.getPadding(padding)) {
                if (ShapeDrawable::class.java.isInstance(background)) {
                    // Background reports no padding: set it explicitly.
                    (background as ShapeDrawable).setPadding(padding)
                }
            }

            // mutate runs before any change, so the recoloring touches only this view's drawable
            // state and not other views sharing it.
            background.mutate()

            if (background is ColorDrawable) {
                (background as ColorDrawable).color = color
            } else if (background is GradientDrawable) {
                (background as GradientDrawable).setColor(color)
            } else {
                background.setColorFilter(color, PorterDuff.Mode.SRC)
            }
        } else {
            view.setBackgroundColor(color)
        }
    }

    /**
     * Builds a pressed, activated, normal color state list. AppCompat buttons receive it as a
     * background tint, other text views get a new StateListDrawable, and any other view has its
     * current background, or that state list, wrapped and tinted.
     */
    fun setViewBackground(button: View, colorNormal: Int, colorPressed: Int, colorActivated: Int) {
        if (Color.alpha(colorNormal) == 0
                && Color.alpha(colorPressed) == 0) {
            // If both non-pressed and pressed colors are transparent,
            // use transparent background instead of plain background.
            AndroidUtils.setTransparentBackground(button)
        } else {
            // If any of colors is visible - use state list.
            val states = arrayOf(pressedState, activatedState, normalState)
            val colors = intArrayOf(colorPressed, colorActivated, colorNormal)
            val colorStateList = ColorStateList(states, colors)
            // The tint list leaves the button's own background shape in place.
            if (button is AppCompatButton) {
                button.supportBackgroundTintList = colorStateList
            } else {
                val stateListDrawable = StateListDrawable()
                stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(colorPressed))
                stateListDrawable.addState(intArrayOf(android.R.attr.state_activated), ColorDrawable(colorActivated))
                stateListDrawable.addState(intArrayOf(), ColorDrawable(colorNormal))
                if (button is TextView) {
                    button.background = stateListDrawable
                } else {
                    val drawable: Drawable
                    // An existing background is kept and only tinted, so its shape and content
                    // stay.
                    if (button.background != null) {
                        drawable = button.background
                    } else {
                        drawable = stateListDrawable
                    }
                    val wrappedDrawable = DrawableCompat.wrap(drawable)
                    DrawableCompat.setTintList(wrappedDrawable, colorStateList)
                    button.background = wrappedDrawable
                }
            }
        }
    }

    /**
     * A style radius is in dp and converted; without one, the corner_radius dimension is used,
     * already in pixels.
     */
    private fun getCornerRadius(context: Context, style: Style): Float {
        return if (style.getCornerRadius() != null) {
            AndroidUtils.dpToPixels(context, style.getCornerRadius()!!).toFloat()
        } else {
            context.resources.getDimension(R.dimen.corner_radius)
        }
    }

    /**
     * No fill color is set, so only a stroke added later is visible.
     */
    private fun createViewWithBorder(context: Context, radius: Float = context.resources.getDimensionPixelOffset(R.dimen.common_corner_radius).toFloat()): GradientDrawable {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.cornerRadius = radius
        return gd
    }

    /**
     * Takes a dimension resource id, not a pixel width, and strokes the view's current background.
     */
    fun setViewBorderColor(view: View, strokeWidth: Int, color: String?) {
        setViewBorderColor(view.background, view.context, view.context.resources.getDimensionPixelOffset(strokeWidth), color)
    }

    /**
     * Strokes GradientDrawables directly and recurses into each child of a StateListDrawable.
     * Other drawable types, and empty child slots, fail both checks and stay unchanged.
     */
    fun setViewBorderColor(drawable: Drawable?, context: Context, strokeWidth: Int, color: String?) {
        if (drawable is GradientDrawable) {
            drawable.setStroke(strokeWidth, parseColor(color))
        }
        if (drawable is StateListDrawable) {
            val stateDrawable = drawable.constantState
            if (stateDrawable is DrawableContainer.DrawableContainerState) {
                val children = stateDrawable.children
                for (child in children) {
                    setViewBorderColor(child, context, strokeWidth, color)
                }
            }
        }
    }

    /**
     * Sets background drawable for view defined in style
     *
     * @param view    view to create drawable into
     * @param style   style of the view with info about background and pressed background
     * @param defaultPressedSate when no pressed color is defined, defines should "pressed" state be emulated
     */
    @JvmOverloads
    fun applyBackground(view: View, style: Style?, defaultPressedSate: Boolean = false) {
        // Four paths: elevation with a corner radius builds a rounded ShapeDrawable and returns; a
        // gradient style builds a state gradient; a positive corner radius builds a rounded
        // rectangle; otherwise a flat color with optional alpha, activated and pressed colors is
        // set. Elevation and corner radius are unwrapped with !!, so both must be non-null.
        if (style == null) {
            return
        }

        var hasElevation = false

        // Elevation needs API 21; on older devices this whole branch is skipped and the corners
        // are handled by the paths below.
        if (style.getElevation()!! > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(view, AndroidUtils.dpToPixels(view.context, style.getElevation()!!).toFloat())

            if (style.getCornerRadius()!! > 0) {
                val cornerRadii = createCornerRadii(
                        style.isRoundLeftTop() ?: true,
                        style.isRoundRightTop() ?: true,
                        style.isRoundRightBottom() ?: true,
                        style.isRoundLeftBottom() ?: true,
                        AndroidUtils.dpToPixels(view.context, style.getCornerRadius()!!).toFloat())
                val shape = RoundRectShape(cornerRadii, null, null)
                val shapeDrawable = ShapeDrawable(shape)
                // A single paint color ignores pressed and other states, and Color.parseColor
                // throws for a missing background color. setDrawable puts the shape into an
                // ImageView's content rather than its background.
                shapeDrawable.paint.color = Color.parseColor(style.getBackgroundColor())
                setDrawable(view, shapeDrawable)
                return
            }
            // Elevation without a corner radius makes the rounded-rectangle path below build a
            // stateless drawable.
            hasElevation = true
        }

        val backgroundColor = style.getBackgroundColor()

        if (style.getGradientStyle() != null) {
            val drawable: StateListDrawable

            // isRoundedCorners true rounds all corners; otherwise each corner flag decides for its
            // own corner.
            if (style.isRoundedCorners() == true) {
                drawable = createGradientDrawable(view.context, style, style.isRoundedCorners()!!)
            } else {
                drawable = createGradientDrawable(
                        view.context,
                        style,
                        style.isRoundLeftTop() ?: false,
                        style.isRoundRightTop() ?: false,
                        style.isRoundRightBottom() ?: false,
                        style.isRoundLeftBottom() ?: false)
            }

            view.background = drawable
        } else if (style.getCornerRadius()!! > 0) {
            val radius = AndroidUtils.dpToPixels(view.context, style.getCornerRadius()!!)
            // When no corner flag is set, all four corners get the radius.
            val drawable = if (!style.isRoundLeftBottom()
                    && !style.isRoundLeftTop()
                    && !style.isRoundRightBottom()
                    && !style.isRoundRightTop()) {
                // !hasElevation is false when elevation was applied, giving a single-color fill.
                createRectangleDrawable(style, true, true, true, true, radius.toFloat(), !hasElevation)
            } else {
                createRectangleDrawable(style,
                        style.isRoundLeftTop(),
                        style.isRoundRightTop(),
                        style.isRoundRightBottom(),
                        style.isRoundLeftBottom(),
                        radius.toFloat(), !hasElevation)
            }

            view.background = drawable
        } else {
            // With no background color and no gradient or radius, the view's background is left as
            // it was.
            if (backgroundColor == null) {
                return
            }

            var colorNormal = parseColor(backgroundColor)

            // The configured alpha goes through applyAlphaToColor, which keeps the RGB channels
            // and replaces the alpha byte.
            if (style.getBackgroundColorAlpha() != null) {
                colorNormal = applyAlphaToColor(colorNormal, style.getBackgroundColorAlpha()!!.toFloat())
            }

            var colorActivated: Int
            if (style.getBackgroundActivatedColor() != null) {
                colorActivated = parseColor(style.getBackgroundActivatedColor())
                if (style.getBackgroundActivatedColorAlpha() != null) {
                    colorActivated = applyAlphaToColor(colorActivated, style.getBackgroundActivatedColorAlpha()!!.toFloat())
                }
            } else {
                colorActivated = colorNormal
            }

            // The pressed color is either configured, or emulated as darker when requested, or
            // absent.
            val colorPressed: Int
            if (style.getBackgroundPressedColor() != null) {
                colorPressed = parseColor(style.getBackgroundPressedColor())
                setViewBackground(view, colorNormal, colorPressed, colorActivated)
            } else if (defaultPressedSate) {
                colorPressed = createDarkerColor(colorNormal)
                setViewBackground(view, colorNormal, colorPressed, colorActivated)
            } else {
                // A distinct activated color still needs a state list even without a pressed
                // color; pressed then shows the normal color.
                if (colorActivated != colorNormal) {
                    setViewBackground(view, colorNormal, colorNormal, colorActivated)
                } else {
                    // A plain recolor of the existing background, keeping its shape.
                    setViewBackground(view, colorNormal)
                }
            }
        }
    }

    /**
     * Sets the spinner background through the button rules first, then tints the
     * spinner_title_background resource with pressed and normal colors. That tinted drawable is
     * handed to SpinnerBackgroundAction only when a right icon is configured.
     */
    fun applySpinnerStyle(spinner: Spinner, style: Style) {
        setButtonBackgroundColor(spinner, style, false)
        val backgroundColor = style.getBackgroundColor()
        val pressedColor = style.getBackgroundPressedColor()
        val normalColor = parseColor(backgroundColor)
        val colorPressed = if (pressedColor != null) parseColor(pressedColor) else normalColor

        val states = arrayOf(pressedState, activatedState, normalState)
        val colors = intArrayOf(colorPressed, normalColor, normalColor)
        val colorStateList = ColorStateList(states, colors)

        val drawable = spinner.resources.getDrawable(R.drawable.spinner_title_background)
        DrawableCompat.setTintList(drawable, colorStateList)

        if (style.getButtonRightIcon() != null) {
            val context = spinner.context
            getBitmap(context, style.getButtonRightIcon())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SpinnerBackgroundAction(context, drawable, spinner), onError)
        }
    }

    /**
     * Like applySpinnerStyle, but without the button background step and with the pressed color
     * equal to normal, so the tint is the same in every state.
     */
    fun applySpinnerStyleAsTextField(spinner: Spinner, style: Style) {
        val normalColor = parseColor(style.getBackgroundColor())
        val colorPressed = normalColor

        val states = arrayOf(pressedState, activatedState, normalState)
        val colors = intArrayOf(colorPressed, normalColor, normalColor)
        val colorStateList = ColorStateList(states, colors)
        val drawable = spinner.resources.getDrawable(R.drawable.spinner_title_background)
        DrawableCompat.setTintList(drawable, colorStateList)

        if (style.getButtonRightIcon() != null) {
            val context = spinner.context
            getBitmap(context, style.getButtonRightIcon())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SpinnerTextFieldBackgroundAction(context, drawable, spinner), onError)
        }
    }

    /**
     * Returns for a missing or non-positive size. The raw size is scaled by the text-size
     * coefficient and truncated to whole dp before pixel conversion; for example size 3 with a
     * coefficient of 1.5 gives 4dp.
     */
    fun applyListDividers(recyclerView: RecyclerView, dividerStyle: Style, orientation: Int, startOffset: Boolean) {
        val sizeRaw = dividerStyle.getGenericSize()
        if (sizeRaw == null || sizeRaw <= 0) {
            return
        }

        val value = TypedValue()
        // resolveRefs false reads the dimen value as stored, without following references.
        recyclerView.context.resources.getValue(R.dimen.text_size_coefficient, value, false)
        val coefficient = value.float
        val size = (coefficient * sizeRaw).toInt()
        val sizeScaled = AndroidUtils.dpToPixels(recyclerView.context, size)

        ListDecorationUtils.addDividers(recyclerView, sizeScaled, orientation, startOffset)
    }

    /**
     * The two-image form: both images go to getStateListDrawable with the normal state as the
     * first state and pressed as the second.
     */
    fun setBgImage(view: View, normal: String?, pressed: String?) {
        setBgImageWithStates(view, normal, pressed, normalState, pressedState)
    }

    /**
     * List order is pressed, disabled, normal; a path whose load fails becomes a null bitmap
     * rather than failing the whole list.
     */
    fun setBgImage(view: View, normal: String?, pressed: String?, disabled: String?) {
        val imageStyles = ArrayList<DrawableStyle>()
        imageStyles.add(DrawableStyle(pressed, pressedState))
        imageStyles.add(DrawableStyle(disabled, disabledState))
        imageStyles.add(DrawableStyle(normal, normalState))
        setBgImageWithStates(view, imageStyles)
    }

    @JvmOverloads
    fun setBgImage(view: View, normal: String?, defaultPressedState: Boolean = false) {
        setBgImage(view, normal, null, null, defaultPressedState)
    }

    /**
     * The same pair as setBgImage, but a failed load goes to DefaultImageOnError with the fallback
     * image.
     */
    fun setBgImageOrDefault(view: View, normal: String?, pressed: String?, defaultImage: String?) {
        setBgImageWithStatesOrDefault(view, normal, pressed, defaultImage, normalState, pressedState)
    }

    fun setCorners(image: ImageView, leftTop: Boolean, rightTop: Boolean, rightBottom: Boolean, leftBottom: Boolean, radius: Float) {}

    /**
     * Returns for size 0. The coefficient is the explicit one when given, otherwise the cached
     * resource value. The unit is dp, so the system font scale is not applied. Example: a size of
     * 14 with a coefficient of 1.2 sets 16.8dp.
     */
    @JvmOverloads
    fun setTextSize(textView: TextView, textSize: Float, defaultCoefficient: Float? = null) {
        if (textSize == 0f) {
            return
        }

        // The resource is read only while the cache is empty and no explicit coefficient was
        // given.
        if (defaultCoefficient == null && textSizeCoefficient == null) {
            val res = textView.context.resources
            val value = TypedValue()
            res.getValue(R.dimen.text_size_coefficient, value, true)
            textSizeCoefficient = value.float
        }

        var coefficient: Float?
        if (defaultCoefficient != null) {
            coefficient = defaultCoefficient
        } else {
            coefficient = textSizeCoefficient
            if (textSizeCoefficient == null) {
                throw NullPointerException()
            }
            coefficient = textSizeCoefficient!!
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize * coefficient!!)
    }

    /**
     * The disabled image is paired with disabledState and the normal image with enabledState.
     */
    private fun setBgImageWithDisabled(view: View, normal: String?, disabled: String?) {
        setBgImageWithStates(view, disabled, normal, disabledState, enabledState)
    }

    /**
     * With an emulated press and no pressed image, each of the two images is loaded twice and
     * combined by SelectedZip; otherwise the list holds selected, an optional pressed, and normal
     * last.
     */
    private fun setBgImageWithSelected(view: View, normal: String?, selected: String?, pressed: String?, defaultPressedSate: Boolean) {
        if (defaultPressedSate && pressed == null) {
            val context = view.context
            Observable.zip(
                    getBitmap(context, normal),
                    getBitmap(context, normal), // duplication required to create pressed drawable
                    getBitmap(context, selected),
                    getBitmap(context, selected), // duplication required to create pressed drawable
                    SelectedZip(context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SelectedSubscriber(view), onError)
        } else {
            val imageStyles = ArrayList<DrawableStyle>()
            imageStyles.add(DrawableStyle(selected, selectedState))
            if (pressed != null) {
                imageStyles.add(DrawableStyle(pressed, pressedState))
            }
            imageStyles.add(DrawableStyle(normal, normalState))
            setBgImageWithStates(view, imageStyles)
        }
    }

    /**
     * Scheduling is already set by getStateListDrawable, so the result reaches StatesSubscriber on
     * the main thread.
     */
    private fun setBgImageWithStates(view: View, first: String?, second: String?, firstState: IntArray, secondState: IntArray) {
        val context = view.context
        getStateListDrawable(context, first, second, firstState, secondState)
                .subscribe(StatesSubscriber(view), onError)
    }

    private fun setBgImageWithStatesOrDefault(view: View, first: String?, second: String?, defaultImage: String?, firstState: IntArray, secondState: IntArray) {
        val onErrorAction = DefaultImageOnError(view, defaultImage)
        val context = view.context
        getStateListDrawable(context, first, second, firstState, secondState)
                .subscribe(StatesOrDefaultSubscriber(view), onErrorAction)
    }

    private fun setBgImageWithStates(view: View, styles: List<DrawableStyle>) {
        val context = view.context
        getStateListDrawable(context, styles)
                .subscribe(StatesListSubscriber(view), onError)
    }

    /**
     * Both bitmaps must load; if either fails, the zip fails and the subscriber's error handler
     * runs.
     */
    private fun getStateListDrawable(context: Context, first: String?, second: String?, firstState: IntArray, secondState: IntArray): Observable<StateListDrawable> {
        return Observable.zip<Bitmap, Bitmap, StateListDrawable>(
                getBitmap(context, first),
                getBitmap(context, second),
                StateListZip(secondState, context, firstState))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each load failure becomes a null bitmap through onErrorResumeNext, so one missing image does
     * not cancel the others; StateListFuncN receives the styles and the results in list order.
     */
    private fun getStateListDrawable(context: Context, styles: List<DrawableStyle>): Observable<StateListDrawable> {
        val drawables = ArrayList<Observable<Bitmap?>>()
        for (style in styles) {
            drawables.add(getBitmap(context, style.image)
                    .onErrorResumeNext(Observable.just(null)))
        }
        return Observable.zip<StateListDrawable>(drawables, StateListFuncN(styles, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun setAppCompatCheckBoxColors(checkbox: AppCompatCheckBox, uncheckedColor: Int, checkedColor: Int) {
        val states = arrayOf(uncheckedState, checkedState)
        val stateColors = intArrayOf(uncheckedColor, checkedColor)
        checkbox.supportButtonTintList = ColorStateList(states, stateColors)
    }

    /**
     * The checked state gets the first image and the unchecked state the second.
     */
    private fun setAppCompatCheckBoxImage(checkbox: AppCompatCheckBox, first: String?, second: String?) {
        val context = checkbox.context
        getStateListDrawable(context, first, second, checkedState, uncheckedState)
                .subscribe(CheckBoxImageSubscriber(checkbox), onError)
    }

    private fun setSwitchColor(view: SwitchCompat, uncheckedColor: Int, checkedColor: Int) {
        val states = arrayOf(uncheckedState, checkedState)
        val thumbColors = intArrayOf(uncheckedColor, checkedColor)
        val trackColors = intArrayOf(uncheckedColor, checkedColor)
        DrawableCompat.setTintList(DrawableCompat.wrap(view.thumbDrawable), ColorStateList(states, thumbColors))
        DrawableCompat.setTintList(DrawableCompat.wrap(view.trackDrawable), ColorStateList(states, trackColors))
    }

    /**
     * ImageViews receive the drawable as content and other views as background, so an ImageView's
     * background is not changed here.
     */
    fun setDrawable(view: View, drawable: Drawable) {
        if (view is ImageView) {
            view.setImageDrawable(drawable)
        } else {
            view.background = drawable
        }
    }

    /**
     * Loads one image off the main thread and hands it to BackgroundImageSubscriber with the view
     * and context.
     */
    fun setBackgroundImage(view: View, url: String?) {
        val context = view.context
        getBitmap(context, url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BackgroundImageSubscriber(view, context), onError)
    }

    /**
     * set background image and apply color filter
     * @param view
     * @param normal image source
     * @param filterColor color
     */
    fun setBgImageWithFilter(view: View, normal: String, filterColor: String) {
        // The filter color string is passed unparsed to FilterImageSubscriber along with the
        // loaded image.
        val context = view.context
        getBitmap(context, normal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FilterImageSubscriber(view, context, filterColor), onError)
    }

    /**
     * Picks the landscape image only in landscape, then the portrait image, and with neither falls
     * back to applyBackground without an emulated press.
     */
    fun setBgImage(view: View, style: Style) {
        val context = view.context

        if (AndroidUtils.isLandscape(context) && style.getBackgroundImageLandscape() != null) {
            setBgImage(view, style.getBackgroundImageLandscape(), false)
        } else if (style.getBackgroundImagePortrait() != null) {
            setBgImage(view, style.getBackgroundImagePortrait(), false)
        } else {
            applyBackground(view, style, false)
        }
    }

    /**
     * defaultPressedState takes precedence and ignores the pressed and activated images. Otherwise
     * pressed, activated and then normal entries form a state list, and with neither variant a
     * single bitmap goes to BgImageBitmapSubscriber with the path and context.
     */
    fun setBgImage(view: View, normal: String?, pressed: String?, activated: String?, defaultPressedState: Boolean) {
        val context = view.context
        if (defaultPressedState) {
            // BgImageSubscriber receives the drawable built by DefaultPressedDrawableFunc.
            createDefaultPressedDrawable(normal, context).subscribe(BgImageSubscriber(view), onError)
        } else {
            if (pressed != null || activated != null) {
                val imageStyles = ArrayList<DrawableStyle>()
                if (pressed != null) {
                    imageStyles.add(DrawableStyle(pressed, pressedState))
                }
                if (activated != null) {
                    imageStyles.add(DrawableStyle(activated, activatedState))
                }
                imageStyles.add(DrawableStyle(normal, normalState))
                setBgImageWithStates(view, imageStyles)
            } else {
                getBitmap(context, normal)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BgImageBitmapSubscriber(normal, context, view), onError)
            }
        }
    }

    private fun createDefaultPressedDrawable(normal: String?, context: Context): Observable<out Drawable> {
        return Observable.zip<Bitmap, Bitmap, Drawable>(
                getBitmap(context, normal),
                getBitmap(context, normal), // duplication required to create pressed drawable
                DefaultPressedDrawableFunc(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Single.defer postpones the load until subscription, and each subscription runs
     * GetBitmapCallable again; callers choose the schedulers.
     */
    fun getBitmap(context: Context, url: String?): Observable<Bitmap> {
        return Single.defer(GetBitmapCallable(url, context)).toObservable()
    }

    /**
     * The resolution folder name comes from a string resource, so it follows the device's resource
     * qualifiers; format is the extension added when the path lacks it.
     */
    @JvmOverloads
    fun resolveImageUrl(context: Context, url: String?, format: String = "png"): String {
        val resolutionName = context.getString(R.string.resolution_name)
        return resolveImageUrl(url, format, resolutionName)
    }

    fun resolveImageUrlNoDpi(url: String): String {
        var url = url
        url = processImageUrlPlaceholders(url)
        if (!url.startsWith("http") && !url.startsWith("android.resource://")) {
            if (url.startsWith("/")) {
                return multiDomain!!.processUrl(repository!!.licenseeEnvironmentConfig.lobbyAssetsCdnPath) + url
            }
            // Splits off the extension at the last dot. Example: icons/star.webp gives base
            // icons/star and extension webp; a path without any dot uses png.
            var lastDotIndex = url.lastIndexOf('.') + 1
            val extension: String
            if (!TextUtils.isEmpty(url) && lastDotIndex > 0) {
                extension = url.substring(lastDotIndex)
                if (!TextUtils.isEmpty(extension)) {
                    url = url.substring(0, lastDotIndex - 1)
                } else {
                    return resolveImageUrl(url, "png", "drawable-nodpi")
                }
            } else {
                extension = "png"
            }
            return resolveImageUrl(url, extension, "drawable-nodpi")
        }

        return multiDomain!!.processUrl(url)
    }

    fun resolveImageUrl(url: String?, format: String, resolutionName: String): String {
        var url = url
        if (repository == null) {
            throw IllegalStateException("Not initialized.")
        }

        url = processImageUrlPlaceholders(url!!)

        if (!url.startsWith("http")
                && !url.startsWith("android.resource://")
                && !url.startsWith("/data/")) {
            // The CDN root from the licensee configuration passes through MultiDomain before the
            // android folder is added.
            val cdnPath = multiDomain!!.processUrl(repository!!.licenseeEnvironmentConfig.lobbyAssetsCdnPath) + "/android/"
            // Example: promo/banner with format png and resolution R gives <CDN
            // root>/android/R/promo/banner.png; promo/banner.png gives the same result without a
            // second extension.
            if (url.endsWith(".$format")) {
                url = "$cdnPath$resolutionName/$url"
            } else {
                url = "$cdnPath$resolutionName/$url.$format"
            }
            try {
                // URI normalization removes . and .. path segments; on a syntax error the string
                // is logged and returned unnormalized.
                url = URI(url).normalize().toString()
            } catch (e: URISyntaxException) {
                Logger.e(e)
                // Do nothing, but fall through and return url
            }

        }
        return url!!
    }

    private fun processImageUrlPlaceholders(imageUrl: String): String {
        return imageUrl.replace(IMAGE_URL_PLACEHOLDER_REGEX_LANGUAGE.toRegex(), I18N.get().currentLocale)
    }

    /**
     * Divides each RGB channel by 1.15 and rounds, keeping alpha. Example: #FF336699 has channels
     * 51, 102 and 153, which become 44, 89 and 133, giving #FF2C5985.
     */
    fun createDarkerColor(colorNormal: Int): Int {
        return Color.argb(Color.alpha(colorNormal), Math.min(Math.round(Color.red(colorNormal) / 1.15f), 255), Math.min(Math.round(Color.green(colorNormal) / 1.15f), 255), Math.min(Math.round(Color.blue(colorNormal) / 1.15f), 255))
    }

    /**
     * Darkens each color on its own, keeping order and length.
     */
    fun createDarkerColors(normalColors: IntArray): IntArray {
        val pressedColors = IntArray(normalColors.size)
        for (i in normalColors.indices) {
            pressedColors[i] = createDarkerColor(normalColors[i])
        }
        return pressedColors
    }

    /**
     * The background color is the explicit argument first; without it, the icon style's color; and
     * with neither, the color of the navigation_bar:navigation style from the repository.
     */
    fun applyGameIconBackgroundColor(iconBackground: ImageView, iconStyle: Style?, backgroundColor: String?) {
        val finalBackgroundColor: String?

        if (backgroundColor == null && iconStyle == null) {

            // Throws a NullPointerException if init has not run or the style key is absent.
            finalBackgroundColor = repository!!.styles.get("navigation_bar:navigation")!!.getBackgroundColor()
        } else {
            if (backgroundColor == null) {
                finalBackgroundColor = iconStyle!!.getBackgroundColor()
            } else {
                finalBackgroundColor = backgroundColor
            }
        }

        if (iconStyle != null) {
            // Clone Style and set background color
            val fixedStyle = Style(iconStyle)
            // setBackgroundColor is called on the copy, not on iconStyle, and the full
            // applyBackground rules then run with the chosen color; without an icon style only the
            // color is set.
            fixedStyle.setBackgroundColor(finalBackgroundColor)
            StyleHelper.applyBackground(iconBackground, fixedStyle, false)
        } else {
            StyleHelper.setViewBackground(iconBackground, finalBackgroundColor)
        }
    }

    /**
     * The radius resource is read in pixels.
     */
    fun setCorners(context: Context, drawable: Drawable, leftTop: Boolean, rightTop: Boolean, rightBottom: Boolean, leftBottom: Boolean, radiusRes: Int) {
        val radius = context.resources.getDimension(radiusRes)
        setCorners(drawable, leftTop, rightTop, rightBottom, leftBottom, radius)
    }

    /**
     * Same traversal as setViewBorderColor: GradientDrawables get the radii, StateListDrawable
     * children are visited, and other types are left as they are.
     */
    fun setCorners(drawable: Drawable?, leftTop: Boolean, rightTop: Boolean, rightBottom: Boolean, leftBottom: Boolean, radius: Float) {
        if (drawable is GradientDrawable) {
            val cornerRadii = createCornerRadii(leftTop, rightTop, rightBottom, leftBottom, radius)
            drawable.cornerRadii = cornerRadii
        } else if (drawable is StateListDrawable) {
            val stateDrawable = drawable.constantState
            if (stateDrawable is DrawableContainer.DrawableContainerState) {
                val children = stateDrawable.children
                for (child in children) {
                    setCorners(child, leftTop, rightTop, rightBottom, leftBottom, radius)
                }
            }
        }
    }

    /**
     *
     * @param color original color
     * @param alpha alpha from 0 to 1.0
     * @return color with applied alpha
     */
    private fun applyAlphaToColor(color: Int, alpha: Float): Int {
        // Keeps RGB and sets the alpha byte to 255 minus the scaled value. Example: 0.2 gives 255
        // - 51 = 204, 0 gives fully opaque and 1 fully transparent.
        return Color.argb(255 - Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun applyOpacityToColor(color: Int, opacity: Float): Int {
        return Color.argb((255.0f * opacity).roundToInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    /**
     * Returns x and y radius pairs clockwise from top-left, the layout GradientDrawable and
     * RoundRectShape expect. Example: only left-top and right-bottom with radius 8 give
     * [8,8,0,0,8,8,0,0].
     */
    private fun createCornerRadii(roundLeftTopCorner: Boolean,
                                  roundRightTopCorner: Boolean,
                                  roundRightBottomCorner: Boolean,
                                  roundLeftBottomCorner: Boolean,
                                  radius: Float): FloatArray {
        val roundLeftTopRadius = if (roundLeftTopCorner) radius else 0f
        val roundRightTopRadius = if (roundRightTopCorner) radius else 0f
        val roundRightBottomRadius = if (roundRightBottomCorner) radius else 0f
        val roundLeftBottomRadius = if (roundLeftBottomCorner) radius else 0f

        return floatArrayOf(
                roundLeftTopRadius, roundLeftTopRadius,
                roundRightTopRadius, roundRightTopRadius,
                roundRightBottomRadius, roundRightBottomRadius,
                roundLeftBottomRadius, roundLeftBottomRadius)
    }

    /**
     * Never throws: null logs the current stack trace and a malformed string logs its message, and
     * both return 0, fully transparent black. Methods here that call Color.parseColor directly do
     * throw on such input.
     */
    fun parseColor(color: String?): Int {
        val colorInt: Int

        if (color == null) {
            Logger.e("Color is null: " + Arrays.toString(Thread.currentThread().stackTrace))
            colorInt = 0
        } else {
            colorInt = try {
                Color.parseColor(color)
            } catch (e: Exception) {
                Logger.e(e.message + ": " + color)
                0
            }

        }

        return colorInt
    }

    /**
     * The selected dot uses the pressed colors and the base dot the normal ones; both are ovals,
     * and strokes are 2 raw pixels.
     */
    fun applyIndicatorCircleStyle(view: BannerIndicatorDotView, style: Style) {
        val selectedDrawable = GradientDrawable()
        selectedDrawable.setColor(parseColor(style.getBackgroundPressedColor()))
        if (style.getButtonBorderPressedColor() != null) {
            selectedDrawable.setStroke(2, parseColor(style.getButtonBorderPressedColor()))
        }
        selectedDrawable.shape = GradientDrawable.OVAL

        val baseDrawable = GradientDrawable()
        baseDrawable.setColor(parseColor(style.getBackgroundColor()))
        baseDrawable.shape = GradientDrawable.OVAL
        if (style.getBorderColor() != null) {
            baseDrawable.setStroke(2, parseColor(style.getBorderColor()))
        }

        view.setBaseDrawable(baseDrawable)
        view.setSelectedDrawable(selectedDrawable)
    }

    fun convertLabelStyleToCss(context: Context, style: Style, message: String): String {
        var fontFaces = ""
        var result = ""
        // Alignment
        if (style.getTextAlignment() != null) {
            // The alignment enum constant's name is written as the CSS value.
            result += "text-align: ${style.getTextAlignment()!!.name};\n"
        }

        if (style.isTextAllCaps == true) {
            result += "text-transform: uppercase;\n"
        }

        // Color
        if (style.getTextColor() != null) {
            // Channels are taken from the ARGB int by shifting. Example: #80FF0000 gives red 255,
            // green 0, blue 0 and the alpha byte 128 in the fourth slot.
            val textColor = Color.parseColor(style.getTextColor())
            val red = textColor shr 16 and 0xFF
            val green = textColor shr 8 and 0xFF
            val blue = textColor and 0xFF
            val opacity = textColor shr 24 and 0xFF
            result += "color: rgba($red, $green, $blue, $opacity);\n"
        }

        if (style.getBackgroundColor() != null) {
            val textColor = Color.parseColor(style.getBackgroundColor())
            val red = textColor shr 16 and 0xFF
            val green = textColor shr 8 and 0xFF
            val blue = textColor and 0xFF
            val opacity = textColor shr 24 and 0xFF
            result += "background-color: rgba($red, $green, $blue, $opacity);\n"
        }

        // Font
        if (style.getFont()?.getTextSize() != null) {
            result += "font-size: ${style.getFont()!!.getTextSize()}px;\n"
        }

        if (style.getFont()?.fontName != null) {
            // The system sentinel is written as sans-serif, and any other name is written as is.
            result += "font-family:${if (style.getFont()!!.fontName == FONT_SYSTEM) "sans-serif" else style.getFont()!!.fontName}\n"
        }

        var linkColor = ""
        if (style.getLabelLinkColor() != null) {
            val textColor = Color.parseColor(style.getLabelLinkColor())
            val red = textColor shr 16 and 0xFF
            val green = textColor shr 8 and 0xFF
            val blue = textColor and 0xFF
            val opacity = textColor shr 24 and 0xFF
            linkColor = "color: rgba($red, $green, $blue, $opacity);\n"
        }
        // A set, so a font named in several tags produces one rule.
        val fontNames = mutableSetOf<String>()
        // Captures the text after face=" up to a closing quote, allowing up to ten spaces on each
        // side of the equals sign; the lookarounds keep the delimiters out of the match.
        val pattern = Pattern.compile("(?<=face[ ]{0,10}=[ ]{0,10}\")(.*)(?=\")")
        val matcher: Matcher = pattern.matcher(message)
        while (matcher.find()) {
            // groupCount is 1, so only group 0, the full match, is read. Each comma-separated name
            // is trimmed; for example face="A, B" adds A and B.
            for (i in 0 until matcher.groupCount()) {
                matcher.group(i).split(",").map { it.trim() }.let {
                    fontNames.addAll(it)
                }
            }
        }

        try {
            // Asset names lose their .ttf suffix. Any exception while listing is logged and the
            // CSS is returned without font rules.
            val fonts = context.assets.list("fonts")?.map { it.replace(".ttf", "") } ?: emptyList()

            // intersect keeps names present both in the assets and in the message; matching is
            // exact and case-sensitive.
            for (fontName in fonts.intersect(fontNames)) {
                fontFaces = fontFaces +
                        "@font-face {\n" +
                        "font-family: $fontName;\n" +
                        "src: url(\"file:///android_asset/fonts/${fontName}.ttf\")\n" +
                        "}\n"
            }
        } catch (e: Exception) {
            // don't add fonts css
            Logger.e("Fonts folder does not exist")
        }

        // Font faces come first so the families are declared before the body rules.
        return "${fontFaces}\n" +
                "body{\n" +
                result +
                "}\n" +
                "a{\n" +
                "$linkColor}"
    }
}
