/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Apps (bots) and their slash commands in channels: the commands of the apps installed in a
 * channel (/integration/api/v1/app/command/list, SlashCommandResponseTeamsEntry) and a command run
 * from a channel's input (/integration/api/v1/app/command, SlashCommandRequest ->
 * SlashCommandBaseResponseTeamsEntry). An app is installed with installApp (a test or the admin
 * does that); each command it runs is kept in its "runs" list. An app answers a command with an
 * action dialog (app message JSON of one attachment whose one action asks to confirm the command
 * with its query), which the app turns into a confirmation dialog; a command that the app does not
 * have, or an app not installed in the channel, is refused with 400; a run keeps the app id that
 * the command named. A button of an app's message
 * (/integration/api/v1/app/command/action, SlashCommandRequest with the message's id and key) is run
 * the same way, kept in "runs" with the message it came from, and answered without a dialog.
 * The app directory's two web pages, as the app's web views load them (the query that the app's
 * bot_app_directory_*link strings give, its accessToken, else teamsAccessToken, naming the user):
 * /apps/directory lists the company's bots (user type "B" or "8", as /contact/chatbot), each with
 * a Chat button that calls the page bridge's AndroidJsInterface.startTOChat(room, bot id) and a
 * Profile entry that calls openAppProfile(bot id, true) when the directory was opened from a chat
 * room, channel or contact group, and else links to the profile page in the web view;
 * /apps/profile shows the bot that appUserId names, with Chat (startTOChat) and Close
 * (backPressedOnJs). Both define mobileBackButton(), which the app calls on the back key.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntegrationApi {

    private static final String P = "/integration/api/v1/";

    private final HttpStandIn s;
    private final Store store;

    IntegrationApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", P + "app/command/list", true, this::commandList);
        s.route("POST", P + "app/command", true, this::runCommand);
        s.route("POST", P + "app/command/action", true, this::runAction);
        s.route("GET", "/apps/directory", false, this::directoryPage);
        s.route("GET", "/apps/profile", false, this::profilePage);
    }

    /** The user that the page's query names by its token (the messenger's, else the teams one), or null. */
    private Store.User pageUser(Request r) {
        Store.Token t = store.accessToken(r.q("accessToken") == null ? "" : r.q("accessToken"));
        if (t == null || t.expired()) {
            t = store.accessToken(r.q("teamsAccessToken") == null ? "" : r.q("teamsAccessToken"));
        }
        return t == null || t.expired() ? null : store.user(t.userId);
    }

    private static boolean isBot(Store.User u) {
        return "B".equalsIgnoreCase(u.userType) || "8".equals(u.userType);
    }

    private static String html(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply page(String title, String body) {
        String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + html(title) + "</title><script>function mobileBackButton() { AndroidJsInterface.backPressedOnJs(); }</script>"
                + "</head><body>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** GET /apps/directory: the company's bots, each with its Chat and Profile entries. */
    private Reply directoryPage(Request r) {
        Store.User me = pageUser(r);
        if (me == null) {
            return Reply.error(401, "BLUE-401001", "Unknown access token");
        }
        String room = r.q("chatroomId") == null ? "" : r.q("chatroomId");
        boolean opensProfile = r.q("chatroomId") != null || r.q("channelId") != null || r.q("contactGroupId") != null;
        StringBuilder b = new StringBuilder("<h1>Apps</h1><button onclick=\"AndroidJsInterface.backPressedOnJs()\">Close</button><ul>");
        List<Store.User> bots = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.companyId == me.companyId && isBot(u)) {
                bots.add(u);
            }
        }
        bots.sort((a, c) -> Long.compare(a.id, c.id));
        for (Store.User u : bots) {
            String profile = opensProfile
                    ? "<button onclick=\"AndroidJsInterface.openAppProfile('" + u.id + "', true)\">Profile</button>"
                    : "<a href=\"/apps/profile?appUserId=" + u.id + "&amp;platform=" + html(r.q("platform")) + "&amp;deviceId="
                            + html(r.q("deviceId")) + "&amp;accessToken=" + html(r.q("accessToken")) + "&amp;lang=" + html(r.q("lang"))
                            + "&amp;isApp=true&amp;userId=" + me.id + "\">Profile</a>";
            b.append("<li><span class=\"name\">").append(html(u.localName)).append("</span> ").append(profile)
                    .append(" <button onclick=\"AndroidJsInterface.startTOChat('").append(html(room)).append("', '").append(u.id)
                    .append("')\">Chat</button></li>");
        }
        return page("Apps", b.append("</ul>").toString());
    }

    /** GET /apps/profile: the bot that appUserId names, with Chat and Close. */
    private Reply profilePage(Request r) {
        Store.User me = pageUser(r);
        if (me == null) {
            return Reply.error(401, "BLUE-401001", "Unknown access token");
        }
        Store.User app = store.user(LifecycleApi.num(r.q("appUserId")));
        if (app == null || !isBot(app) || app.companyId != me.companyId) {
            return Reply.error(404, "INT-404", "No such app");
        }
        String room = r.q("chatroomId") == null ? "" : r.q("chatroomId");
        return page(app.localName, "<h1 class=\"name\">" + html(app.localName) + "</h1><p>" + html(app.statusMsg) + "</p>"
                + "<button onclick=\"AndroidJsInterface.startTOChat('" + html(room) + "', '" + app.id + "')\">Chat</button> "
                + "<button onclick=\"AndroidJsInterface.backPressedOnJs()\">Close</button>");
    }

    /**
     * Installs an app in a channel with its command name and sub-commands (name -> description);
     * returns the app's record, whose "runs" list collects the commands run.
     */
    public static Map<String, Object> installApp(Store store, long channelId, String commandName, String description,
                                                 Map<String, String> subCommands) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("channel", channelId);
        app.put("commandName", commandName);
        app.put("appId", "app-" + commandName);
        app.put("appVersion", "1.0.0");
        app.put("description", description);
        app.put("subCommands", new LinkedHashMap<>(subCommands));
        app.put("runs", new ArrayList<Map<String, Object>>());
        return store.insert("app", app);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> appsOf(long channelId) {
        List<Map<String, Object>> apps = new ArrayList<>();
        for (Map<String, Object> app : store.table("app").values()) {
            if ((Long) app.get("channel") == channelId) {
                apps.add(app);
            }
        }
        return apps;
    }

    private boolean isMember(long channelId, long userId) {
        Map<String, Object> channel = ChatApi.roomOrChannel(store, channelId);
        return channel != null && ChatApi.members(channel).contains(userId);
    }

    @SuppressWarnings("unchecked")
    private Reply commandList(Request r) {
        long channelId = LifecycleApi.num(r.q("targetId"));
        if (!isMember(channelId, r.user.id)) {
            return Reply.error(404, "INT-404", "No such channel");
        }
        List<Object> result = new ArrayList<>();
        for (Map<String, Object> app : appsOf(channelId)) {
            List<Object> subs = new ArrayList<>();
            for (Map.Entry<String, String> sub : ((Map<String, String>) app.get("subCommands")).entrySet()) {
                subs.add(Json.obj("command", sub.getKey(), "description", sub.getValue(), "sampleQuery", ""));
            }
            result.add(Json.obj("commandName", app.get("commandName"), "appId", app.get("appId"),
                    "appVersion", app.get("appVersion"), "globalName", app.get("commandName"),
                    "localName", app.get("commandName"), "description", app.get("description"),
                    "subCommands", subs, "userId", String.valueOf(app.get("_id"))));
        }
        return Reply.json(Json.obj("code", 200, "result", result));
    }

    /** The app of the channel that has this command value, or null. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> appWith(long channelId, String name, String value) {
        for (Map<String, Object> a : appsOf(channelId)) {
            if (a.get("commandName").equals(name) && ((Map<String, String>) a.get("subCommands")).containsKey(value)) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Reply runAction(Request r) {
        Map<String, Object> b = r.json();
        long channelId = LifecycleApi.num(b.get("targetId"));
        if (!"channel".equals(b.get("target")) || !isMember(channelId, r.user.id)) {
            return Reply.error(404, "INT-404", "No such channel");
        }
        Map<String, Object> app = appWith(channelId, LifecycleApi.str(b.get("appName")), LifecycleApi.str(b.get("value")));
        if (app == null) {
            return Reply.error(400, "INT-400", "Not a command of this channel");
        }
        List<Map<String, Object>> runs = (List<Map<String, Object>>) app.get("runs");
        synchronized (runs) {
            runs.add(Json.obj("user", r.user.id, "value", b.get("value"), "query", b.get("query") == null ? "" : b.get("query"),
                    "messageId", b.get("messageId"), "messageKey", b.get("messageKey")));
        }
        return Reply.json(Json.obj("code", 200, "appName", b.get("appName"), "value", b.get("value"),
                "userId", String.valueOf(r.user.id)));
    }

    @SuppressWarnings("unchecked")
    private Reply runCommand(Request r) {
        Map<String, Object> b = r.json();
        long channelId = LifecycleApi.num(b.get("targetId"));
        if (!"channel".equals(b.get("target")) || !isMember(channelId, r.user.id)) {
            return Reply.error(404, "INT-404", "No such channel");
        }
        String name = LifecycleApi.str(b.get("appName"));
        String value = LifecycleApi.str(b.get("value"));
        Map<String, Object> app = null;
        for (Map<String, Object> a : appsOf(channelId)) {
            if (a.get("commandName").equals(name)) {
                app = a;
            }
        }
        if (app == null || !((Map<String, String>) app.get("subCommands")).containsKey(value)) {
            return Reply.error(400, "INT-400", "Not a command of this channel");
        }
        String query = b.get("query") == null ? "" : LifecycleApi.str(b.get("query"));
        List<Map<String, Object>> runs = (List<Map<String, Object>>) app.get("runs");
        synchronized (runs) {
            runs.add(Json.obj("user", r.user.id, "value", value, "query", query, "appId", b.get("appId")));
        }
        // the app asks to confirm: one attachment with one action that carries a confirm dialog
        Map<String, Object> confirm = Json.obj("title", name + " " + value, "text", query,
                "ok_text", "OK", "dismiss_text", "Cancel");
        // an app given "elements" (a test puts them on its record) asks for them in the dialog too
        if (app.get("elements") != null) {
            confirm.put("elements", app.get("elements"));
        }
        Map<String, Object> action = Json.obj("name", value, "confirm", confirm);
        List<Object> actions = new ArrayList<>();
        actions.add(action);
        List<Object> attachments = new ArrayList<>();
        attachments.add(Json.obj("actions", actions));
        String message = Json.write(Json.obj("appId", app.get("appId"), "attachments", attachments));
        return Reply.json(Json.obj("code", 200, "result", message, "appName", name, "value", value,
                "userId", String.valueOf(r.user.id)));
    }
}
