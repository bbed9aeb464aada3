package com.dalvotix.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotix.android.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import devices.NetworkPrinter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on Robolectric's phone as a person would open it. The backend and the
 * network printer stand-ins run on 127.0.0.1, the launcher opens, and the screen it leads to is
 * printed and saved as target/screens/&lt;screen&gt;.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start();
        try (NetworkPrinter printer = new NetworkPrinter("stand-in printer")) {
            System.setProperty("api.host", backend.url());
            System.setProperty("printer.discovery.host", "127.0.0.1");
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            // The launcher's intent names the next screen; its class is loaded by name, so any
            // activity the launcher picks can be built with that same intent.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Runs work already queued on the main looper before the tree is read.
            ShadowLooper.idleMainLooper();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(root);
            // The decor view has its laid-out size after setup; with the native graphics mode,
            // draw fills the bitmap with real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // Resolved against the working directory; an existing directory is fine, and the
            // result of mkdirs is not checked.
            dir.mkdirs();
            File png = new File(dir, screen.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getPath());
        } finally {
            backend.stop();
        }
    }

    /**
     * Walks the tree depth-first and skips any view that is not VISIBLE, together with its
     * children. A TextView prints its text, or its hint in brackets when the text is empty: an
     * empty field with the hint Password prints [Password]. It prints nothing when the text is
     * empty and the hint is null.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0 || hint != null) {
                System.out.println("  " + (text.length() > 0 ? text : "[" + hint + "]"));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
