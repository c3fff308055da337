// Stand-in for com.smarteist.autoimageslider.SliderView (the auto image slider library, which no
// registry serves). The app only declares and finds this view, so a plain FrameLayout is enough.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
