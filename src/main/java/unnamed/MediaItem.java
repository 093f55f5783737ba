/*
 * Carries a media item's descriptive strings, file location fields and an int size as plain public
 * state that standard Java serialization can write and read. Callers build it through one of five
 * constructors, each filling a different subset of fields and leaving the rest null or zero, then
 * read values through getters or the public fields directly, with setters for only five of them.
 * No serialVersionUID is declared, so the default one computed from the class shape applies, and
 * adding, removing or retyping fields can make earlier serialized copies unreadable.
 */
package unnamed;

import java.io.Serializable;

// Serializable data holder for a media item.
public class MediaItem implements Serializable {

    /**
     * Every field is public and mutable, so the getters and setters are optional access paths;
     * nothing here validates the values or keeps related fields such as fileName, url and
     * localPath consistent with one another.
     */
    public String name;
    public String thumbnailUrl;
    public String contentType;
    public String createdAt;
    public String ownerId;
    public String ownerName;

    public String description;
    public String imagePath;
    public String label;
    public String subtitle;
    public String summary;

    public String fileName;
    public String folder;
    public String mimeType;
    public String url;
    public int size;

    public String thumbnail;
    public String localPath;

    /**
     * Leaves every String null and size 0; once other constructors are declared Java no longer
     * supplies an implicit no-argument one, so this must stay explicit for callers that build an
     * empty item.
     */
    public MediaItem() {}

    // Getters/setters
    public String getUrl() { return url; }
    public String getMimeType() { return mimeType; }
    public String getDescription() { return description; }
    public String getFileName() { return fileName; }
    public String getSummary() { return summary; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getName() { return name; }
    public String getImagePath() { return imagePath; }
    public String getContentType() { return contentType; }
    public String getOwnerName() { return ownerName; }
    public String getOwnerId() { return ownerId; }
    public String getCreatedAt() { return createdAt; }
    public String getLocalPath() { return localPath; }
    public String getThumbnail() { return thumbnail; }
    public int getSize() { return size; }
    public String getSubtitle() { return subtitle; }
    public String getLabel() { return label; }
    public String getFolder() { return folder; }

    /**
     * Dereferences name directly, so name must be non-null first; after the no-argument or
     * twelve-argument constructor it is null and this call throws NullPointerException unless
     * setName was called.
     */
    public boolean isNameEmpty() { return name.isEmpty(); }

    public void setFileName(String fileName) { this.fileName = fileName; }
    public void setName(String name) { this.name = name; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public void setLabel(String label) { this.label = label; }
    public void setFolder(String folder) { this.folder = folder; }

    // Full constructor
    public MediaItem(String name, String thumbnailUrl, String contentType,
                     String createdAt, String ownerId, String ownerName,
                     String description, String imagePath, String label,
                     String subtitle, String summary, String fileName,
                     String folder, String mimeType, String url, int size,
                     String thumbnail, String localPath) {

        // Sets all eighteen fields in declaration order; because most parameters are String,
        // swapping two arguments still compiles and silently stores values in the wrong fields.
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.contentType = contentType;
        this.createdAt = createdAt;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.description = description;
        this.imagePath = imagePath;
        this.label = label;
        this.subtitle = subtitle;
        this.summary = summary;
        this.fileName = fileName;
        this.folder = folder;
        this.mimeType = mimeType;
        this.url = url;
        this.size = size;
        this.thumbnail = thumbnail;
        this.localPath = localPath;
    }

    // Another partially-populated constructor
    public MediaItem(String name, String thumbnailUrl, String contentType,
                     String createdAt, String ownerId, String ownerName,
                     String description, String imagePath, String label,
                     String subtitle, String summary, String fileName,
                     String folder, String mimeType, String url, int size) {

        // Same as the full form minus thumbnail and localPath, which stay null.
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.contentType = contentType;
        this.createdAt = createdAt;
        this.ownerId = ownerId;
        this.ownerName = ownerName;
        this.description = description;
        this.imagePath = imagePath;
        this.label = label;
        this.subtitle = subtitle;
        this.summary = summary;
        this.fileName = fileName;
        this.folder = folder;
        this.mimeType = mimeType;
        this.url = url;
        this.size = size;
    }

    // Another partially-populated constructor
    public MediaItem(String name, String thumbnailUrl, String contentType,
                     String createdAt, String description, String imagePath,
                     String label, String subtitle, String summary,
                     String fileName, String folder, String mimeType,
                     String url, int size) {

        // Also drops ownerId and ownerName, so four fields stay null here.
        this.name = name;
        this.thumbnailUrl = thumbnailUrl;
        this.contentType = contentType;
        this.createdAt = createdAt;
        this.description = description;
        this.imagePath = imagePath;
        this.label = label;
        this.subtitle = subtitle;
        this.summary = summary;
        this.fileName = fileName;
        this.folder = folder;
        this.mimeType = mimeType;
        this.url = url;
        this.size = size;
    }

    // Minimal constructor
    public MediaItem(String thumbnailUrl, String contentType, String description,
                     String imagePath, String label, String subtitle,
                     String summary, String fileName, String folder,
                     String mimeType, String url, int size) {

        // Also leaves name and createdAt null, six fields in all, so isNameEmpty cannot be called
        // on this result until setName runs.
        this.thumbnailUrl = thumbnailUrl;
        this.contentType = contentType;
        this.description = description;
        this.imagePath = imagePath;
        this.label = label;
        this.subtitle = subtitle;
        this.summary = summary;
        this.fileName = fileName;
        this.folder = folder;
        this.mimeType = mimeType;
        this.url = url;
        this.size = size;
    }
}
