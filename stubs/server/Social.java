/*
 * Stand-in for the app's REST server (part of server.StubServer): pets (personal items) with their
 * story posts, "about me", the pet wall (posts, comments, likes), pet activity posted on jobs,
 * moments (posts, media, tags, comments, likes) and the notification list.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.Comment;
import server.Store.Moment;
import server.Store.Notif;
import server.Store.Pet;
import server.Store.Post;
import server.Store.Resp;
import server.Store.User;

/**
 * Registers HTTP route handlers on a StubServer that read and change the shared in-memory Store:
 * pets, wall posts, comments, likes, moments, tags and notifications. Pets, posts, comments, media
 * and moments all take ids from st.nextId(), so they share one counter; creating a pet also
 * creates a wall post linked both ways (post.petId and pet.wallId), which the PUT route keeps in
 * step and the DELETE route removes with the pet. Wall and moment comments sit in one comments
 * map, told apart by kind, and each view recounts them by filtering that map. Comments and likes
 * on someone else's post or moment, task posts and user tags call st.notify for the person
 * concerned. Moments are only flagged as deleted, and both moment() and the moment list skip
 * flagged ones, while pets and posts are removed from their maps. Lists are sorted by descending
 * id, so newest comes first, and several routes answer Reply.none rather than an empty list when
 * nothing matches.
 */
final class Social {

    private static final String[] LIKE_KINDS = {"thumbs_up_count", "love_count", "laugh_count", "shock_count", "sad_count", "angry_count"};

