/*
 * Text field that shows a clear icon at its right end while it has focus and holds text; a tap
 * ending on the icon empties the field. The constructor reads a color into clearColor and then
 * sets up the icon, the focus listener and the text watcher. onFocusChange and onTextChanged share
 * hasFocus to decide whether the icon is shown, and onTouchEvent hit-tests the icon area.
 */
package com.dalvotix.commonsdk.utils.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvotix.commonsdk.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    private Drawable clearIcon;
    /**
     * Mirrors the last onFocusChange value; onTextChanged checks it so text set while unfocused
     * leaves the icon hidden.
     */
    private boolean hasFocus;
    private int clearColor = 0;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    @SuppressLint("InlinedApi")
    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resolves the theme's colorAccent, falling back to Color.RED when the theme has none.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int defaultColor = typedArray.getColor(0, Color.RED);
        typedArray.recycle();

        typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        // The deletecolor XML attribute, when set, overrides the accent default.
        clearColor = typedArray.getColor(R.styleable.ClearEditText_deletecolor, defaultColor);
        typedArray.recycle();

        initClearIcon(context);
    }

    private void initClearIcon(Context context) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 reuses any right
        // drawable set in XML.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_eidit_clear);
        }
        // setCompoundDrawables uses bounds as given, so the icon is sized to a square of the text
        // size: 48 px text gives 48x48.
        clearIcon.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());

        setClearIconVisible(true);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // The final call leaves the field with no icon until it gains focus with text.
        setClearIconVisible(false);

    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Replaces only the right drawable and keeps the other three.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // On gaining focus, the icon shows if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count,
                              int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            // Only the release of a touch is tested, so a press that slides away and ends
            // elsewhere does not clear.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // The horizontal hit zone lies between the start of the right padding area and the
                // inner padding. For width 600, paddingRight 20 and a 48 px icon with no drawable
                // padding, totalPaddingRight is 68, so x must fall strictly between 532 and 580.
                boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) &&
                        (x < (getWidth() - getPaddingRight()));

                int drawableHeight = clearIcon.getBounds().height();
                int y = (int) event.getY();

                // Assumes the icon is vertically centered: height 120 with a 48 px icon gives
                // distance 36, so y must lie strictly between 36 and 84.
                int distance = (getHeight() - drawableHeight) / 2;
                boolean isInnerHeight = (y > distance) && (y < (distance + drawableHeight));


                if (isInnerWidth && isInnerHeight) {
                    // Clearing fires onTextChanged with length 0, which hides the icon while
                    // focused.
                    setText("");
                }
            }
        }
        // The event still reaches the base class, so cursor and focus handling happen even after a
        // clear.
        return super.onTouchEvent(event);
    }
}
