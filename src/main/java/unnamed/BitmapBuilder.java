package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes an image file into a bitmap of the configuration asked for.
 */
public class BitmapBuilder {

    private File file;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public BitmapBuilder withFile(File file) {
        this.file = file;
        return this;
    }

    public BitmapBuilder config(Bitmap.Config config) {
        this.config = config;
        return this;
    }

    /**
     * Throws when no file was given or it does not exist; returns null when the file is not an
     * image that BitmapFactory can decode.
     */
    public Bitmap build() throws IOException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "no file" : file.getPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
