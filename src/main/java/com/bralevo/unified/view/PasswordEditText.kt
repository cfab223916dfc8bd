/*
 * Password field with a tappable right-hand icon that switches between masked and plain text.
 * setIconsForPasswordToggle supplies the two icons, masks the text and then hides the icon, so
 * showDrawable must be called to reveal it. hideDrawable and showDrawable turn the icon off and
 * back on, in the version that matches isShowingPassword. The shown-or-hidden flag is saved next
 * to the TextView state and reapplied on restore.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText

class PasswordEditText(context: Context, attributeSet: AttributeSet) :
    AppCompatEditText(context, attributeSet) {
    /**
     * Icon displayed while the text is masked.
     */
    private var hidePasswordToggleDrawable: Drawable? = null
    /**
     * Icon displayed while the text is in plain view.
     */
    private var showPasswordToggleDrawable: Drawable? = null
    /**
     * Tracks the current right drawable; null means no icon, which disables the touch toggle.
     */
    private var passwordIconDrawable: Drawable? = null
    private var isShowingPassword = false
    private var drawableIsHide = false
    private var isPasswordToggleActive = true

    override fun setCompoundDrawables(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        // TextView's intrinsic-bounds setter used below also routes through here, so this field
        // follows every icon change.
        passwordIconDrawable = right
        super.setCompoundDrawables(left, top, right, bottom)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (passwordIconDrawable != null && isPasswordToggleActive) {
                // Hit test on the right edge: with a 600 px wide field and a 48 px icon, touches
                // past x = 552 toggle.
                if (event.x > width - compoundDrawables[2].bounds.width()
                ) {
                    togglePasswordVisibility()
                    // Cancelling stops the EditText from also treating the press as a cursor
                    // placement.
                    event.action = MotionEvent.ACTION_CANCEL
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // The parent state is nested under its own key so that restore can unwrap it.
        bundle.putParcelable(STATE_KEY, super.onSaveInstanceState())
        bundle.putBoolean(IS_SHOWING_PASSWORD_STATE_KEY, isShowingPassword)
        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        var mutableState: Parcelable? = state
        if (mutableState is Bundle) {
            isShowingPassword = mutableState.getBoolean(IS_SHOWING_PASSWORD_STATE_KEY, false)
            // Masked is the default, so only the shown case needs reapplying.
            if (isShowingPassword) showPassword()
            // The unwrapped parent state is passed on; a state that is not a Bundle goes through
            // unchanged.
            mutableState = mutableState.getParcelable(STATE_KEY) as Parcelable?
        }
        super.onRestoreInstanceState(mutableState)
    }

    private fun togglePasswordVisibility() {
        // The selection is captured here and restored after the transformation change, so the
        // cursor stays where it was.
        val start = selectionStart
        val end = selectionEnd
        if (isShowingPassword) {
            hidePassword()
        } else {
            showPassword()
        }
        setSelection(start, end)

        // The flag flips after the change, so the branch above reads the old state.
        isShowingPassword = !isShowingPassword
    }

    private fun showPassword() {
        setPasswordToggleDrawable(showPasswordToggleDrawable)
        // With no transformation, the raw characters are shown.
        transformationMethod = null
    }

    private fun hidePassword() {
        setPasswordToggleDrawable(hidePasswordToggleDrawable)
        transformationMethod = PasswordTransformationMethod.getInstance()
    }

    private fun setPasswordToggleDrawable(drawable: Drawable?) {
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            drawable,
            null
        )
    }

    fun setIconsForPasswordToggle(
        showPasswordToggleDrawable: Drawable? = null,
        hidePasswordToggleDrawable: Drawable? = null
    ) {
        // Ignored while the toggle is off, so icons passed in then are dropped.
        if (isPasswordToggleActive) {
            this.showPasswordToggleDrawable = showPasswordToggleDrawable
            this.hidePasswordToggleDrawable = hidePasswordToggleDrawable
            hidePassword()
            hideDrawable()
        }
    }

    fun passwordToggleActive(isPasswordToggleActive: Boolean) {
        this.isPasswordToggleActive = isPasswordToggleActive
    }

    fun hideDrawable() {
        drawableIsHide = true
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    fun showDrawable() {
        // Does nothing unless hideDrawable ran before.
        if (drawableIsHide) {
            if (isShowingPassword) showPassword() else hidePassword()
            drawableIsHide = false
        }
    }

    companion object {
        private const val STATE_KEY = "state_key"
        private const val IS_SHOWING_PASSWORD_STATE_KEY = "is_showing_password_state_key"
    }
}
