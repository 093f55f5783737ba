/*
 * Loads a one-frame GIF file through the app's image loader as a GIF and checks what the target
 * receives. The anonymous target only records the delivered resource or the failure. The polling
 * loop then pumps the main looper until one of them is set, and the assertions read the recorded
 * result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An animated picture requested with asGif() reaches the target as the loader's GIF drawable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestBuilderTest {

    @Test
    public void gifArrivesAsGifData() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File gif = new File(context.getCacheDir(), "sticker.gif");
        // ImageIO writes a single-frame GIF 12 pixels wide and 10 high, which is why the frame
        // count of 1 and the width of 12 are expected below.
        ImageIO.write(new BufferedImage(12, 10, BufferedImage.TYPE_INT_RGB), "gif", gif);

        // Final one-slot holders, so the anonymous target can store its result and the polling
        // loop can read it.
        final AtomicReference<AnimatedDrawableBase> loaded = new AtomicReference<>();
        final AtomicReference<Exception> failed = new AtomicReference<>();
        // With DiskCacheStrategy.NONE, the resource is decoded from the file itself, with nothing
        // written to or read from Glide's disk cache.
        ImageLoader.getRequestManager(context).load(gif).asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new DrawableTarget<AnimatedDrawableBase>() {
                    @Override
                    public void onResourceReady(AnimatedDrawableBase resource,
                                                ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                        loaded.set(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        failed.set(e);
                    }
                });
        // Up to 1000 rounds of about 10 ms each, roughly 10 seconds. Each round runs the main
        // looper's queued tasks, and the loop stops as soon as either holder is set.
        for (int i = 0; i < 1000 && loaded.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The failure is checked first, so a load error shows up here rather than as a failed type
        // check on a null resource.
        assertNull(failed.get());
        assertTrue(loaded.get() instanceof GifData);
        GifData data = (GifData) loaded.get();
        assertEquals(1, data.getFrameCount());
        assertEquals(12, data.getIntrinsicWidth());
        assertTrue(data.isPlaybackActive());
    }
}
