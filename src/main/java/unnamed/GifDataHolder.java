package unnamed;

public class GifDataHolder extends ResourceHolder<GifData> {

    public GifDataHolder(GifData object) {
        super(object);
    }


    @Override
    public void release() {
        resource.stop();
        resource.release();
    }

    @Override
    public int getSize() {
        // Raw data length plus the byte count of the bitmap
        return resource.getData().length + MiscUtils.getBitmapByteCount(resource.getBitmap());
    }
}
