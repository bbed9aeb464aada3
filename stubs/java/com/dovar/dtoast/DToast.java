// Stand-in for DToast (com.dovar:dtoast), which no registry serves: make / setView / setGravity /
// show, shown through a plain android.widget.Toast.
package com.dovar.dtoast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class DToast {

    private final Toast toast;

    private DToast(Context context) {
        toast = new Toast(context.getApplicationContext());
        // Every toast here uses the short duration, since this stub has no setDuration.
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setView(View view) {
        toast.setView(view);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        toast.show();
    }
}
