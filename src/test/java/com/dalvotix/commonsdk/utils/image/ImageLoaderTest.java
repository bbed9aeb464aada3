/*
 * Checks under Robolectric that ImageLoader.loadImage puts a local PNG into an ImageView as a
 * BitmapDrawable sized to the view's 20x20 layout params rather than the 8x4 source. The result
 * arrives later, so the test polls the main looper until the drawable appears.
 */
package com.dalvotix.commonsdk.utils.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvotix.commonsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void loadsALocalImageCroppedToTheView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "goods.png");
        // An 8x4 RGB image differs from the view's 20x20 in both sides, so a bitmap kept at source
        // size would fail both size checks.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(20, 20));

        ImageLoader.loadImage(context, view, file.getAbsolutePath(), R.drawable.icon_eidit_clear);
        // Tries at most 400 times at 10 ms each, about 4 s. Each pass idles the main looper so
        // results posted to it reach the view. The loop stops as soon as the view holds a
        // BitmapDrawable.
        for (int i = 0; i < 400 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(20, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }
}
