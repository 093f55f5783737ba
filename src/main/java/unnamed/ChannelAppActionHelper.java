/*
 * Turns link strings and action JSON from a channel drawer into Android navigation.
 * parseQueryParams flattens a URL's query into a map. openLink uses that map to build an explicit
 * mail or approval intent, or falls back to a generic view intent. handleActions walks a JSON
 * "response" array of actions. Each action whose value is a web URL is opened in a viewer, and any
 * other action with an app name becomes a SlashCommandRequest passed to the caller's listener.
 * Every activity is started through channelDrawerView.getActivity(), so the view must be attached
 * to an activity when these run.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.mysinglesquare.appmessage.component.Action;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelAppActionHelper {

    /**
     * Builds a name-to-value map from the URL's query string; for example "?folderID=5&mailSeq=12"
     * gives {folderID=5, mailSeq=12}. Android's Uri.getQueryParameterNames throws for opaque URIs
     * such as "mailto:a@b", which is why openLink checks isHierarchical before calling this.
     */
    public static HashMap<String, String> parseQueryParams(String url){
        HashMap<String, String> result = new HashMap<String, String>();
        Uri uri = Uri.parse(url);
        // The names come back as a set, so a repeated key appears once, and getQueryParameter then
        // returns its first decoded value.
        Set<String> params = uri.getQueryParameterNames();
        for(String key : params){
            if(key != null) {
                String value = uri.getQueryParameter(key);
                if(value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    public static void openLink(String value, final long channelId, ChannelDrawerView4 channelDrawerView){
        if(value == null)
            return;
        // Non-hierarchical values get an empty map, so the lookups below return null and no extras
        // are added.
        HashMap<String, String> queryParams = Uri.parse(value).isHierarchical()
                ? parseQueryParams(value) : new HashMap<String, String>();
        // Mail links are shown in the mail app.
        if (value.contains("corp.example/static/mail")) {
            // Integer.parseInt throws on a non-numeric folderID or mailSeq, which jumps to the
            // catch before startActivity, so a malformed mail link is only logged and opens
            // nothing.
            try {
                String folderID = queryParams.get("folderID");
                String mailSeq = queryParams.get("mailSeq");
                Intent intent = new Intent("com.lansabex.mms.ui.SHOW_MAIL");
                if (folderID != null) {
                    // The extras are sent as ints, not the raw query strings.
                    intent.putExtra("folder_id", Integer.parseInt(folderID));
                }
                if (mailSeq != null) {
                    intent.putExtra("mail_seq", Integer.parseInt(mailSeq));
                }
                channelDrawerView.getActivity().startActivity(intent);
            }  catch (Exception e) {
                Logger2.logError("Exception : " + e, "ChannelAppActionHelper");
            }
        }
        // Approval links are shown in the approval app.
        else if (value.contains("corp.example/static/approval")) {
            try {
                String boxType = queryParams.get("boxType");
                String lineId = queryParams.get("aplnId");
                String mGuid = queryParams.get("apId");
                Intent intent = new Intent("com.lansabex.mms.ui.intent.action.SHOW_APPROVAL_BODY");
                if (boxType != null) {
                    // The link's box number is translated before sending; for example boxType=2
                    // maps to 1 and is put as "BoxType", while an unknown number such as 7 is sent
                    // as -1.
                    intent.putExtra("BoxType", mapApprovalBoxType(Integer.parseInt(boxType)));

                }
                // mGUID and lineId are put even when the query lacked them, in which case the
                // extra is null.
                intent.putExtra("mGUID", mGuid);
                intent.putExtra("lineId", lineId);
                channelDrawerView.getActivity().startActivity(intent);
            }  catch (Exception e) {
                Logger2.logError("Exception : " + e, "ChannelAppActionHelper");
            }
        } else {
            // Any other value, including mail or approval values that failed to parse as a URI
            // path, goes to a generic viewer.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(value));
            // resolveActivity returns null when no installed app handles the URI, and the check
            // skips the start in that case, so startActivity is never reached with no handler to
            // receive it.
            if (intent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) {
                channelDrawerView.getActivity().startActivity(intent);
            }
        }
    }

    // Maps the box type of an approval link to the value the approval app expects.
    public static int mapApprovalBoxType(int boxType) {
        switch (boxType) {
            case 0: {
                return 0x03;
            }
            case 1: {
                return 0x00;
            }
            case 2: {
                return 0x01;
            }
            case 3: {
                return 0x02;
            }
            case 9: {
                return 0x04;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Expects value to be a JSON object with a "response" array of action objects, each read with
     * Gson into Action. The value parameter is then overwritten by each action's own value. Any
     * exception, such as malformed JSON, a missing "response" key or a non-object element, ends
     * the loop, and later actions in the array are skipped.
     */
    public static void handleActions(String value, long prevMessageId, long prevMessageKey, long channelId, ChannelDrawerView4 channelDrawerView, SlashCommandListener listener) {
        try {
            final Gson gson = new Gson();
            final JSONObject jObject = new JSONObject(value);
            final JSONArray response = jObject.getJSONArray("response");
            for (int i = 0; i < response.length(); i++) {
                JSONObject obj = response.getJSONObject(i);
                Action action = gson.fromJson(obj.toString(), Action.class);
                value = action.getValue();

                if (!TextUtils.isEmpty(value)) {
                    // Open a general url
                    if (URLUtil.isValidUrl(value)
                                && Patterns.WEB_URL.matcher(value).matches()) {
                        if (!TextUtils.isEmpty(value)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(value));
                            if (intent.resolveActivity(CommonApplication.getAppContext().getPackageManager()) != null) {
                                channelDrawerView.getActivity().startActivity(intent);
                            }
                        }
                    }
                    // Slash commands bot
                    else {
                        String appId = action.getAppId();
                        String appName = action.getAppName();
                        String query = action.getQuery();
                        String requestUrl = action.getRequestUrl();

                        // Actions without an app name are dropped silently, so a non-URL value
                        // alone does not send a request.
                        if (appName != null && value != null) {
                            SlashCommandRequest body = new SlashCommandRequest();
                            // Numeric ids are sent as decimal strings; for example channelId 42
                            // becomes "42", and the target is fixed to "channel".
                            body.targetId = Long.toString(channelId);
                            body.target = "channel";
                            body.userId = MemberUtils.getCurrentUserId() + "";
                            body.messageId = prevMessageId + "";
                            body.messageKey = prevMessageKey + "";
                            body.appId = appId;
                            body.appName = appName.trim();
                            body.value = value.trim();
                            // A missing request URL is sent as an empty string rather than null.
                            body.requestUrl = requestUrl != null ? requestUrl.trim() : "";

                            // The query is set only when it is non-empty, so an empty or null
                            // query leaves the request's query field untouched.
                            if (query != null && !query.isEmpty()) {
                                query = query.trim();
                                body.setQuery(query);
                            }
                            listener.onSlashCommand(MemberUtils.getCurrentUserId(), body);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
