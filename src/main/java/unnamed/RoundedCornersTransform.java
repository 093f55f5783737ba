/*
 * A bitmap processor that passes its stored radius to BitmapFilters.applyContrast and returns the
 * bitmap object it was given.
 */
package unnamed;

import android.graphics.Bitmap;

public class RoundedCornersTransform implements BitmapProcessor
{
    public float radius = 0f;
    
    public RoundedCornersTransform(float radius)
    {
        this.radius = radius;
    }
    
    @Override
    public Bitmap process(Bitmap bitmap)
    {
        BitmapFilters.applyContrast(radius, bitmap);
        
        return bitmap;
    }
}
