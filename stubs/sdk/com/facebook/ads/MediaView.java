package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Stand-in (see {@link AdView}): a native ad's image or video. */
public class MediaView extends RelativeLayout
{
    public MediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
