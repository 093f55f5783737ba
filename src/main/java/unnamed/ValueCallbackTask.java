/*
 * Holds a bitmap holder as a sized resource: release passes its bitmap to the pool's canReuse, and
 * getSize reports that bitmap's byte count.
 */
package unnamed;

public class ValueCallbackTask
        extends ResourceHolder<BitmapHolder> {

    public final BitmapPool3 pool;

    public ValueCallbackTask(BitmapHolder result, BitmapPool3 pool) {
        super(result);
        this.pool = pool;
    }

    @Override
    public void release() {
        this.pool.canReuse(this.resource.getBitmap());
    }

    @Override
    public int getSize() {
        return MiscUtils.getBitmapByteCount(this.resource.getBitmap());
    }
}
