/*
 * Password field with a tinted trailing icon that switches the text between masked and plain. init
 * tints both icons, starts masked and registers the view as its own touch, focus and text listener
 * through the super setters. The overridden setters only store outside listeners. onTouch consumes
 * touches on the icon and passes the rest to the stored touch listener. onFocusChange passes every
 * focus change to the stored focus listener.
 */
package com.fenlerel.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import display.AppInfo;
import res.Colors;
import res.Drawables;

public class PasswordEditText extends TextInputEditText implements View.OnTouchListener,
        View.OnFocusChangeListener, EditTextWatcher.Callback {

    /**
     * Outside focus listener, called from onFocusChange for every focus change.
     */
    private View.OnFocusChangeListener focusListener;
    private Drawable iconHidden;
    private Drawable iconVisible;

    /**
     * Outside touch listener, called only for touches that land outside the icon.
     */
    private View.OnTouchListener touchListener;
    private boolean textVisible;

    public PasswordEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        iconHidden = AppInfo.getDrawable(getContext(), Drawables.icPasswordHidden);
        iconVisible = AppInfo.getDrawable(getContext(), Drawables.icPasswordVisible);

        // SRC_ATOP keeps each icon's shape and replaces its colours with the tint.
        iconHidden.setColorFilter(ContextCompat.getColor(getContext(), Colors.iconTint), PorterDuff.Mode.SRC_ATOP);
        iconVisible.setColorFilter(ContextCompat.getColor(getContext(), Colors.iconTint), PorterDuff.Mode.SRC_ATOP);

        setTextVisible(false);

        // The super setters are needed because this class overrides them to store outside
        // listeners instead of registering.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(new EditTextWatcher(this, this));

    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable, where setTextVisible places the
     * icon.
     */
    private Drawable getXd() {
        Drawable[] drawables = getCompoundDrawables();
        return drawables[2];
    }

    @Override
    public void onTextChanged2(EditText editText, String text) {
    }

    public Drawable getIconHidden() {
        return iconHidden;
    }

    public Drawable getIconVisible() {
        return iconVisible;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusListener != null)
            focusListener.onFocusChange(v, hasFocus);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the trailing icon toggles the password visibility
        boolean clickIcon = getCompoundDrawables()[2] != null && event.getX() > (getWidth() - getPaddingRight() - getXd().getIntrinsicWidth());
        // Example: width 600, right padding 20 and an icon 48 wide give a hit for x above 532.
        // Every event there is consumed, so the outside listener never sees it, but only ACTION_UP
        // toggles, once per tap.
        if (clickIcon) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setTextVisible(!textVisible);
            }
            return true;
        }

        if (touchListener != null)
            return touchListener.onTouch(v, event);

        return false;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusListener = l;

    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        touchListener = l;
    }

    /**
     * Plain text shows iconHidden and masked text shows iconVisible, so the icon offers the
     * opposite state. The selection end is saved before the transformation changes and restored
     * after it, so the cursor stays where it was.
     */
    public void setTextVisible(boolean visible) {
        textVisible = visible;
        int selectionEnd = getSelectionEnd();
        Drawable icon;
        if (textVisible) {
            icon = iconHidden;
            setTransformationMethod(new PlainTransformation());
        } else {
            icon = iconVisible;
            setTransformationMethod(new PasswordTransformationMethod());
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        setSelection(selectionEnd);
    }

    /**
     * Identity transformation for the visible state; it returns the text unchanged and ignores
     * focus changes.
     */
    private static class PlainTransformation implements TransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence charSequence, View view) {
            return charSequence;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }
}
