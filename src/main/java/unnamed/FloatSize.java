/*
 * Mutable float width and height pair, 1x1 by default, with exact comparison and "WxH" text
 * output.
 */
package unnamed;

public class FloatSize {

    public float width = 1.0f;
    public float height = 1.0f;

    public FloatSize() {
        this(1.0f, 1.0f);
    }

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Uses ==, so NaN never matches and -0.0f matches 0.0f.
     */
    public boolean matchesSize(float width, float height) {
        return (this.width == width && this.height == height);
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public String toString() {
        return String.valueOf(getWidth()) + "x" + String.valueOf(getHeight());
    }
}
