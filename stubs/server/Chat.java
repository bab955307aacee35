/*
 * Stand-in for the app's REST server (part of server.StubServer): chats. Each job (one provider's
 * side of a request) has one thread that the owner reaches through the request's response and the
 * provider through the task; a message reaches the other side's chat and inbox (task inbox for
 * providers, request inbox for owners). Also the user's support thread.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.Msg;
import server.Store.Req;
import server.Store.Resp;
import server.Store.User;

final class Chat {

    private Chat() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", "/v5/users/{uuid}/tasks/{taskid}/messages", c -> read(st, c, taskThread(st, c)));
        s.on("POST", "/v5/users/{uuid}/tasks/{taskid}/messages", c -> send(st, c, taskThread(st, c)));
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages", c -> read(st, c, requestThread(st, c)));
        s.on("POST", "/v5/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages", c -> send(st, c, requestThread(st, c)));
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}/responses/{selectedresid}/messages/sendpets", c -> sendPets(st, c));

        s.on("GET", "/v5/users/{uuid}/taskinbox", c -> inbox(st, c, true));
        s.on("GET", "/v5/users/{uuid}/requestinbox", c -> inbox(st, c, false));
        s.on("POST", "/v5/users/{uuid}/taskinbox", c -> archiveInbox(st, c, true));
        s.on("POST", "/v5/users/{uuid}/requestinbox", c -> archiveInbox(st, c, false));

        s.on("GET", "/v5/users/{uuid}/support", c -> {
            User u = Accounts.self(c);
            if (support(st, u.uuid).isEmpty()) return Reply.none();
            return page(st, c, u, support(st, u.uuid));
        });
        s.on("POST", "/v5/users/{uuid}/support", c -> {
            User u = Accounts.self(c);
            Msg m = add(st, 0, u.uuid, u.uuid, c.body("messageInfo"));
            return Reply.created(Json.object("messageInfo", view(st, m, u.uuid), "useTemplate", 0));
        });
        s.on("GET", "/v5/users/{uuid}/sendsupportchat", c -> {
            User u = c.authOpt();
            if (u == null) return Reply.ok(Json.object("articles", Json.object("items", Json.array())));
            if (support(st, u.uuid).isEmpty()) {
                Msg m = new Msg();
                m.id = st.nextId();
                m.thread = u.uuid;
                m.sender = "support";
                m.content = "Hi " + Json.text(u.acc, "username") + "! How can we help you today?";
                m.contentType = "text";
                m.source = 0;
                m.created = Json.now();
                st.messages.put(m.id, m);
            }
            return Reply.ok(Json.object("messageInfo", Json.object("href", st.url() + "/v5/users/" + u.uuid + "/support",
                    "items", list(st, support(st, u.uuid), u.uuid)), "articles", Json.object("items", Json.array())));
        });
    }

    static Resp taskThread(Store st, Ctx c) {
        User u = c.auth();
        Resp x = st.resp(c.pathInt("taskid"));
        Requests.checkParty(st, x, u);
        return x;
    }

    static Resp requestThread(Store st, Ctx c) {
        User u = c.auth();
        Req r = st.request(c.pathInt("reqid"));
        Resp x = st.resp(c.pathInt("selectedresid"));
        if (x.requestId != r.id) throw new ApiError(404, "Conversation not found.");
        Requests.checkParty(st, x, u);
        return x;
    }

    static List<Msg> thread(Store st, int respId) {
        List<Msg> out = Store.filter(st.messages.values(), m -> m.respId == respId);
        out.sort(Comparator.comparingInt(m -> m.id));
        return out;
    }

    static List<Msg> support(Store st, String uuid) {
        List<Msg> out = Store.filter(st.messages.values(), m -> m.respId == 0 && uuid.equals(m.thread));
        out.sort(Comparator.comparingInt(m -> m.id));
        return out;
    }

    static ObjectNode view(Store st, Msg m, String viewer) {
        User sender = st.userOrNull(m.sender);
        ObjectNode who = sender != null ? Json.object("href", st.url() + "/v5/users/" + sender.uuid, "id", sender.uuid,
                "username", Json.text(sender.acc, "username"), "avatarImage", st.avatar(sender))
                : Json.object("href", "", "id", m.sender, "username", "Support", "avatarImage", st.fileUrl("default-avatar.png"));
        return Json.object("href", st.url() + "/v5/messages/" + m.id,
                "id", m.id,
                "content", m.content,
                "contentType", m.contentType,
                "source", m.source,
                "read", m.sender.equals(viewer) || m.readBy.contains(viewer) ? 1 : 0,
                "createdDate", m.created,
                "userInfo", who);
    }

    static ArrayNode list(Store st, List<Msg> ms, String viewer) {
        ArrayNode a = Json.array();
        for (Msg m : ms) a.add(view(st, m, viewer));
        return a;
    }

    static Reply page(Store st, Ctx c, User u, List<Msg> all) {
        int per = c.queryInt("per_page", 20);
        int page = c.queryInt("page", 1);
        // newest page first: page 1 holds the latest messages, oldest first within the page
        List<Msg> newestFirst = new ArrayList<>(all);
        java.util.Collections.reverse(newestFirst);
        List<Msg> chunk = Store.page(newestFirst, page, per);
        java.util.Collections.reverse(chunk);
        ArrayNode items = list(st, chunk, u.uuid);
        for (Msg m : chunk) if (!m.sender.equals(u.uuid)) m.readBy.add(u.uuid);
        return Reply.ok(Json.object("messageInfo", Json.object("href", st.url() + c.path, "items", items), "useTemplate", 0))
                .pages(Store.pageCount(all.size(), per));
    }

    static Reply read(Store st, Ctx c, Resp x) {
        User u = c.auth();
        return page(st, c, u, thread(st, x.id));
    }

    static Msg add(Store st, int respId, String thread, String sender, JsonNode info) {
        String content = Json.text(info, "content");
        if (content.isEmpty()) throw new ApiError(400, "The message is empty.", 1);
        String type = Json.text(info, "contentType", "text");
        Msg m = new Msg();
        m.id = st.nextId();
        m.respId = respId;
        m.thread = thread;
        m.sender = sender;
        m.contentType = type;
        m.content = type.equalsIgnoreCase("image") || type.equalsIgnoreCase("video") ? st.fileUrl(content) : content;
        m.source = Json.integer(info, "source", 0);
        m.created = Json.now();
        st.messages.put(m.id, m);
        return m;
    }

    static Reply send(Store st, Ctx c, Resp x) {
        User u = c.auth();
        Req r = st.requests.get(x.requestId);
        if (r.cancelled) throw new ApiError(400, "This request was cancelled.", 1);
        Msg m = add(st, x.id, null, u.uuid, c.body("messageInfo"));
        if (u.uuid.equals(x.provider)) {
            x.inboxArchivedByOwner = false;
            if (x.acceptanceStatus == 0) Requests.respond(st, x);
        } else {
            x.inboxArchivedByProvider = false;
        }
        return Reply.created(Json.object("messageInfo", view(st, m, u.uuid), "useTemplate", 0, "errorInfo", null));
    }

    static Reply sendPets(Store st, Ctx c) {
        Resp x = requestThread(st, c);
        User u = c.auth();
        List<Integer> ids = new ArrayList<>();
        for (String v : c.queryParams.getOrDefault("ids[]", new ArrayList<>())) ids.add(Json.toInt(v, -1));
        StringBuilder text = new StringBuilder();
        for (Store.Pet p : st.pets.values()) {
            if (!p.owner.equals(u.uuid) || (!ids.isEmpty() && !ids.contains(p.id))) continue;
            if (text.length() > 0) text.append("\n");
            text.append(p.title);
            if (!p.description.isEmpty()) text.append(": ").append(p.description);
        }
        if (text.length() == 0) throw new ApiError(404, "No pets to send.");
        Msg m = add(st, x.id, null, u.uuid, Json.object("content", text.toString(), "contentType", "text", "source", 1));
        return Reply.created(Json.object("messageInfo", view(st, m, u.uuid), "useTemplate", 0));
    }

    /** One line per conversation: the latest message of each job thread of this side. */
    static Reply inbox(Store st, Ctx c, boolean provider) {
        User u = Accounts.self(c);
        List<ObjectNode> rows = new ArrayList<>();
        List<Integer> order = new ArrayList<>();
        for (Resp x : st.resps.values()) {
            Req r = st.requests.get(x.requestId);
            boolean mine = provider ? x.provider.equals(u.uuid) : r.owner.equals(u.uuid);
            if (!mine || (provider ? x.inboxArchivedByProvider : x.inboxArchivedByOwner)) continue;
            List<Msg> t = thread(st, x.id);
            if (t.isEmpty()) continue;
            Msg last = t.get(t.size() - 1);
            User other = st.users.get(provider ? r.owner : x.provider);
            Store.Listing l = st.listings.get(x.listingId);
            ObjectNode info = Json.object("href", st.url() + (provider ? "/v5/users/" + u.uuid + "/tasks/" + x.id
                            : "/v5/users/" + u.uuid + "/requests/" + r.id + "/responses/" + x.id),
                    // the request inbox takes requestInfo.id as the request's id, the job inbox as the job's
                    "id", String.valueOf(provider ? x.id : r.id),
                    "requestId", r.id,
                    "taskDescription", Json.text(r.info, "requestDescription"),
                    "acceptanceStatus", x.acceptanceStatus,
                    "completionStatus", x.completionStatus,
                    "userServiceName", l == null ? st.serviceName(r.serviceId) : l.name);
            // The request inbox reads the response id as the 7th "/" piece of the row's href, as
            // in the API's own relative form "/users/{uuid}/requests/{id}/responses/{id}/messages".
            String rowHref = provider ? info.get("href").asText() + "/messages"
                    : "/users/" + u.uuid + "/requests/" + r.id + "/responses/" + x.id + "/messages";
            ObjectNode row = Json.object("href", rowHref,
                    "id", x.id,
                    "clientId", other == null ? "" : other.uuid,
                    "content", last.content,
                    "contentType", last.contentType,
                    "createdDate", last.created,
                    "read", st.unreadFor(x, u.uuid) == 0 ? 1 : 0,
                    "selected", 0,
                    "isSelected", false,
                    "userInfo", other == null ? Json.object() : st.userView(other));
            row.set(provider ? "taskInfo" : "requestInfo", info);
            rows.add(row);
            order.add(last.id);
        }
        if (rows.isEmpty()) return Reply.none();
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) idx.add(i);
        idx.sort((a, b) -> Integer.compare(order.get(b), order.get(a)));
        List<ObjectNode> sorted = new ArrayList<>();
        for (int i : idx) sorted.add(rows.get(i));
        int per = c.queryInt("per_page", 20);
        int page = Json.toInt(c.query("page"), 1);
        ArrayNode items = Json.array();
        for (ObjectNode o : Store.page(sorted, page, per)) items.add(o);
        String key = provider ? "taskInbox" : "requestInbox";
        return Reply.ok(Json.object(key, Json.object("href", st.url() + "/v5/users/" + u.uuid + "/" + key.toLowerCase(), "items", items)))
                .pages(Store.pageCount(sorted.size(), per));
    }

    static Reply archiveInbox(Store st, Ctx c, boolean provider) {
        User u = Accounts.self(c);
        for (int id : Requests.ids(c.body("messageInfo").get("id"))) {
            Resp x = st.resps.get(id);
            if (x == null) continue;
            Req r = st.requests.get(x.requestId);
            if (provider && x.provider.equals(u.uuid)) x.inboxArchivedByProvider = true;
            if (!provider && r.owner.equals(u.uuid)) x.inboxArchivedByOwner = true;
        }
        return Reply.none();
    }
}
