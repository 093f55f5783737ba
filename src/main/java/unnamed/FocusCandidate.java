/*
 * Immutable width-by-height value ordered by area, with aspect-preserving rescaling against
 * another size and equality on both sides.
 */
package unnamed;

/**
 * 크기 비교용 값 객체 (width, height) + 비교 함수.
 */
public class FocusCandidate implements Comparable<FocusCandidate> {
    public final int width;
    public final int height;

    public FocusCandidate(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Orders by area alone, so 2x8 and 4x4 compare as 0 while equals is false. The products are
     * int and overflow for large sides.
     */
    @Override
    public int compareTo(FocusCandidate another) {
        int area = this.width * this.height;
        int anotherArea = another.width * another.height;

        if (anotherArea < area) {
            return 1;
        } else if (anotherArea > area) {
            return -1;
        }

        return 0;
    }

    public FocusCandidate inverse() {
        return new FocusCandidate(this.height, this.width);
    }

    /**
     * Compares aspects by cross-multiplying. When this is narrower or equal, width becomes the
     * other's width and height scales, so 100x200 against 300x300 gives 300x600; otherwise height
     * matches. Integer division truncates.
     */
    public FocusCandidate fitWithin(FocusCandidate another) {
        if ((this.width * another.height) <= (another.width * this.height)) {
            return new FocusCandidate(another.width,
                    this.height * another.width / this.width);
        }

        return new FocusCandidate(
                this.width * another.height / this.height, another.height);
    }

    /**
     * Uses the opposite test: when this is wider or equal, width matches, so 400x200 against
     * 300x300 gives 300x150. A zero side in this can throw ArithmeticException.
     */
    public FocusCandidate cover(FocusCandidate another) {
        if ((this.width * another.height) >= (another.width * this.height)) {
            return new FocusCandidate(another.width,
                    this.height * another.width / this.width);
        }

        return new FocusCandidate(
                this.width * another.height / this.height, another.height);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || FocusCandidate.class != obj.getClass()) {
            return false;
        }

        final FocusCandidate candidate = (FocusCandidate) obj;
        return (this.width == candidate.width) && (this.height == candidate.height);
    }

    @Override
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
