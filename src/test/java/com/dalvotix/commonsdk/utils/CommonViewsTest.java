/*
 * Exercises shared UI helpers on a real Robolectric activity. LoadingDialog shows and dismisses
 * the dialog it wraps, and does nothing once its activity is finishing. ToastUtils ignores null
 * text and centres its toast. ClearEditText clears its text on a tap at the right-hand icon only
 * while it has focus.
 */
package com.dalvotix.commonsdk.utils;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotix.commonsdk.R;
import com.dalvotix.commonsdk.utils.widget.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {

    /**
     * The theme is set on the activity before setup, because AppCompat widgets need an AppCompat
     * theme when they are created.
     */
    private FragmentActivity activity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    @Test
    public void loadingDialogShowsAndHidesItsTipDialog() {
        FragmentActivity activity = activity();
        LoadingDialog loading = new LoadingDialog(activity, "正在连接");
        loading.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog field is what LoadingDialog shows, so the latest dialog must be that same
        // object.
        assertSame(loading.dialog, dialog);
        assertTrue(dialog.isShowing());
        loading.dismiss();
        assertFalse(dialog.isShowing());

        // Once the activity is finishing, show does nothing.
        activity.finish();
        new LoadingDialog(activity).show();
        // Whichever dialog is now latest is not showing, so the second show had no effect.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void toastShowsItsTextInTheCentre() {
        // Null text shows nothing, so the toast count stays 0.
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, ShadowToast.shownToastCount());
        ToastUtils.showToast(RuntimeEnvironment.getApplication(), "保存成功");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("保存成功", ((TextView) toast.getView()).getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
    }

    @Test
    public void clearEditTextClearsOnItsIconOnlyWhileFocused() {
        FragmentActivity activity = activity();
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        edit.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 600, 120);
        edit.setText("12345678");
        // Aims half a text size inside the right padding, where the icon sits; with padding 20 and
        // text size 40, x = 600 - 20 - 20 = 560, and y = 60 is the middle of the 120-pixel height.
        float x = 600 - edit.getPaddingRight() - edit.getTextSize() / 2;

        // Unfocused, the icon is hidden and a tap at its place keeps the text.
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 60, 0));
        assertEquals("12345678", edit.getText().toString());

        // Focus must be granted for the icon to count; the same tap then empties the text.
        assertTrue(edit.requestFocus());
        edit.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 60, 0));
        assertEquals("", edit.getText().toString());
    }
}
