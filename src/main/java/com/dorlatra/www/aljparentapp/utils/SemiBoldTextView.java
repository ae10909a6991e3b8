/*
 * A TextView that sets the SemiBold Open Sans font from assets in both XML-inflation constructors,
 * so a layout gets it by using this tag. Each instance reads the font file again, and a missing
 * asset makes inflation throw.
 */
package com.dorlatra.www.aljparentapp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in Open Sans SemiBold, loaded from assets.
 */
public class SemiBoldTextView extends TextView {

    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-SemiBold.ttf"));
    }

    public SemiBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-SemiBold.ttf"));
    }
}
