/*
 * Holds a type character, key, title, score and list of ShapeGroup items, each set once in the
 * constructor.
 */
package unnamed;

import java.util.List;

public class ReactionKey {

    public final char type;
    public final String key;
    public final String title;
    public final double score;
    public final List<ShapeGroup> items;

    public ReactionKey(List<ShapeGroup> items, char type, double value, double score, String title, String key) {
        this.items = items;
        this.type = type;
        this.score = score;
        this.title = title;
        this.key = key;
    }

    /**
     * Combines the parts as (type*31 + key hash)*31 + title hash with int wraparound; a null key
     * or title throws NullPointerException.
     */
    public static int computeHash(char type, String key, String title) {
        return (((((0 + type) * 31) + key.hashCode()) * 31) + title.hashCode());
    }

    public List<ShapeGroup> getItems() {
        return this.items;
    }

    public double getScore() {
        return this.score;
    }

    @Override
    public int hashCode() {
        return computeHash(this.type, this.key, this.title);
    }
}
