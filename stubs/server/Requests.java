/*
 * Stand-in for the app's REST server (part of server.StubServer): the marketplace flow. An owner's
 * request reaches every live listing of that service (or the one listing asked directly) as a job;
 * providers respond, quote or decline; the owner sees the responses, hires, declines, books,
 * applies promo codes and marks the job done; both sides review each other. Also the job list,
 * calendar, quotes, price breakdown and archiving.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.Listing;
import server.Store.Req;
import server.Store.Resp;
import server.Store.Review;
import server.Store.User;

final class Requests {

    private Requests() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        // owner side
        s.on("POST", "/v5/users/{uuid}/requests/direct", c -> create(st, c));
        s.on("POST", "/v5/users/{uuid}/requests", c -> create(st, c));
        s.on("GET", "/v5/users/{uuid}/requests", c -> list(st, c));
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}", c -> {
            User u = c.authOpt();
            Req r = st.request(c.pathInt("reqid"));
            return Reply.ok(Json.object("requestInfo", st.requestView(r, u == null ? r.owner : u.uuid)));
        });
        s.on("PUT", "/v5/users/{uuid}/requests/{reqid}", c -> edit(st, c));
        s.on("DELETE", "/v5/users/{uuid}/requests/{reqid}", c -> {
            Req r = ownRequest(st, c);
            r.cancelled = true;
            r.status = 3;
            for (Resp x : st.respsOf(r)) {
                if (x.completionStatus == 0 && x.acceptanceStatus != 2 && x.acceptanceStatus != 7) {
                    x.acceptanceStatus = 5;
                    st.notify(x.provider, 4, "Request cancelled", "The request " + r.reference + " was cancelled.", String.valueOf(x.id));
                }
            }
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}/retry", c -> {
            Req r = ownRequest(st, c);
            int added = match(st, r, null);
            return Reply.ok(Json.object("requestInfo", st.requestView(r, r.owner), "added", added));
        });
        s.on("POST", "/v5/users/{uuid}/requests/{reqid}/imageupload", c -> {
            Req r = ownRequest(st, c);
            Store.Upload up = Accounts.store(st, c);
            r.images.add(up.name);
            return Accounts.uploadReply(st, up);
        });
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}/responselocations", c -> {
            Req r = ownRequest(st, c);
            ArrayNode locs = Json.array();
            for (Resp x : st.respsOf(r)) {
                Listing l = st.listings.get(x.listingId);
                if (l == null || l.locations.isEmpty()) continue;
                locs.add(Json.object("latitude", Json.number(l.locations.get(0), "latitude", 0), "longitude", Json.number(l.locations.get(0), "longitude", 0),
                        "status", x.acceptanceStatus));
            }
            if (locs.size() == 0) return Reply.none();
            return Reply.ok(Json.object("responseLocations", locs));
        });
        s.on("POST", "/v5/users/{uuid}/archiverequests", c -> {
            User u = Accounts.self(c);
            for (int id : ids(c.body("archiveInfo").get("id"))) {
                Req r = st.requests.get(id);
                if (r != null && r.owner.equals(u.uuid)) r.archived = true;
            }
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/requests/{reqid}/responses/{resid}", c -> {
            User u = c.auth();
            Resp x = ownerResp(st, c, u);
            return Reply.ok(Json.object("responseInfo", st.offerView(x, u.uuid)));
        });
        s.on("PUT", "/v5/users/{uuid}/requests/{reqid}/responses/{resid}", c -> ownerUpdate(st, c));
        s.on("GET", "/v5/users/{uuid}/requestassign/{sid}", c -> assign(st, c));

        // provider side
        s.on("GET", "/v5/users/{uuid}/tasks", c -> jobs(st, c));
        s.on("GET", "/v5/users/{uuid}/tasks/{taskid}", c -> {
            User u = c.auth();
            Resp x = st.resp(c.pathInt("taskid"));
            checkParty(st, x, u);
            Req r = st.requests.get(x.requestId);
            if (u.uuid.equals(x.provider) && (r.cancelled || x.acceptanceStatus == 4 || x.acceptanceStatus == 5)) {
                return Reply.none();
            }
            return Reply.ok(Json.object("taskInfo", st.taskView(x, u.uuid)));
        });
        s.on("PUT", "/v5/users/{uuid}/tasks/{taskid}", c -> providerUpdate(st, c));
        s.on("DELETE", "/v5/users/{uuid}/tasks/{taskid}", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "taskid");
            x.archivedByProvider = true;
            return Reply.none();
        });
        s.on("POST", "/v5/users/{uuid}/archivejobs", c -> {
            User u = Accounts.self(c);
            for (int id : ids(c.body("archiveInfo").get("id"))) {
                Resp x = st.resps.get(id);
                if (x != null && x.provider.equals(u.uuid)) x.archivedByProvider = true;
            }
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/taskscalendar", c -> calendar(st, c));

        // quotes
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/quotes", c -> {
            User u = c.auth();
            Resp x = st.resp(c.pathInt("task_id"));
            checkParty(st, x, u);
            return Reply.ok(Json.object("quotesInfo", quotesInfo(st, x)));
        });
        s.on("POST", "/v5/users/{uuid}/tasks/{task_id}/quotes", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            ObjectNode q = quote(st, c.body("quotesInfo"));
            x.quotes.add(q);
            return Reply.ok(Json.object("quotesInfo", q));
        });
        s.on("PUT", "/v5/users/{uuid}/tasks/{task_id}/quotes", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            JsonNode info = c.body("quotesInfo");
            JsonNode items = info.has("items") ? info.get("items") : info.get("quotesInfo");
            if (items != null && items.isArray()) {
                x.quotes.clear();
                for (JsonNode q : items) x.quotes.add(quote(st, q));
            } else if (info.size() > 0) {
                x.quotes.clear();
                x.quotes.add(quote(st, info));
            }
            return Reply.ok(Json.object("quotesInfo", quotesInfo(st, x)));
        });
        s.on("PUT", "/v5/users/{uuid}/tasks/{task_id}/quotes/{quote_id}", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            int qid = c.pathInt("quote_id");
            for (int i = 0; i < x.quotes.size(); i++) {
                if (Json.integer(x.quotes.get(i), "id", -1) == qid) {
                    ObjectNode q = quote(st, c.body("quotesInfo"));
                    q.put("id", qid);
                    x.quotes.set(i, q);
                    return Reply.ok(Json.object("quotesInfo", q));
                }
            }
            throw new ApiError(404, "Quote item not found.");
        });
        s.on("DELETE", "/v5/users/{uuid}/tasks/{task_id}/quotes/{quote_id}", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            int qid = c.pathInt("quote_id");
            if (!x.quotes.removeIf(q -> Json.integer(q, "id", -1) == qid)) throw new ApiError(404, "Quote item not found.");
            return Reply.ok(Json.object("quotesInfo", quotesInfo(st, x)));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/submitquotes", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            if (x.quotes.isEmpty()) throw new ApiError(404, "Add at least one quote item first.");
            submit(st, x);
            return Reply.ok(Json.object("quotesInfo", quotesInfo(st, x)));
        });
        s.on("POST", "/v5/users/{uuid}/tasks/{task_id}/firstquote", c -> {
            User u = c.auth();
            Resp x = provResp(st, c, u, "task_id");
            ObjectNode q = quote(st, c.body("quotesInfo"));
            x.quotes.clear();
            x.quotes.add(q);
            submit(st, x);
            return Reply.ok(Json.object("quotesInfo", q));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/bookconfirm", c -> {
            User u = c.auth();
            Resp x = ownerRespById(st, u, c.pathInt("task_id"));
            if (x.acceptanceStatus != 1 && x.acceptanceStatus != 3) throw new ApiError(409, "This offer can no longer be booked.");
            // confirmed without payment only when nothing is left to pay (a promo code covering the price)
            if (x.paymentStatus != 1 && total(st, x) > 0) throw new ApiError(402, "This booking is not paid yet.", 2);
            hire(st, x);
            x.bookStatus = 1;
            return Reply.ok(Json.object("responseInfo", st.offerView(x, u.uuid), "priceInfo", priceInfo(st, x)));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/checkprice", c -> {
            User u = c.auth();
            Resp x = st.resp(c.pathInt("task_id"));
            checkParty(st, x, u);
            if (x.quotes.isEmpty() && x.offerAmount <= 0) throw new ApiError(404, "No price yet.");
            return Reply.ok(Json.object("priceInfo", priceInfo(st, x)));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{task_id}/markcomplete", c -> {
            User u = c.auth();
            Resp x = st.resp(c.pathInt("task_id"));
            checkParty(st, x, u);
            if (x.acceptanceStatus != 3) throw new ApiError(400, "Only a hired job can be completed.", 1);
            complete(st, x);
            return Reply.ok(Json.object("taskInfo", st.taskView(x, u.uuid)));
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Ids from "12", "12,13", "[12,13]" or a JSON array. */
    static List<Integer> ids(JsonNode v) {
        List<Integer> out = new ArrayList<>();
        if (v == null || v.isNull()) return out;
        if (v.isArray()) {
            for (JsonNode x : v) out.addAll(ids(x));
            return out;
        }
        Matcher m = Pattern.compile("\\d+").matcher(v.asText());
        while (m.find()) out.add(Integer.parseInt(m.group()));
        return out;
    }

    static Req ownRequest(Store st, Ctx c) {
        User u = c.auth();
        Req r = st.request(c.pathInt("reqid"));
        if (!r.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return r;
    }

    static Resp ownerResp(Store st, Ctx c, User u) {
        Req r = st.request(c.pathInt("reqid"));
        Resp x = st.resp(c.pathInt("resid"));
        if (x.requestId != r.id) throw new ApiError(404, "Response not found.");
        if (!r.owner.equals(u.uuid) && !x.provider.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return x;
    }

    static Resp ownerRespById(Store st, User u, int id) {
        Resp x = st.resp(id);
        Req r = st.requests.get(x.requestId);
        if (!r.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return x;
    }

    static Resp provResp(Store st, Ctx c, User u, String key) {
        Resp x = st.resp(c.pathInt(key));
        if (!x.provider.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return x;
    }

    static void checkParty(Store st, Resp x, User u) {
        Req r = st.requests.get(x.requestId);
        if (!x.provider.equals(u.uuid) && !r.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
    }

    // ------------------------------------------------------------------ requests

    static Reply create(Store st, Ctx c) {
        User u = Accounts.self(c);
        JsonNode info = c.json().has("requestInfo") ? c.body("requestInfo") : c.body("dealRequestInfo");
        int serviceId = Json.integer(info, "serviceId", 0);
        // a request started from a listing (public page, book again, rebook) names that listing
        Integer direct = null;
        int src = Json.integer(info, "sourceServiceUserId", 0);
        if (src <= 0) src = Json.integer(info, "serviceUserId", 0);
        if (src > 0 && st.listings.get(src) != null && !st.listings.get(src).deleted) direct = src;
        if (st.subCategory(serviceId) == null) {
            if (direct != null && st.listings.get(direct) != null && !st.listings.get(direct).services.isEmpty()) {
                serviceId = st.listings.get(direct).services.get(0);
            } else {
                throw new ApiError(400, "Please choose a service.", 1);
            }
        }
        int open = Store.filter(st.requests.values(), r -> r.owner.equals(u.uuid) && r.status == 0).size();
        if (open >= 20) throw new ApiError(400, "You have reached the maximum of 20 open requests.", 2);
        Req r = new Req();
        r.id = st.nextId();
        r.owner = u.uuid;
        r.serviceId = serviceId;
        r.info = (ObjectNode) info.deepCopy();
        r.info.remove("requestImage");
        r.created = Json.now();
        r.reference = "R" + r.id;
        r.directListing = direct;
        for (JsonNode img : info.path("requestImage")) {
            String name = img.isObject() ? Json.text(img, "imageName") : img.asText();
            if (!name.isEmpty()) r.images.add(name);
        }
        JsonNode q = Json.has(info, "requestDescriptionJson") ? parse(Json.text(info, "requestDescriptionJson")) : null;
        if (q != null) fillFromQuestions(r, q);
        st.requests.put(r.id, r);
        match(st, r, direct);
        // "also send to other nearby providers": the named listing first, then every matching one
        if (direct != null && Json.integer(info, "reassignAllowed", 0) == 1) {
            r.directListing = null;
            match(st, r, null);
        }
        ObjectNode view = st.requestView(r, u.uuid);
        // the app reads the first response of a new request (its userInfo) whatever the total: a
        // request no provider was asked answers with one empty response and a total of 0
        ArrayNode items = (ArrayNode) view.path("responseInfo").path("items");
        if (items.size() == 0) items.add(Json.object("id", 0, "acceptanceStatus", 0, "userInfo", Json.object()));
        return Reply.created(Json.object("requestInfo", view));
    }

    static JsonNode parse(String text) {
        try {
            return Json.MAPPER.readTree(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** Takes the location and the first number answer from the questionnaire when not sent apart. */
    static void fillFromQuestions(Req r, JsonNode q) {
        for (JsonNode x : q.path("question")) {
            String type = Json.text(x, "type");
            if (type.equalsIgnoreCase("location") && x.has("location")) {
                JsonNode loc = x.get("location");
                if (Json.number(r.info, "latitude", 0) == 0) r.info.put("latitude", Json.number(loc, "lat", Json.number(loc, "latitude", 0)));
                if (Json.number(r.info, "longitude", 0) == 0) r.info.put("longitude", Json.number(loc, "lng", Json.number(loc, "longitude", 0)));
                if (Json.text(r.info, "fullAddress").isEmpty()) r.info.put("fullAddress", Json.text(loc, "full_address", Json.text(x, "reply")));
            }
            if (type.equals("radioButtonSelector") && !r.info.has("petCount") && Json.toInt(Json.text(x, "reply"), -1) > 0) {
                r.info.put("petCount", Json.toInt(Json.text(x, "reply"), 1));
            }
            if (type.equals("budget") && Json.integer(r.info, "budget", 0) == 0) r.info.put("budget", Json.toInt(Json.text(x, "reply"), 0));
        }
    }

    /** Sends the request as a job to each matching live listing not yet asked; returns how many. */
    static int match(Store st, Req r, Integer onlyListing) {
        Set<Integer> asked = new LinkedHashSet<>();
        for (Resp x : st.respsOf(r)) asked.add(x.listingId);
        int added = 0;
        for (Listing l : new ArrayList<>(st.listings.values())) {
            if (l.deleted || l.owner.equals(r.owner) || asked.contains(l.id)) continue;
            if (st.userOrNull(l.owner) == null) continue;
            if (onlyListing != null) {
                if (l.id != onlyListing) continue;
            } else if (l.status != 1 || l.isPaused == 1 || !l.services.contains(r.serviceId)) {
                continue;
            }
            newResp(st, r, l);
            added++;
        }
        return added;
    }

    /** Sends the open requests of its services to a listing that has just gone live or changed. */
    static void matchListing(Store st, Listing l) {
        if (l.deleted || l.status != 1 || l.isPaused == 1) return;
        for (Req r : new ArrayList<>(st.requests.values())) {
            if (r.status != 0 || r.cancelled || r.directListing != null || r.owner.equals(l.owner)) continue;
            if (!l.services.contains(r.serviceId) || st.userOrNull(r.owner) == null) continue;
            boolean asked = false;
            for (Resp x : st.respsOf(r)) if (x.listingId == l.id) asked = true;
            if (!asked) newResp(st, r, l);
        }
    }

    static Resp newResp(Store st, Req r, Listing l) {
        Resp x = new Resp();
        x.id = st.nextId();
        x.requestId = r.id;
        x.listingId = l.id;
        x.provider = l.owner;
        x.created = Json.now();
        x.assignedDate = x.created;
        x.offerCurrency = Json.integer(r.info, "budgetCurrency", 0) > 0 ? Json.integer(r.info, "budgetCurrency", 1)
                : (l.rates.isEmpty() ? st.currencyOf(Json.integer(r.info, "countryId", 0)) : Json.integer(l.rates.get(0), "ratesCurrencyId", 1));
        st.resps.put(x.id, x);
        User owner = st.users.get(r.owner);
        st.notify(l.owner, 4, "New job request", Json.text(owner.acc, "username") + " needs " + st.serviceName(r.serviceId) + ".", String.valueOf(x.id));
        return x;
    }

    static Reply list(Store st, Ctx c) {
        User u = Accounts.self(c);
        List<Long> statuses = new ArrayList<>();
        for (String v : c.queryParams.getOrDefault("status[]", new ArrayList<>())) statuses.add((long) Json.toInt(v, -1));
        String status = c.query("status");
        List<Req> mine = Store.filter(st.requests.values(), r -> {
            if (!r.owner.equals(u.uuid) || r.archived) return false;
            if (!statuses.isEmpty()) return statuses.contains((long) r.status);
            if (status != null && !status.isEmpty()) return r.status == Json.toInt(status, -1);
            return true;
        });
        mine.sort(Comparator.comparingInt((Req r) -> r.id).reversed());
        if (mine.isEmpty()) return Reply.none();
        int per = c.queryInt("per_page", 10);
        int page = c.queryInt("page", 1);
        ArrayNode items = Json.array();
        int unread = 0;
        for (Req r : Store.page(mine, page, per)) {
            ObjectNode o = st.requestView(r, u.uuid);
            int un = st.unreadRequest(r, u.uuid);
            unread += un;
            o.put("read", un == 0 ? 1 : 0);
            o.put("selected", 0);
            o.put("isSelected", false);
            items.add(o);
        }
        int open = Store.filter(st.requests.values(), r -> r.owner.equals(u.uuid) && r.status == 0).size();
        return Reply.ok(Json.object("requestInfo", Json.object("href", st.url() + "/v5/users/" + u.uuid + "/requests", "items", items,
                "remainingRequests", Math.max(0, 20 - open), "unread", String.valueOf(unread))))
                .pages(Store.pageCount(mine.size(), per));
    }

    static Reply edit(Store st, Ctx c) {
        Req r = ownRequest(st, c);
        if (r.cancelled) throw new ApiError(400, "This request was cancelled.", 1);
        JsonNode info = c.body("requestInfo");
        for (java.util.Iterator<String> it = info.fieldNames(); it.hasNext(); ) {
            String k = it.next();
            if (k.equals("requestImage") || k.equals("id")) continue;
            r.info.set(k, info.get(k));
        }
        if (info.path("requestImage").isArray()) {
            r.images.clear();
            for (JsonNode img : info.get("requestImage")) {
                String name = img.isObject() ? Json.text(img, "imageName", Json.text(img, "href")) : img.asText();
                if (!name.isEmpty()) r.images.add(name);
            }
        }
        JsonNode q = parse(Json.text(info, "requestDescriptionJson"));
        if (q != null) fillFromQuestions(r, q);
        for (Resp x : st.respsOf(r)) {
            if (x.acceptanceStatus != 2 && x.acceptanceStatus != 7) {
                st.notify(x.provider, 4, "Request changed", "The request " + r.reference + " was changed.", String.valueOf(x.id));
            }
        }
        return Reply.created(Json.object("requestInfo", st.requestView(r, r.owner)));
    }

    /** The owner's answer to one response: hire (3), decline (4), cancel (5), done, or a review. */
    static Reply ownerUpdate(Store st, Ctx c) {
        User u = c.auth();
        Resp x = ownerResp(st, c, u);
        Req r = st.requests.get(x.requestId);
        if (!r.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        JsonNode info = c.body("responseInfo");
        Listing l = st.listings.get(x.listingId);
        if (Json.has(info, "userRating") || Json.has(info, "userReview")) {
            int rating = Json.integer(info, "userRating", 0);
            if (rating < 1 || rating > 5) throw new ApiError(400, "Please give a rating from 1 to 5.", 2);
            x.userRating = rating;
            x.userReview = Json.text(info, "userReview");
            Review rv = null;
            for (Review e : st.reviews.values()) if (e.respId != null && e.respId == x.id && e.listingId != 0) rv = e;
            if (rv == null) {
                rv = new Review();
                rv.id = st.nextId();
                rv.respId = x.id;
                rv.listingId = x.listingId;
                rv.about = x.provider;
                rv.author = u.uuid;
                rv.verified = 1;
                rv.created = Json.now();
                st.reviews.put(rv.id, rv);
            }
            rv.rating = rating;
            rv.comment = x.userReview;
            if (x.completionStatus == 0 && x.acceptanceStatus == 3) complete(st, x);
            st.notify(x.provider, 3, "New review", Json.text(u.acc, "username") + " reviewed your service.", String.valueOf(x.listingId));
            List<Review> rs = st.reviewsOfListing(x.listingId);
            ObjectNode ri = st.reviewInfo(rs, "");
            return Reply.ok(Json.object("serviceInfo", Json.object("id", x.listingId, "reviewInfo", ri), "responseInfo", st.offerView(x, u.uuid)));
        }
        int acc = Json.integer(info, "acceptanceStatus", -1);
        int done = Json.integer(info, "completionStatus", 0);
        if (done == 1) {
            if (x.acceptanceStatus != 3) throw new ApiError(400, "Only a hired job can be completed.", 1);
            complete(st, x);
        } else if (acc == 3) {
            if (x.acceptanceStatus != 1 && x.acceptanceStatus != 3) throw new ApiError(400, "This provider has not answered yet.", 1);
            hire(st, x);
        } else if (acc == 4) {
            x.acceptanceStatus = 4;
            st.notify(x.provider, 4, "Offer declined", Json.text(u.acc, "username") + " declined your offer.", String.valueOf(x.id));
        } else if (acc == 5) {
            x.acceptanceStatus = 5;
            if (r.status == 1) r.status = 0;
            st.notify(x.provider, 4, "Booking cancelled", Json.text(u.acc, "username") + " cancelled the booking " + st.jobRef(x) + ".", String.valueOf(x.id));
        } else {
            throw new ApiError(400, "Unknown acceptance status.", 1);
        }
        return Reply.ok(Json.object("responseInfo", st.offerView(x, u.uuid)));
    }

    static void hire(Store st, Resp x) {
        Req r = st.requests.get(x.requestId);
        if (x.acceptanceStatus != 3) {
            x.acceptanceStatus = 3;
            x.acceptedDate = Json.now();
            User owner = st.users.get(r.owner);
            st.notify(x.provider, 4, "You are hired", Json.text(owner.acc, "username") + " hired you for " + st.serviceName(r.serviceId) + ".", String.valueOf(x.id));
        }
        if (r.status == 0) r.status = 1;
        for (Resp o : st.respsOf(r)) {
            if (o != x && (o.acceptanceStatus == 0 || o.acceptanceStatus == 1)) {
                o.acceptanceStatus = 6;
                st.notify(o.provider, 4, "Job filled", "The request " + r.reference + " was given to another provider.", String.valueOf(o.id));
            }
        }
    }

    /** Marks the job done; a paid booking credits the provider's balance. */
    static void complete(Store st, Resp x) {
        if (x.completionStatus == 1) return;
        x.completionStatus = 1;
        Req r = st.requests.get(x.requestId);
        r.status = 2;
        if (x.paymentStatus == 1) {
            double total = total(st, x);
            double earn = total - total * st.catalog.path("serviceChargePercent").asDouble(10) / 100.0;
            st.addLedger(x.provider, round(earn), 0, x.offerCurrency, "Earnings for " + st.jobRef(x));
        }
        st.notify(r.owner, 4, "Job completed", "The job " + st.jobRef(x) + " is done. Please leave a review.", r.id + "," + x.id);
        st.notify(x.provider, 4, "Job completed", "The job " + st.jobRef(x) + " is done.", String.valueOf(x.id));
    }

    static Reply assign(Store st, Ctx c) {
        User u = Accounts.self(c);
        Listing l = st.listing(c.pathInt("sid"));
        Req r = st.request(Json.toInt(c.query("requestid"), -1));
        if (!r.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        if (l.owner.equals(u.uuid)) throw new ApiError(404, "You cannot invite your own listing.");
        for (Resp x : st.respsOf(r)) if (x.listingId == l.id) return Reply.none();
        Resp x = newResp(st, r, l);
        return Reply.ok(Json.object("taskInfo", Json.object("id", String.valueOf(x.id)), "requestInfo", st.requestView(r, u.uuid)));
    }

    // ------------------------------------------------------------------ jobs

    static Reply jobs(Store st, Ctx c) {
        User u = Accounts.self(c);
        String category = c.query("category", "");
        String username = c.query("username", "").toLowerCase();
        String ref = c.query("job_reference", "").toUpperCase();
        List<Integer> services = new ArrayList<>();
        for (String v : c.queryParams.getOrDefault("service_id[]", new ArrayList<>())) services.add(Json.toInt(v, -1));
        List<Resp> mine = Store.filter(st.resps.values(), x -> {
            if (!x.provider.equals(u.uuid) || x.archivedByProvider) return false;
            Req r = st.requests.get(x.requestId);
            if (category.equals("open") && x.acceptanceStatus != 0) return false;
            if (category.equals("nego") && x.acceptanceStatus != 1) return false;
            if (category.equals("hired") && x.acceptanceStatus != 3) return false;
            if (category.equals("cancel") && !r.cancelled && x.acceptanceStatus != 2 && x.acceptanceStatus < 4) return false;
            if (!category.isEmpty() && Json.toInt(category, -1) != -1) {
                int cat = Json.toInt(category, -1);
                JsonNode parent = st.category(r.serviceId);
                if (r.serviceId != cat && (parent == null || parent.path("id").asInt() != cat)) return false;
            }
            if (!services.isEmpty() && !services.contains(r.serviceId)) return false;
            if (!username.isEmpty()) {
                User o = st.users.get(r.owner);
                if (o == null || !Json.text(o.acc, "username").toLowerCase().contains(username)) return false;
            }
            if (!ref.isEmpty() && !st.jobRef(x).equals(ref) && !r.reference.equals(ref)) return false;
            return true;
        });
        mine.sort(Comparator.comparingInt((Resp x) -> x.id).reversed());
        if (mine.isEmpty()) return Reply.none();
        int per = c.queryInt("per_page", 10);
        int page = c.queryInt("page", 1);
        ArrayNode items = Json.array();
        int unread = 0;
        for (Resp x : mine) unread += st.unreadFor(x, u.uuid);
        for (Resp x : Store.page(mine, page, per)) items.add(st.taskView(x, u.uuid));
        return Reply.ok(Json.object("taskInfo", Json.object("href", st.url() + "/v5/users/" + u.uuid + "/tasks", "unread", String.valueOf(unread), "items", items)))
                .pages(Store.pageCount(mine.size(), per));
    }

    /** The provider's answer on a job: respond/offer (1), decline (2, 7), or review the owner. */
    static Reply providerUpdate(Store st, Ctx c) {
        User u = c.auth();
        Resp x = provResp(st, c, u, "taskid");
        Req r = st.requests.get(x.requestId);
        JsonNode info = c.body("taskInfo");
        User owner = st.users.get(r.owner);
        if (Json.has(info, "applicantRating") || Json.has(info, "applicantReview")) {
            int rating = Json.integer(info, "applicantRating", 0);
            if (rating < 1 || rating > 5) throw new ApiError(400, "Please give a rating from 1 to 5.", 2);
            x.applicantRating = rating;
            x.applicantReview = Json.text(info, "applicantReview");
            x.applicantReviewImage = Json.text(info, "applicantReviewImage");
            Review rv = new Review();
            rv.id = st.nextId();
            rv.respId = x.id;
            rv.about = r.owner;
            rv.author = u.uuid;
            rv.rating = rating;
            rv.comment = x.applicantReview;
            rv.verified = 1;
            rv.created = Json.now();
            st.reviews.values().removeIf(e -> e.respId != null && e.respId == x.id && e.listingId == 0);
            st.reviews.put(rv.id, rv);
            if (x.acceptanceStatus == 3) complete(st, x);
            st.notify(r.owner, 4, "New review", Json.text(u.acc, "username") + " reviewed you.", r.id + "," + x.id);
        }
        if (Json.has(info, "offerAmount") || Json.has(info, "offerDescription")) {
            x.offerAmount = Json.number(info, "offerAmount", x.offerAmount);
            x.offerDescription = Json.text(info, "offerDescription", x.offerDescription);
            if (Json.has(info, "offerCurrency")) x.offerCurrency = Json.integer(info, "offerCurrency", x.offerCurrency);
            if (x.acceptanceStatus == 0) respond(st, x);
        }
        if (Json.has(info, "acceptanceStatus")) {
            int acc = Json.integer(info, "acceptanceStatus", -1);
            if (acc == 1) {
                respond(st, x);
            } else if (acc == 2 || acc == 7) {
                if (x.completionStatus == 1) throw new ApiError(400, "A completed job cannot be declined.", 1);
                boolean wasHired = x.acceptanceStatus == 3;
                x.acceptanceStatus = acc;
                x.cancellationReason = Json.text(info, "cancellationReason");
                if (wasHired && r.status == 1) r.status = 0;
                st.notify(r.owner, 4, "Provider declined", Json.text(u.acc, "username") + " cannot take " + r.reference + ".", r.id + "," + x.id);
            } else {
                throw new ApiError(400, "Unknown acceptance status.", 1);
            }
        }
        return Reply.ok(Json.object("taskInfo", st.taskView(x, u.uuid)));
    }

    static void respond(Store st, Resp x) {
        Req r = st.requests.get(x.requestId);
        if (r.cancelled) throw new ApiError(400, "This request was cancelled.", 1);
        if (x.acceptanceStatus == 0 || x.acceptanceStatus == 1) {
            x.acceptanceStatus = 1;
            x.responseDate = Json.now();
            User p = st.users.get(x.provider);
            st.notify(r.owner, 4, "New response", Json.text(p.acc, "username") + " responded to your request " + r.reference + ".", r.id + "," + x.id);
        }
    }

    static Reply calendar(Store st, Ctx c) {
        User u = Accounts.self(c);
        Date from = Json.parse(c.query("fromdate"));
        Date to = Json.parse(c.query("todate"));
        ArrayNode items = Json.array();
        for (Resp x : st.resps.values()) {
            Req r = st.requests.get(x.requestId);
            if (!x.provider.equals(u.uuid) && !r.owner.equals(u.uuid)) continue;
            if (x.acceptanceStatus != 3) continue;
            Date when = Json.parse(Json.text(r.info, "requiredTime"));
            if (when == null) when = Json.parse(r.created);
            if (from != null && when != null && when.before(from)) continue;
            if (to != null && when != null && when.after(new Date(to.getTime() + 86_400_000L))) continue;
            User owner = st.users.get(r.owner);
            items.add(Json.object("id", x.id, "serviceId", r.serviceId, "serviceName", st.serviceName(r.serviceId),
                    "acceptanceStatus", x.acceptanceStatus, "completionStatus", x.completionStatus, "bookStatus", x.bookStatus,
                    "isPrivate", r.directListing != null ? 1 : 0, "applicantRating", x.applicantRating,
                    // the calendar reads requiredTime as yyyy-MM-dd'T'HH:mm:ss
                    "requestInfo", Json.object("createdDate", r.created, "requiredTime", when == null ? "" : Json.date(when).replace(' ', 'T'),
                            "duration", Json.integer(r.info, "duration", 0), "petCount", Json.integer(r.info, "petCount", 1),
                            "requestDescription", Json.text(r.info, "requestDescription"),
                            "requestorInfo", Json.object("username", Json.text(owner.acc, "username"), "avatarImage", st.avatar(owner)))));
        }
        if (items.size() == 0) return Reply.none();
        return Reply.ok(Json.object("taskCalendarInfo", Json.object("href", st.url() + "/v5/users/" + u.uuid + "/taskscalendar", "items", items)));
    }

    // ------------------------------------------------------------------ quotes and prices

    static ObjectNode quote(Store st, JsonNode q) {
        double amount = Json.number(q, "quoteAmount", 0);
        return Json.object("href", "", "id", st.nextId(),
                "quoteCurrencyId", Json.integer(q, "quoteCurrencyId", 1),
                "quoteAmount", (int) Math.round(amount),
                "quoteType", Json.integer(q, "quoteType", 1),
                "quoteTitle", Json.text(q, "quoteTitle"),
                "quoteDescription", Json.text(q, "quoteDescription"),
                "quoteUnit", Json.text(q, "quoteUnit"),
                "quoteQuantity", Json.text(q, "quoteQuantity", "1"),
                "quantity1", Json.text(q, "quantity1"), "quantity2", Json.text(q, "quantity2"),
                "quantity3", Json.text(q, "quantity3"), "quantity4", Json.text(q, "quantity4"),
                "quoteUnitServiceId", Json.integer(q, "quoteUnitServiceId", 0));
    }

    static double lineTotal(ObjectNode q) {
        double qty = Json.number(q, "quoteQuantity", 1);
        if (qty <= 0) {
            // a rate item carries its days, pets and the like in quantity1 to quantity4 (0 counts as 1)
            qty = 1;
            for (int n = 1; n <= 4; n++) qty *= Math.max(1, Json.number(q, "quantity" + n, 1));
        }
        return Json.number(q, "quoteAmount", 0) * qty;
    }

    static double subtotal(Store st, Resp x) {
        if (x.quotes.isEmpty()) return x.offerAmount;
        double t = 0;
        for (ObjectNode q : x.quotes) t += lineTotal(q);
        return t;
    }

    /** What the owner pays: quotes (or the offer) less any promo code. */
    static double total(Store st, Resp x) {
        return round(Math.max(0, subtotal(st, x) - x.promoDiscount));
    }

    static double round(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static void submit(Store st, Resp x) {
        x.quotesSubmitted = true;
        x.offerAmount = subtotal(st, x);
        if (!x.quotes.isEmpty()) x.offerCurrency = Json.integer(x.quotes.get(0), "quoteCurrencyId", x.offerCurrency);
        respond(st, x);
        Req r = st.requests.get(x.requestId);
        User p = st.users.get(x.provider);
        st.notify(r.owner, 4, "New quote", Json.text(p.acc, "username") + " sent you a quote for " + r.reference + ".", r.id + "," + x.id);
    }

    static ObjectNode quotesInfo(Store st, Resp x) {
        Req r = st.requests.get(x.requestId);
        Listing l = st.listings.get(x.listingId);
        double total = subtotal(st, x);
        double charge = round(total * st.catalog.path("serviceChargePercent").asDouble(10) / 100.0);
        ArrayNode items = Json.array();
        for (ObjectNode q : x.quotes) items.add(q.deepCopy());
        ArrayNode quoteItems = Json.array();
        ArrayNode units = Json.array();
        if (l != null) {
            for (ObjectNode rate : l.rates) {
                quoteItems.add(Json.object("serviceId", r.serviceId, "title", Json.text(rate, "ratesTitle"), "type", 1, "unit", Json.text(rate, "ratesUnit")));
                if (!Json.text(rate, "ratesUnit").isEmpty()) units.add(Json.text(rate, "ratesUnit"));
            }
        }
        if (units.size() == 0) units.add(st.subCategory(r.serviceId) == null ? "session" : st.subCategory(r.serviceId).path("unitType").asText());
        int min = Integer.MAX_VALUE, max = 0, sum = 0, n = 0;
        for (Resp o : st.respsOf(r)) {
            if (o.offerAmount <= 0) continue;
            int v = (int) Math.round(o.offerAmount);
            min = Math.min(min, v);
            max = Math.max(max, v);
            sum += v;
            n++;
        }
        return Json.object("href", st.url() + "/v5/users/" + x.provider + "/tasks/" + x.id + "/quotes",
                "items", items, "quoteItems", quoteItems,
                "totalAmount", (float) total, "totalEarn", (float) round(total - charge), "serviceCharges", (float) charge,
                "basePrice", String.valueOf(l == null || l.rates.isEmpty() ? 0 : Json.integer(l.rates.get(0), "ratesAmount", 0)),
                "currencyId", x.offerCurrency, "unitList", units,
                "earnRate", 1.0 - st.catalog.path("serviceChargePercent").asDouble(10) / 100.0,
                "min", n == 0 ? 0 : min, "max", max, "average", n == 0 ? 0 : sum / n,
                "submitted", x.quotesSubmitted ? 1 : 0);
    }

    static ObjectNode priceInfo(Store st, Resp x) {
        ArrayNode lines = Json.array();
        for (ObjectNode q : x.quotes) {
            lines.add(Json.object("quoteId", Json.integer(q, "id", 0), "quoteTitle", Json.text(q, "quoteTitle"), "quotePrice", lineTotal(q),
                    "quoteSubtitle", Json.text(q, "quoteQuantity") + " x " + Json.text(q, "quoteAmount") + (Json.text(q, "quoteUnit").isEmpty() ? "" : " / " + Json.text(q, "quoteUnit")),
                    "quoteDescription", Json.text(q, "quoteDescription")));
        }
        if (x.quotes.isEmpty()) {
            lines.add(Json.object("quoteId", 0, "quoteTitle", "Offer", "quotePrice", x.offerAmount, "quoteSubtitle", "", "quoteDescription", x.offerDescription));
        }
        if (x.promoDiscount > 0) {
            lines.add(Json.object("quoteId", 0, "quoteTitle", "Promo code " + x.promoCode, "quotePrice", -x.promoDiscount,
                    "quoteSubtitle", "", "quoteDescription", ""));
        }
        if (x.paymentReference == null) x.paymentReference = "PAY" + x.id;
        return Json.object("baseCurrencyId", x.offerCurrency, "basePrice", (float) subtotal(st, x), "itemsPrice", lines,
                "totalPrice", (float) total(st, x), "paymentReference", x.paymentReference,
                "paymentStatus", x.paymentStatus, "bookStatus", x.bookStatus);
    }
}
