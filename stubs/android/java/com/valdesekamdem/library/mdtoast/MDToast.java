// Stand-in for com.valdesekamdem.library.mdtoast.MDToast (the MDToast library, which no registry
// serves). It keeps the members the app calls and shows a plain android.widget.Toast.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

public class MDToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    // Same values as the library.
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_ERROR = 3;

    private final Context context;
    private final String text;
    private final int duration;

    private MDToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    // The type only chose the library's colour and icon; the stand-in ignores it.
    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(context, message, duration);
    }

    public void show() {
        Toast.makeText(context, text, duration).show();
    }
}
