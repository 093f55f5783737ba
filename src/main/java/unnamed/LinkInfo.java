package unnamed;

/**
 * An Open Graph preview fetched for one link: the preview as a JSON string and the count the
 * request was made with.
 */
public class LinkInfo {
    private String jsonString;
    private int count;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