    private Social() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        // pets
        s.on("GET", "/v5/users/{uuid}/personal-items", c -> {
            c.auth();
            ObjectNode info = st.petsInfo(st.user(c.pathParam("uuid")).uuid);
            info.put("questionnaire", st.catalog.path("petQuestionnaire").toString());
            return Reply.ok(Json.object("personalItemsInfo", info));
        });
        s.on("GET", "/v5/users/{uuid}/personal-items/{id}", c -> {
            c.auth();
            return Reply.ok(Json.object("personalItemsInfo", st.petView(pet(st, c.pathInt("id")))));
        });
        s.on("POST", "/v5/users/{uuid}/personal-items", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("personalItemsInfo");
            if (Json.text(info, "title").trim().isEmpty()) throw new ApiError(400, "Please enter your pet's name.", 1);
            Pet p = new Pet();
            p.id = st.nextId();
            p.owner = u.uuid;
            p.created = Json.now();
            applyPet(st, p, info);
            st.pets.put(p.id, p);
            Post post = newPost(st, u.uuid, p.title, p.description, info.path("media"));
            post.petId = p.id;
            p.wallId = post.id;
            return Reply.ok(Json.object("personalItemsInfo", st.petView(p)));
        });
        s.on("PUT", "/v5/users/{uuid}/personal-items/{id}", c -> {
            User u = Accounts.self(c);
            Pet p = pet(st, c.pathInt("id"));
            if (!p.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            applyPet(st, p, c.body("personalItemsInfo"));
            Post post = st.posts.get(p.wallId);
            if (post != null) {
                post.title = p.title;
                post.description = p.description;
                post.media.clear();
                for (ObjectNode m : p.media) post.media.add(m.deepCopy());
            }
            return Reply.ok(Json.object("personalItemsInfo", st.petView(p)));
        });
        s.on("DELETE", "/v5/users/{uuid}/personal-items/{id}", c -> {
            User u = Accounts.self(c);
            Pet p = pet(st, c.pathInt("id"));
            if (!p.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            st.pets.remove(p.id);
            st.posts.remove(p.wallId);
            return Reply.ok(Json.object("personalItemsInfo", Json.object("id", p.id)));
        });

        // about me
        s.on("GET", "/v5/users/{uuid}/about-me", c -> {
            c.auth();
            return Reply.ok(Json.object("aboutMeInfo", aboutMe(st, st.user(c.pathParam("uuid")))));
        });
        s.on("POST", "/v5/users/{uuid}/about-me", c -> {
            User u = Accounts.self(c);
            JsonNode v = c.body("aboutMeInfo").get("aboutMeJson");
            String json = v == null || v.isNull() ? "" : v.isTextual() ? v.asText() : v.toString();
            u.aboutMeJson = json;
            u.aboutMeText = answers(Requests.parse(json), json);
            return Reply.ok(Json.object("aboutMeInfo", aboutMe(st, u)));
        });

        // wall posts
        s.on("GET", "/v5/users/{uuid}/wall", c -> {
            User u = c.authOpt();
            List<Post> all = Store.filter(st.posts.values(), p -> p.taskId == null && st.userOrNull(p.owner) != null);
            all.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
            return wallPage(st, c, u, all, false);
        });
        s.on("POST", "/v5/users/{uuid}/wall", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("wallInfo");
            Post p = newPost(st, u.uuid, Json.text(info, "title"), Json.text(info, "itemDescription"), info.path("media"));
            ObjectNode v = postView(st, p, u);
            return Reply.ok(Json.object("wallInfo", v, "serviceInfo", v));
        });
        s.on("GET", "/v5/users/{uuid}/mywall", c -> {
            User u = c.auth();
            String who = st.user(c.pathParam("uuid")).uuid;
            List<Post> all = Store.filter(st.posts.values(), p -> p.taskId == null && p.owner.equals(who));
            all.sort(Comparator.comparingInt((Post p) -> p.id).reversed());
            return wallPage(st, c, u, all, true);
        });
        s.on("GET", "/v5/users/{uuid}/wall/{wallId}", c -> {
            User u = c.auth();
            Post p = post(st, c.pathInt("wallId"));
            ObjectNode v = postView(st, p, u);
            ArrayNode likers = v.putArray("userWhoLikes");
            for (String who : p.likes) {
                User w = st.userOrNull(who);
                if (w != null) likers.add(Json.object("id", w.uuid, "username", Json.text(w.acc, "username"), "avatarImage", st.avatar(w)));
            }
            return Reply.ok(Json.object("wallInfo", v));
        });
        s.on("GET", "/v5/users/{uuid}/wall/{postId}/comment", c -> {
            User u = c.auth();
            Post p = post(st, c.pathInt("postId"));
            List<Comment> cs = Store.filter(st.comments.values(), x -> x.kind.equals("wall") && x.parent == p.id);
            if (cs.isEmpty()) return Reply.none();
            ArrayNode items = Json.array();
            for (Comment x : cs) items.add(wallComment(st, x));
            return Reply.ok(Json.object("commentInfo", Json.object("href", st.url() + c.path, "items", items))).pages(1);
        });
        s.on("POST", "/v5/users/{uuid}/wall/{postId}/comment", c -> {
            User u = c.auth();
            Post p = post(st, c.pathInt("postId"));
            Comment x = comment(st, "wall", p.id, u, Json.text(c.body("commentInfo"), "comment"));
            if (!p.owner.equals(u.uuid)) {
                st.notify(p.owner, 6, "New comment", Json.text(u.acc, "username") + " commented on " + p.title + ".", String.valueOf(p.id));
            }
            return Reply.ok(Json.object("commentInfo", wallComment(st, x)));
        });
        s.on("DELETE", "/v5/users/{uuid}/wall/{postId}/comment/{commentId}", c -> {
            User u = c.auth();
            Post p = post(st, c.pathInt("postId"));
            Comment x = st.comments.get(c.pathInt("commentId"));
            if (x == null || x.parent != p.id) throw new ApiError(404, "Comment not found.");
            if (!x.user.equals(u.uuid) && !p.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            st.comments.remove(x.id);
            return Reply.ok(Json.object("commentInfo", Json.object("id", x.id)));
        });
        s.on("GET", "/v5/users/{uuid}/wall/{postId}/like", c -> {
            User u = c.auth();
            Post p = post(st, c.pathInt("postId"));
            if (!p.likes.remove(u.uuid)) {
                p.likes.add(u.uuid);
                if (!p.owner.equals(u.uuid)) {
                    st.notify(p.owner, 6, "New like", Json.text(u.acc, "username") + " likes " + p.title + ".", String.valueOf(p.id));
                }
            }
            ArrayNode items = Json.array();
            for (String who : p.likes) {
                User w = st.userOrNull(who);
                if (w != null) items.add(Json.object("id", 0, "comment", "", "userInfo", st.userView(w)));
            }
            return Reply.ok(Json.object("commentInfo", Json.object("href", st.url() + c.path, "items", items),
                    "wallInfo", postView(st, p, u))).pages(1);
        });

        // pet activity posted on a job
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/wall", c -> {
            User u = c.auth();
            Resp x = st.resp(c.pathInt("task_id"));
            Requests.checkParty(st, x, u);
            List<Post> all = Store.filter(st.posts.values(), p -> p.taskId != null && p.taskId == x.id);
            if (all.isEmpty()) return Reply.none();
            ArrayNode items = Json.array();
            for (Post p : all) items.add(postView(st, p, u));
            return Reply.ok(Json.object("wallInfo", Json.object("href", st.url() + c.path, "items", items)));
        });
        s.on("POST", "/v5/users/{uuid}/tasks/{task_id}/wall", c -> {
            User u = c.auth();
            Resp x = Requests.provResp(st, c, u, "task_id");
            JsonNode info = c.body("wallInfo");
            Post p = newPost(st, u.uuid, Json.text(info, "title"), Json.text(info, "itemDescription"), info.path("media"));
            p.taskId = x.id;
            Store.Req r = st.requests.get(x.requestId);
            st.notify(r.owner, 4, "Pet update", Json.text(u.acc, "username") + " posted an update on " + r.reference + ".", r.id + "," + x.id);
            return Reply.ok(Json.object("wallInfo", postView(st, p, u)));
        });

        // moments
        s.on("GET", "/v5/moments", c -> moments(st, c));
        s.on("POST", "/v5/moments", c -> addMoment(st, c));
        s.on("GET", "/v5/moments/tags", c -> tags(st, c));
        s.on("GET", "/v5/moments/{moment_id}", c -> {
            User u = c.authOpt();
            return Reply.ok(momentView(st, moment(st, c.pathInt("moment_id")), u));
        });
        s.on("PUT", "/v5/moments/{moment_id}", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            if (!m.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            JsonNode info = c.json().has("moment") ? c.body("moment") : c.json();
            for (java.util.Iterator<String> it = info.fieldNames(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("id") && !k.equals("user_id")) m.info.put(k, Json.text(info, k));
            }
            m.info.put("modified_time", Json.now());
            return Reply.ok(Json.object("moment", momentView(st, m, u)));
        });
        s.on("DELETE", "/v5/moments/{moment_id}", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            if (!m.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            m.deleted = true;
            return Reply.none();
        });
        s.on("POST", "/v5/moments/{moment_id}/media", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            if (!m.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
            return Reply.ok(Json.object("medias", Json.list(m.media)));
        });
        s.on("GET", "/v5/moments/media/{media_id}", c -> {
            c.auth();
            int id = c.pathInt("media_id");
            for (Moment m : st.moments.values()) for (ObjectNode x : m.media) if (Json.integer(x, "id", -1) == id) return Reply.ok(x);
            throw new ApiError(404, "Media not found.");
        });
        s.on("DELETE", "/v5/moments/media/{media_id}", c -> {
            User u = c.auth();
            int id = c.pathInt("media_id");
            for (Moment m : st.moments.values()) {
                if (m.owner.equals(u.uuid) && m.media.removeIf(x -> Json.integer(x, "id", -1) == id)) return Reply.none();
            }
            throw new ApiError(404, "Media not found.");
        });
        s.on("POST", "/v5/moments/{moment_id}/comment", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            String text = Json.text(c.body("commentInfo"), "comment");
            if (text.trim().isEmpty()) throw new ApiError(400, "The comment is empty.", 1);
            Comment x = comment(st, "moment", m.id, u, text);
            if (!m.owner.equals(u.uuid)) {
                st.notify(m.owner, 2, "New comment", Json.text(u.acc, "username") + " commented on your moment.", String.valueOf(m.id));
            }
            return Reply.created(Json.object("comment", momentComment(st, x, u)));
        });
        s.on("GET", "/v5/moments/{moment_id}/comments", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            List<Comment> cs = Store.filter(st.comments.values(), x -> x.kind.equals("moment") && x.parent == m.id);
            if (cs.isEmpty()) return Reply.none();
            ArrayNode data = Json.array();
            for (Comment x : cs) data.add(momentComment(st, x, u));
            return Reply.ok(Json.object("data", data,
                    "_links", Json.object("next", Json.object("href", ""), "last", Json.object("href", st.url() + c.path)),
                    "_meta", Json.object("totalCount", cs.size(), "pageCount", 1, "currentPage", 1, "perPage", cs.size())));
        });
        s.on("POST", "/v5/moments/{moment_id}/like", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            int type = Math.max(1, Math.min(LIKE_KINDS.length, c.queryInt("type", 1)));
            boolean fresh = !m.likes.containsKey(u.uuid);
            m.likes.put(u.uuid, type);
            if (fresh && !m.owner.equals(u.uuid)) {
                st.notify(m.owner, 2, "New like", Json.text(u.acc, "username") + " likes your moment.", String.valueOf(m.id));
            }
            return Reply.ok(Json.object("moment", momentView(st, m, u)));
        });
        s.on("DELETE", "/v5/moments/{moment_id}/like", c -> {
            User u = c.auth();
            Moment m = moment(st, c.pathInt("moment_id"));
            if (m.likes.remove(u.uuid) == null) throw new ApiError(404, "You have not liked this moment.");
            return Reply.ok(Json.object("moment", momentView(st, m, u)));
        });
        s.on("POST", "/v5/moments/comment/{comment_id}/like", c -> {
            User u = c.auth();
            Comment x = st.comments.get(c.pathInt("comment_id"));
            if (x == null || !x.kind.equals("moment")) throw new ApiError(404, "Comment not found.");
            x.likes.add(u.uuid);
            return Reply.ok(Json.object("comment", momentComment(st, x, u)));
        });
        s.on("DELETE", "/v5/moments/comment/{comment_id}/unlike", c -> {
            User u = c.auth();
            Comment x = st.comments.get(c.pathInt("comment_id"));
            if (x == null || !x.kind.equals("moment")) throw new ApiError(404, "Comment not found.");
            x.likes.remove(u.uuid);
            return Reply.ok(Json.object("comment", momentComment(st, x, u)));
        });

        // notifications
        s.on("GET", "/v5/users/{uuid}/notifications", c -> {
            User u = Accounts.self(c);
            List<Notif> all = Store.filter(st.notifications.values(), n -> n.user.equals(u.uuid));
            all.sort(Comparator.comparingInt((Notif n) -> n.id).reversed());
            int per = c.queryInt("per_page", 20);
            int page = c.queryInt("page", 1);
            int pages = Store.pageCount(all.size(), per);
            ArrayNode items = Json.array();
            for (Notif n : Store.page(all, page, per)) items.add(notifView(st, n));
            String base = st.url() + "/v5/users/" + u.uuid + "/notifications?page=";
            return Reply.ok(Json.object("notificationInfo", items, "notifications", items,
                    "_links", Json.object("next", Json.object("href", page < pages ? base + (page + 1) : ""), "last", Json.object("href", base + pages)),
                    "_meta", Json.object("totalCount", all.size(), "pageCount", pages, "currentPage", page, "perPage", per))).pages(pages);
        });
        s.on("POST", "/v5/users/{uuid}/notifications/readall", c -> {
            User u = Accounts.self(c);
            for (Notif n : st.notifications.values()) if (n.user.equals(u.uuid)) n.read = 1;
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/notifications/{id_notif}", c -> {
            User u = Accounts.self(c);
            Notif n = st.notifications.get(c.pathInt("id_notif"));
            if (n == null || !n.user.equals(u.uuid)) throw new ApiError(404, "Notification not found.");
            n.read = 1;
            return Reply.ok(Json.object("id", String.valueOf(n.id), "title", n.title, "content", n.detail, "buttonType", 0, "buttonTitle", "",
                    "destinationId", n.destinationId, "destinationUrl", "", "createdTime", n.created,
                    "_links", Json.object("next", Json.object("href", ""), "last", Json.object("href", ""))));
        });
    }

    // ------------------------------------------------------------------ pets and posts

    static Pet pet(Store st, int id) {
        Pet p = st.pets.get(id);
        if (p == null) throw new ApiError(404, "Pet not found.");
        return p;
    }

    static void applyPet(Store st, Pet p, JsonNode info) {
        if (info.has("title")) p.title = Json.text(info, "title");
        if (info.has("itemDescription")) p.description = Json.text(info, "itemDescription");
        if (info.path("media").isArray()) {
            p.media.clear();
            addMedia(st, p.media, info.get("media"));
        }
        if (info.has("reminders")) p.reminders = info.get("reminders");
    }

    static void addMedia(Store st, List<ObjectNode> to, JsonNode media) {
        for (JsonNode m : media) {
            String file = m.isObject() ? Json.text(m, "filename", Json.text(m, "media_filename")) : m.asText();
            if (file.isEmpty()) continue;
            // The app sends names back without ".jpg" when a pet is edited.
            if (!st.files.containsKey(file) && st.files.containsKey(file + ".jpg")) file += ".jpg";
            String type = m.isObject() ? Json.text(m, "type", Json.text(m, "content_type", "image")) : "image";
            to.add(st.mediaItem(st.nextId(), type, file));
        }
    }

    static Post newPost(Store st, String owner, String title, String description, JsonNode media) {
        Post p = new Post();
        p.id = st.nextId();
        p.owner = owner;
        p.title = title;
        p.description = description;
        p.created = Json.now();
        if (media != null && media.isArray()) addMedia(st, p.media, media);
        st.posts.put(p.id, p);
        return p;
    }

    static Post post(Store st, int id) {
        Post p = st.posts.get(id);
        if (p == null) throw new ApiError(404, "Post not found.");
        return p;
    }

    static ObjectNode postView(Store st, Post p, User viewer) {
        User o = st.users.get(p.owner);
        ArrayNode media = Json.array();
        for (ObjectNode m : p.media) media.add(m.deepCopy());
        int comments = Store.filter(st.comments.values(), x -> x.kind.equals("wall") && x.parent == p.id).size();
        return Json.object("href", st.url() + "/v5/users/" + p.owner + "/wall/" + p.id,
                "id", p.id, "title", p.title, "itemDescription", p.description,
                // the wall shows the subtitle as the owner's name
                "subtitle", p.subtitle.isEmpty() && o != null ? Json.text(o.acc, "username") : p.subtitle,
                "createdTime", p.created,
                "isLiked", viewer != null && p.likes.contains(viewer.uuid) ? 1 : 0,
                "totalLikes", String.valueOf(p.likes.size()),
                "totalComments", String.valueOf(comments),
                "mediaInfo", media,
                "petId", p.petId == null ? 0 : p.petId,
                "userInfo", o == null ? Json.object() : Json.object("id", o.uuid, "username", Json.text(o.acc, "username"), "avatarImage", st.avatar(o)));
    }

    static Reply wallPage(Store st, Ctx c, User viewer, List<Post> all, boolean mine) {
        // Explore reads a wall with no posts as an empty list (any answer but 200 is a failure there)
        if (all.isEmpty() && mine) return Reply.none();
        int per = c.queryInt("per_page", 10);
        int page = c.queryInt("page", 1);
        ArrayNode items = Json.array();
        for (Post p : Store.page(all, page, per)) items.add(postView(st, p, viewer));
        return Reply.ok(Json.object("wallInfo", Json.object("href", st.url() + c.path, "items", items))).pages(Store.pageCount(all.size(), per));
    }

    static Comment comment(Store st, String kind, int parent, User u, String text) {
        Comment x = new Comment();
        x.id = st.nextId();
        x.kind = kind;
        x.parent = parent;
        x.user = u.uuid;
        x.text = text;
        x.created = Json.now();
        st.comments.put(x.id, x);
        return x;
    }

    static ObjectNode wallComment(Store st, Comment x) {
        User u = st.users.get(x.user);
        return Json.object("id", x.id, "comment", x.text, "createdTime", x.created, "userInfo", u == null ? Json.object() : st.userView(u));
    }

    static ObjectNode aboutMe(Store st, User u) {
        return Json.object("href", st.url() + "/v5/users/" + u.uuid + "/about-me",
                "questionnaire", st.catalog.path("aboutMeQuestionnaire").toString(),
                "content", u.aboutMeText,
                "content_json", u.aboutMeJson,
                "contentJson", u.aboutMeJson);
    }

    /** The readable answers of a filled questionnaire, or the text itself. */
    static String answers(JsonNode q, String raw) {
        if (q == null) return raw;
        StringBuilder b = new StringBuilder();
        for (JsonNode x : q.path("question")) {
            String reply = Json.text(x, "reply");
            if (reply.isEmpty() || Json.text(x, "type").equals("label")) continue;
            if (b.length() > 0) b.append("\n");
            b.append(reply);
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ moments

    static Moment moment(Store st, int id) {
        Moment m = st.moments.get(id);
        if (m == null || m.deleted) throw new ApiError(404, "Moment not found.");
        return m;
    }

    static ObjectNode creator(Store st, User u) {
        return Json.object("id", String.valueOf(u.userId), "uuid", u.uuid, "standard_username", Json.text(u.acc, "username"), "avatarImage", st.avatar(u));
    }

    static ObjectNode momentView(Store st, Moment m, User viewer) {
        ObjectNode o = m.info.deepCopy();
        User owner = st.users.get(m.owner);
        o.put("id", String.valueOf(m.id));
        o.put("user_id", String.valueOf(owner.userId));
        for (String k : new String[]{"title", "subtitle", "description", "detail", "content_type", "item_href", "is_published", "access_level"}) {
            if (!o.has(k)) o.put(k, "");
        }
        o.put("wall_url", st.url() + "/v5/moments/" + m.id);
        o.put("comment_count", String.valueOf(Store.filter(st.comments.values(), x -> x.kind.equals("moment") && x.parent == m.id).size()));
        int[] counts = new int[LIKE_KINDS.length];
        for (int t : m.likes.values()) counts[t - 1]++;
        for (int i = 0; i < LIKE_KINDS.length; i++) o.put(LIKE_KINDS[i], String.valueOf(counts[i]));
        o.put("created_time", m.created);
        if (!o.has("modified_time")) o.put("modified_time", m.created);
        o.put("touch_time", m.created);
        o.put("is_archived", "0");
        o.set("creator", creator(st, owner));
        ArrayNode likes = Json.array();
        for (Map.Entry<String, Integer> e : m.likes.entrySet()) {
            User w = st.users.get(e.getKey());
            likes.add(Json.object("id", w == null ? "" : String.valueOf(w.userId), "wall_id", String.valueOf(m.id), "content_type", String.valueOf(e.getValue()),
                    "media_filename", "", "created_time", m.created, "modified_time", m.created, "is_archived", "0", "rank", ""));
        }
        o.set("likes", likes);
        ArrayNode medias = Json.array();
        int rank = 0;
        for (ObjectNode x : m.media) {
            medias.add(Json.object("id", Json.text(x, "id"), "wall_id", String.valueOf(m.id), "content_type", Json.text(x, "contentType"),
                    "media_filename", Json.text(x, "filePath"), "created_time", m.created, "modified_time", m.created,
                    "is_archived", "0", "rank", String.valueOf(++rank)));
        }
        o.set("medias", medias);
        o.put("liked", viewer != null && m.likes.containsKey(viewer.uuid) ? 1 : 0);
        return o;
    }

    static ObjectNode momentComment(Store st, Comment x, User viewer) {
        User u = st.users.get(x.user);
        return Json.object("id", x.id, "wall_id", String.valueOf(x.parent), "user_id", String.valueOf(u.userId), "comment", x.text,
                "wall_comment_parent_id", "", "comment_count", "0", "thumbs_up_count", String.valueOf(x.likes.size()),
                "love_count", "0", "laugh_count", "0", "shock_count", "0", "sad_count", "0", "angry_count", "0",
                "created_time", x.created, "modified_time", x.created, "is_archived", "0",
                "liked", viewer != null && x.likes.contains(viewer.uuid) ? 1 : 0,
                "user", creator(st, u));
    }

    /**
     * Newest first. A "tag" header asks for the moments older than that id (load more); as with
     * the page counts (see Store.page), the X-Debug-Tag reply header reaches the app under another
     * spelling, so the first call holds every moment and a load-more without a usable tag gets 204.
     */
    static Reply moments(Store st, Ctx c) {
        User u = c.authOpt();
        List<Moment> all = Store.filter(st.moments.values(), m -> !m.deleted && st.userOrNull(m.owner) != null);
        all.sort(Comparator.comparingInt((Moment m) -> m.id).reversed());
        String tag = c.header("tag");
        int before = tag == null ? Integer.MAX_VALUE : Json.toInt(tag.trim(), Integer.MIN_VALUE);
        List<Moment> page = new ArrayList<>();
        for (Moment m : all) if (m.id < before) page.add(m);
        if (page.isEmpty()) return Reply.none();
        ArrayNode out = Json.array();
        for (Moment m : page) out.add(momentView(st, m, u));
        return Reply.ok(out).header("X-Debug-Tag", String.valueOf(page.get(page.size() - 1).id))
                .pages(Store.pageCount(all.size(), 10));
    }

    static Reply addMoment(Store st, Ctx c) {
        User u = c.auth();
        JsonNode info = c.body("moment");
        Moment m = new Moment();
        m.id = st.nextId();
        m.owner = u.uuid;
        m.created = Json.now();
        for (java.util.Iterator<String> it = info.fieldNames(); it.hasNext(); ) {
            String k = it.next();
            m.info.put(k, Json.text(info, k));
        }
        addMedia(st, m.media, c.json().path("media"));
        if (m.media.isEmpty() && Json.text(info, "detail").trim().isEmpty() && Json.text(info, "title").trim().isEmpty()) {
            throw new ApiError(400, "A moment needs a text, a photo or a video.", 1);
        }
        ArrayNode tags = Json.array();
        for (String k : new String[]{"userTag", "personalItemTag"}) {
            for (JsonNode t : c.json().path(k)) tags.add(Json.object("kind", k, "value", t.asText()));
        }
        m.tags = tags;
        m.info.put("is_published", "1");
        st.moments.put(m.id, m);
        for (JsonNode t : c.json().path("userTag")) {
            User w = st.userOrNull(t.asText());
            if (w != null && w != u) {
                st.notify(w.uuid, 2, "You were tagged", Json.text(u.acc, "username") + " tagged you in a moment.", String.valueOf(m.id));
            }
        }
        return Reply.created(Json.object("moment", momentView(st, m, u)));
    }

    static Reply tags(Store st, Ctx c) {
        User u = c.auth();
        ArrayNode pets = Json.array();
        for (Pet p : st.pets.values()) if (p.owner.equals(u.uuid)) pets.add(Json.object("id", p.id, "name", p.title, "isSelected", false));
        ArrayNode people = Json.array();
        ArrayNode jobs = Json.array();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (Resp x : st.resps.values()) {
            Store.Req r = st.requests.get(x.requestId);
            if (x.acceptanceStatus != 3 || (!x.provider.equals(u.uuid) && !r.owner.equals(u.uuid))) continue;
            User owner = st.users.get(r.owner);
            User prov = st.users.get(x.provider);
            String other = x.provider.equals(u.uuid) ? r.owner : x.provider;
            User ou = st.userOrNull(other);
            if (ou != null && seen.add(other)) people.add(Json.object("uuid", other, "username", Json.text(ou.acc, "username"), "isSelected", false));
            jobs.add(Json.object("id", x.id, "jobRef", st.jobRef(x),
                    "bookingOwnerName", Json.text(owner.acc, "username"), "bookingOwnerUuid", owner.uuid,
                    "listingOwnerName", Json.text(prov.acc, "username"), "listingOwnerUuid", prov.uuid,
                    "serviceIcon", st.serviceIcon(r.serviceId), "serviceDescription", st.serviceName(r.serviceId), "isSelected", false));
        }
        return Reply.ok(Json.object("tagsInfo", Json.object(
                "personalItems", Json.object("href", "", "items", pets),
                "users", Json.object("href", "", "items", people),
                "jobs", Json.object("href", "", "items", jobs))));
    }

    static ObjectNode notifView(Store st, Notif n) {
        return Json.object("id", String.valueOf(n.id), "type", n.type, "title", n.title, "detail", n.detail,
                "icon", st.fileUrl("default-avatar.png"), "destinationId", n.destinationId, "createdTime", n.created, "read", n.read);
    }
}
