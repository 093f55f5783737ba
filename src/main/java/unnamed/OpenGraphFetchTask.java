/*
 * Turns an HTTP response holding a fetched web page into Open Graph preview data for one chat
 * message. afterRequest checks the connection and result code, then parseResults and
 * parseResources take the page HTML from the JSON query text. They scan meta tags for og:title,
 * og:image and og:description, and fall back to the page title and meta description. buildOgJson
 * keeps the combined JSON in ogJson, which addUpdateOperation writes into the message row matching
 * messageId. afterRequest then applies the batch and posts a UI event carrying roomId.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.OpenGraphListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.model.OpenGraphJsonEntity;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class : OpenGraphFetchTask
 * @brief : 오픈그래프 정보 HTTP 가져오기 작업
 */

public class OpenGraphFetchTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "mf2";

    public final long messageId;
    public final long roomId;
    /**
     * When non-empty, this value is copied into the Open Graph JSON as its URL.
     */
    public String url = "";
    /**
     * Set by buildOgJson and read by addUpdateOperation, so buildOgJson must run first.
     */
    public String ogJson = "";

    /**
     * 생성자.
     * @param reqTextEntry HTTP 요청 정보
     */
    public OpenGraphFetchTask(BlueHttpTextRequestEntry reqTextEntry, long messageId, long roomId, String url) {
        super(reqTextEntry);

        this.messageId = messageId;
        this.roomId = roomId;
        this.url = url;
    }

    @Override
    public String beforeRequest() {
        Logger.logError("beforeRequest()", TAG);
        return null;
    }

    @Override
    public void afterRequest(final BlueHttpTextResponseEntry httpResponseEntry) {
        /** Build an ArrayList of operations.. */
        Logger.logError("afterRequest()", TAG);
        // The list stays empty when the connection failed, the result code is ERROR, or parsing
        // found no status-200 content. In those cases no batch is applied and no event is posted.
        final ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        if (httpResponseEntry.isConnectionSuccess() == true) {
            if(httpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                parseResults(httpResponseEntry, ops);
            }
        }

        /** Do we have any operations queued? */
        if (ops.size() > 0) {
            try {
                /** Apply the updates! */
                CommonApplication.getAppContext().getContentResolver().applyBatch(
                        MessagingProvider.getAuthority(), ops);

                /** Notify the UI that the opengraph data changed! */
                MessagingEvents.MessageEvent messageEvent = new MessagingEvents.MessageEvent(
                        MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_OPENGRAPH_DATA, roomId, MessageKey.ofMessageId(messageId));
                // The event is posted only after applyBatch returns, so listeners that re-read the
                // message see the new opengraph column.
                MessagingEvents.getSharedHelper().post(messageEvent);
            } catch (RemoteException | OperationApplicationException ex) {
                Logger.logException(ex, OpenGraphFetchTask.class.getSimpleName());
            }
        }
    }

    /**
     * Regular Expression을 이용하여 title 정보 추출
     * @param resData 받은 실제 웹 페이지 정보
     * @param title default title
     */
    public final String parseTitle(String resData, String title) {
        // The lookbehind anchors just after "<title". Group 1 consumes any attributes up to ">",
        // and group 2 is the text before "</title>". Because "." does not cross line breaks, a
        // multi-line title matches only if the breaks fall in the \s* parts.
        Pattern titlePattern = Pattern.compile(
                "(?<=\\<title)(\\s*.*\\s*\\>)(\\s*.*\\s*)(?=\\<\\/title\\>)"
                , Pattern.CASE_INSENSITIVE);

        Matcher mtc = titlePattern.matcher(resData);
        // Each match overwrites title, so the last title tag in the page wins. With no match, the
        // passed-in default is returned unchanged.
        while (mtc.find()) {
            title = mtc.group(2);
        }
        return title;
    }

    public final String cleanMetaContent(String contentAttribute) {
        // Drops the first 9 characters ("content=" plus its opening quote) and the last character,
        // the closing quote. For example, content="Hello" becomes Hello. The regex guarantees at
        // least content="" (10 characters), which yields an empty string.
        String trimStr = contentAttribute.substring(9, contentAttribute.length() - 1);
        if (trimStr.contains("itemprop") == true) {
            // The greedy ".*" in the regex can run past the closing quote into later attributes,
            // so the text is cut two characters before "itemprop" to drop the quote and space. For
            // example, Hello" itemprop="name becomes Hello.
            return trimStr.substring(0, trimStr.indexOf("itemprop") - 2);
        } else {
            return trimStr;
        }
    }

    public final String parseMetaDescription(String resData, String description) {
        // Groups 2 and 5 hold the content= text and groups 3 and 6 the name= text, whichever
        // attribute comes first.
        Pattern metaDescPattern = Pattern.compile(
                "<meta.*?((content=['\\\"].*['\\\"])|(name=['\\\"].*['\\\"])).*?((content=['\\\"].*['\\\"])|(name=['\\\"].*['\\\"])).*?>", Pattern.CASE_INSENSITIVE);

        Matcher mtc = metaDescPattern.matcher(resData);

        while (mtc.find()) {
            // Whichever attribute came first in the tag fills the non-null group of its pair.
            String content = mtc.group(2) != null ? mtc.group(2) : mtc.group(5);
            String name = mtc.group(3) != null ? mtc.group(3) : mtc.group(6);

            if (name != null) {
                if (name.contains("description") == true && description.isEmpty() == true) {
                    if (content != null) {
                        // Only the first matching meta tag is used, because later matches see a
                        // non-empty description. The 9-character prefix and final quote are
                        // stripped as in cleanMetaContent, but no itemprop trimming is done here.
                        description = content.substring(9, content.length() - 1);
                    }
                }
            }
        }
        return description;
    }

    public final int parseStatusCode(int statusCode, JSONObject jsonObject) throws JSONException {
        // Returns the status from the JSON when present, otherwise the passed-in code unchanged.
        // parseResources passes 0, so a missing status never equals 200.
        if (jsonObject.has("status") == true) {
            statusCode = jsonObject.getInt("status");
        }
        return statusCode;
    }


    public final void parseResults(BlueHttpTextResponseEntry httpResponseEntry, ArrayList<ContentProviderOperation> ops){
        // The response object is cast to OpenGraphListEntry, whose query field holds JSON text. A
        // null object skips parsing and leaves ops empty.
        final OpenGraphListEntry openGraphListEntry = (OpenGraphListEntry) httpResponseEntry.getHttpResponseObject();
        if (openGraphListEntry != null) {
            //Parse the query portion...
            try {
                final JSONObject queryJson = new JSONObject(openGraphListEntry.query);
                int statusCode = 0;

                // The expected shape is {"results": {"resources": {"status": ..., "content":
                // ...}}}. A missing or null results key adds no operation.
                if ((queryJson.has("results") == true) && !queryJson.isNull("results")) {
                    parseResources(ops, statusCode, queryJson.getJSONObject("results"));
                }
            } catch (JSONException e) {
                // parseResources adds its operation as its last step, so any JSONException here
                // leaves ops empty.
                e.printStackTrace();
            }
        }
    }

    /**
     * parse response results
     */
    public final void parseResources(ArrayList<ContentProviderOperation> ops, int statusCode, JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("resources") == true) {

            JSONObject resObj = jsonObject.getJSONObject("resources");

            statusCode = parseStatusCode(statusCode, resObj);

            // Only content with status 200 is parsed; any other status adds no update.
            if(statusCode == 200) {
                if (resObj.has("content") == true) {
                    String resData = resObj.getString("content");

                    String strOgTitle = "";
                    String strOgImage = "";
                    String strOgDesc = "";
                    String defTitle = "";
                    String defDesc = "";

                    // Same two-attribute pattern as parseMetaDescription, with property= in place
                    // of name=. Groups 2 and 5 hold content, and groups 3 and 6 hold property.
                    Pattern metaPattern = Pattern.compile(
                            "<meta.*?((content=['\\\"].*['\\\"])|(property=['\\\"].*['\\\"])).*?((content=['\\\"].*['\\\"])|(property=['\\\"].*['\\\"])).*?>", Pattern.CASE_INSENSITIVE);

                    Matcher mtc = metaPattern.matcher(resData);

                    while (mtc.find()) {
                        String content = mtc.group(2) != null ? mtc.group(2) : mtc.group(5);
                        String property = mtc.group(3) != null ? mtc.group(3) : mtc.group(6);

                        if (property != null) {
                            if (content != null) {
                                // Each og field keeps its first match. Because of the else-if
                                // chain, one tag fills at most one field, checked in the order
                                // title, image, description.
                                if ((property.contains("og:title") == true) && strOgTitle.isEmpty() == true) {
                                    strOgTitle = cleanMetaContent(content);
                                } else if ((property.contains("og:image") == true) && strOgImage.isEmpty() == true) {
                                    strOgImage = cleanMetaContent(content);
                                } else if ((property.contains("og:description") == true) && strOgDesc.isEmpty() == true) {
                                    strOgDesc = cleanMetaContent(content);
                                }
                            }
                        }
                    }
                    // Fallbacks are computed for every page, even when og values were found;
                    // buildOgJson decides which ones to use.
                    defDesc = parseMetaDescription(resData, defDesc);
                    defTitle = parseTitle(resData, defTitle);
                    buildOgJson(strOgTitle, strOgImage, strOgDesc, defTitle, defDesc);

                    Log.e("Opengraph", "[GOGDT] jsting - " + ogJson);
                    addUpdateOperation(ops);
                }
            }
        }
    }

    public final void buildOgJson(String strOgTitle, String strOgImage, String strOgDesc, String defTitle, String defDesc) {
        OpenGraphJsonEntity entity = new OpenGraphJsonEntity();

        // og:title wins over the title tag, and og:description wins over the meta description.
        // Fields with no value stay unset. For example, a page with only <title>Home</title>
        // yields JSON holding the title Home plus the url.
        if (strOgTitle.isEmpty() == false) {
            entity.setOgTitle(strOgTitle);
        } else if (defTitle.isEmpty() == false) {
            entity.setOgTitle(defTitle);
        }
        if (strOgDesc.isEmpty() == false) {
            entity.setOgDescription(strOgDesc);
        } else if (defDesc.isEmpty() == false) {
            entity.setOgDescription(defDesc);
        }

        if (strOgImage.isEmpty() == false) {
            entity.setOgImageUrl(strOgImage);
        }

        if (url != null && url.isEmpty() == false) {
            entity.setOgUrl(url);
        }

        // The result is kept in the field rather than returned, so addUpdateOperation can read it.
        ogJson = entity.makeJsonString();
    }

    public final void addUpdateOperation(ArrayList<ContentProviderOperation> ops) {

        final ContentValues cv = new ContentValues();
        cv.put(ChatMessageKey.OPENGRAPH_DATA.getValue(), ogJson);

        // Only the opengraph column is updated, and only in rows whose message id equals
        // messageId. afterRequest applies the batch later.
        ops.add(ContentProviderOperation.newUpdate(ChatMessageUris.baseUri).withValues(cv)
                .withSelection(ChatMessageKey.MESSAGE_ID + " =? ", new String[]{String.valueOf(messageId)})
                .build());
    }
}
