/*
 * Immutable width and height pair compared by value, so equal dimensions mean equal objects and
 * equal hashes.
 */
package unnamed;

public final class Size2 {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Builds a new instance from the arguments alone; this one is left unchanged.
     */
    public final Size2 withSize(int width, int height) {
        return new Size2(width, height);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Size2) {
                Size2 size = (Size2)other;
                if (this.width != size.width || this.height != size.height) {
                    return false;
                }

                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * For example, (2, 3) hashes to 2 * 31 + 3 = 65.
     */
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }
}
