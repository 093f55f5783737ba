/*
 * A mutable holder that pairs an int id with a name, exposed through public fields and matching
 * getters and setters.
 */
package unnamed;

public class NamedIdItem {
    public int id;
    public String name;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
    }
}
