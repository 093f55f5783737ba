/*
 * Holds one buddy's fixed id, a replaceable image URL and a display name that cannot change after
 * construction; the image URL is the only field with a setter.
 */
package unnamed;

/**
 * 버디 데이터 Model
 */
public class BuddyItem {

    private final long buddyId;

    private String imageUrl;
    /**
     * 버디 이름
     */

    private String name;

    /**
     * 버디 데이터 생성자
     *
     * @param buddyId
     * @param imageUrl
     * @param name
     */
    public BuddyItem(long buddyId, String imageUrl, String name) {
        this.buddyId = buddyId;
        this.imageUrl = imageUrl;
        // A null name is stored as an empty string, so getName never returns null; a null
        // imageUrl, by contrast, is kept as null.
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public long getBuddyId() {
        return buddyId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        return "BuddyItem{" + "mBuddyId=" + buddyId + ", mImageUrl='" + imageUrl + '\'' + ", mName='" + name + '\'' + '}';
    }
}
