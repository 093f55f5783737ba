/*
 * Writes solid-blue bitmaps to temporary files and decodes them back through FileModelLoader over
 * a StreamResourceLoader with a NullBitmapPool. The tests check the downsampled size and the
 * chosen pixel config. GraphicsMode NATIVE makes Robolectric really encode and decode the
 * compressed files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileModelLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Makes a 200x100 ARGB_8888 bitmap filled blue, optionally with a transparent top-left pixel,
	 * and compresses it at quality 100 into a new temporary file.
	 */
	private File writeImage(String name, Bitmap.CompressFormat format, boolean transparentCorner) throws Exception {
		Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.BLUE);
		if (transparentCorner) {
			source.setPixel(0, 0, Color.TRANSPARENT);
		}
		File file = folder.newFile(name);
		try (OutputStream os = new FileOutputStream(file)) {
			source.compress(format, 100, os);
		}
		return file;
	}

	private Bitmap load(File file, int width, int height) throws Exception {
		FileModelLoader<Bitmap> loader = new FileModelLoader<>(
				new StreamResourceLoader(new NullBitmapPool(), ImageDecodeFormat.DEFAULT));
		return loader.decode(file, width, height).get();
	}

	@Test
	public void decodesAFileSampledDownToAtLeastTheRequestedSize() throws Exception {
		Bitmap bitmap = load(writeImage("photo.png", Bitmap.CompressFormat.PNG, true), 50, 50);

		// Requesting 50x50 from 200x100 halves once, to 100x50. Halving again, to 50x25, would
		// fall below the requested height, so the sample factor stays 2.
		assertEquals(100, bitmap.getWidth());
		assertEquals(50, bitmap.getHeight());
		// The centre pixel of the 100x50 result is still blue, so downsampling kept the fill
		// colour.
		assertEquals(Color.BLUE, bitmap.getPixel(50, 25));
	}

	@Test
	public void keepsAlphaOnlyForImagesThatHaveIt() throws Exception {
		assertEquals(Bitmap.Config.ARGB_8888,
				load(writeImage("alpha.png", Bitmap.CompressFormat.PNG, true), 0, 0).getConfig());
		// The JPEG carries no alpha and decodes as RGB_565, while the PNG with a transparent pixel
		// keeps ARGB_8888.
		assertEquals(Bitmap.Config.RGB_565,
				load(writeImage("opaque.jpg", Bitmap.CompressFormat.JPEG, false), 0, 0).getConfig());
	}
}
