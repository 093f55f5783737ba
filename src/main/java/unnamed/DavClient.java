package unnamed;

/**
 * The WebDAV client of the memo sync (REPORT = queryList, PROPFIND = queryItems, PUT = save,
 * DELETE = clear). The Authorization header value is passed with each call.
 */
public interface DavClient extends ChatDataStore {
}
