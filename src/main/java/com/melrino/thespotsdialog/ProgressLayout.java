/*
 * A FrameLayout that reads how many spots to draw from its theme and XML attributes, with a
 * default of 5, and exposes the count through getSpotsCount. Both constructors take an
 * AttributeSet, which layout inflation supplies.
 */
package com.melrino.thespotsdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jalvera.androidupsanet.R;

public class ProgressLayout extends FrameLayout {

    private int spotsCount;

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        TypedArray ta = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.Dialog, defStyleAttr, defStyleRes);

        // Defaults to 5 spots when the attribute is not set
        spotsCount = ta.getInt(R.styleable.Dialog_DialogSpotCount, 5);

        // The TypedArray is recycled once the count is read, as its API requires, and must not be
        // used after this.
        ta.recycle();

    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs, defStyleAttr, 0);
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}
