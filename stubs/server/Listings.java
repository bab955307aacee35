/*
 * Stand-in for the app's REST server (part of server.StubServer): providers' service listings
 * (create, read, edit, pause, delete, photos, locations, rates, share link), favourites, the
 * explore/search feed over live listings, and listing reviews (anonymous reviews, replies,
 * edits, report and archive).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.Listing;
import server.Store.Review;
import server.Store.User;

final class Listings {

    private Listings() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", "/v5/users/{uuid}/services", c -> {
            User viewer = c.auth();
            User owner = st.user(c.pathParam("uuid"));
            List<Listing> mine = st.listingsOf(owner.uuid);
            if (!viewer.uuid.equals(owner.uuid)) mine = Store.filter(mine, l -> l.status == 1);
            if (mine.isEmpty()) return Reply.none();
            ArrayNode list = Json.array();
            for (Listing l : mine) list.add(st.listingView(l, viewer));
            return Reply.ok(Json.object("serviceInfo", Json.object("href", st.url() + "/v5/users/" + owner.uuid + "/services",
                    "remainingServices", Math.max(0, 10 - mine.size()), "services", list)));
        });
        s.on("POST", "/v5/users/{uuid}/services", c -> create(st, c));
        s.on("GET", "/v5/users/{uuid}/services/{id}", c -> {
            User viewer = c.authOpt();
            Listing l = st.listing(c.pathInt("id"));
            return Reply.ok(Json.object("serviceInfo", st.listingView(l, viewer)));
        });
        s.on("PUT", "/v5/users/{uuid}/services/{id}", c -> edit(st, c, false));
        s.on("POST", "/v5/users/{uuid}/services/{id}", c -> edit(st, c, true));
        s.on("DELETE", "/v5/users/{uuid}/services/{id}", c -> {
            Listing l = own(st, c);
            l.deleted = true;
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/services/{id}/rates", c -> {
            c.auth();
            Listing l = st.listing(c.pathInt("id"));
            return Reply.ok(Json.object("ratesInfo", st.ratesOf(l)));
        });
        s.on("POST", "/v5/users/{uuid}/services/{id}/imageupload", c -> {
            Listing l = st.listing(c.pathInt("id"));
            if (!l.owner.equals(c.pathParam("uuid"))) throw new ApiError(403, "You are not allowed to perform this action.");
            Store.Upload up = Accounts.store(st, c);
            l.images.add(up.name);
            return Accounts.uploadReply(st, up);
        });
        s.on("GET", "/v5/users/{uuid}/services/{id}/favorites", c -> {
            User u = c.auth();
            Listing l = st.listing(c.pathInt("id"));
            if (l.owner.equals(u.uuid)) throw new ApiError(400, "You cannot favourite your own listing.", 3);
            u.favorites.add(l.id);
            st.notify(l.owner, 3, "New favourite", Json.text(u.acc, "username") + " saved your listing " + l.name + ".", String.valueOf(l.id));
            return Reply.ok(Json.object("favoritesServiceInfo", Json.object("id", l.id, "isFavorite", 1)));
        });
        s.on("DELETE", "/v5/users/{uuid}/services/{id}/favorites", c -> {
            User u = c.auth();
            int id = c.pathInt("id");
            if (!u.favorites.remove(id)) throw new ApiError(404, "This listing is not in your favourites.", 2);
            return Reply.ok(Json.object("favoritesServiceInfo", Json.object("id", id, "isFavorite", 0)));
        });
        s.on("GET", "/v5/users/{uuid}/favorites", c -> {
            User u = c.auth();
            List<Listing> favs = new ArrayList<>();
            for (int id : u.favorites) {
                Listing l = st.listings.get(id);
                if (l != null && !l.deleted) favs.add(l);
            }
            if (favs.isEmpty()) return Reply.none();
            int per = c.queryInt("per_page", 10);
            return openBiz(st, u, favs, c.queryInt("page", 1), per, "favoritesServiceInfo");
        });
        s.on("GET", "/v5/browsebiz", c -> {
            User u = c.authOpt();
            List<Listing> live = search(st, u, c);
            if (live.isEmpty()) return Reply.none();
            return openBiz(st, u, live, c.queryInt("page", 1), c.queryInt("per_page", c.queryInt("per-page", 10)), "openBizInfo");
        });
        s.on("GET", "/v5/listings/search", c -> listingSearch(st, c));

        // reviews
        s.on("GET", "/v5/users/{uuid}/services/{id}/reviews", c -> {
            c.authOpt();
            Listing l = st.listing(c.pathInt("id"));
            List<Review> rs = st.reviewsOfListing(l.id);
            return reviewPage(st, rs, c, st.url() + "/v5/users/" + l.owner + "/services/" + l.id + "/reviews");
        });
        s.on("POST", "/v5/users/{uuid}/services/{id}/reviews", c -> {
            User u = c.auth();
            Listing l = st.listing(c.pathInt("id"));
            if (l.owner.equals(u.uuid)) throw new ApiError(400, "You cannot review your own listing.", 1);
            JsonNode info = c.body("reviewInfo");
            int rating = Json.integer(info, "serviceUserRating", 0);
            if (rating < 1 || rating > 5) throw new ApiError(400, "Please give a rating from 1 to 5.", 2);
            Review r = new Review();
            r.id = st.nextId();
            r.listingId = l.id;
            r.about = l.owner;
            r.author = u.uuid;
            r.rating = rating;
            r.comment = Json.text(info, "serviceUserReview");
            r.created = Json.now();
            st.reviews.put(r.id, r);
            st.notify(l.owner, 3, "New review", Json.text(u.acc, "username") + " reviewed " + l.name + ".", String.valueOf(l.id));
            return Reply.created(Json.object("reviewInfo", st.reviewView(r)));
        });
        s.on("PUT", "/v5/users/{uuid}/services/{id}/reviews/{reviewid}", c -> {
            User u = c.auth();
            Review r = review(st, c.pathInt("reviewid"));
            if (!u.uuid.equals(r.author)) throw new ApiError(403, "You can only edit your own review.");
            JsonNode info = c.body("reviewInfo");
            r.rating = Json.integer(info, "serviceUserRating", r.rating);
            r.comment = Json.text(info, "serviceUserReview", r.comment);
            if (r.respId != null) {
                Store.Resp x = st.resps.get(r.respId);
                if (x != null) {
                    x.userRating = r.rating;
                    x.userReview = r.comment;
                }
            }
            return Reply.ok(Json.object("reviewInfo", st.reviewView(r)));
        });
        s.on("PUT", "/v5/users/{uuid}/services/{id}/reviews/{rev_id}/reply", c -> {
            User u = c.auth();
            Review r = review(st, c.pathInt("rev_id"));
            if (!u.uuid.equals(r.about)) throw new ApiError(403, "Only the listing owner can reply.");
            r.reply = Json.text(c.body("reviewInfo"), "serviceUserReviewReply");
            return Reply.ok(Json.object("reviewInfo", st.reviewView(r)));
        });
        s.on("POST", "/v5/users/{uuid}/anonymousreviewreport", c -> markReviews(st, c, true));
        s.on("POST", "/v5/users/{uuid}/anonymousreviewarchive", c -> markReviews(st, c, false));
        s.on("GET", "/v5/users/{uuid}/reviews", c -> {
            c.auth();
            User u = st.user(c.pathParam("uuid"));
            List<Review> rs = st.reviewsOfProvider(u.uuid);
            rs.addAll(st.reviewsAbout(u.uuid));
            // the reviews screen (per_page asked) shows "none yet" on 204; the applicant's
            // reviews (page only) read an empty list from 200
            if (rs.isEmpty() && c.query("per_page") != null) return Reply.none();
            return reviewPage(st, rs, c, st.url() + "/v5/users/" + u.uuid + "/reviews");
        });
        s.on("GET", "/v5/users/{uuid}/userreviews", c -> {
            User u = c.auth();
            List<Review> rs = Store.filter(st.reviews.values(), r -> !r.archived && u.uuid.equals(r.author));
            if (rs.isEmpty()) return Reply.none();
            return Reply.ok(Json.object("reviewInfo", st.reviewInfo(rs, st.url() + "/v5/users/" + u.uuid + "/userreviews")));
        });
        s.on("PUT", "/v5/users/{uuid}/reviews{rev_id}", c -> {
            User u = c.auth();
            String id = c.pathParam("rev_id");
            if (id.startsWith("/")) id = id.substring(1);
            Review r = review(st, Json.toInt(id, -1));
            if (!u.uuid.equals(r.author)) throw new ApiError(403, "You can only edit your own review.");
            JsonNode info = c.body("responseInfo");
            r.rating = Json.integer(info, "rating", r.rating);
            r.comment = Json.text(info, "comment", r.comment);
            return Reply.ok(Json.object("reviewInfo", st.reviewView(r)));
        });
        s.on("POST", "/v5/users/{uuid}/redirectedreview", c -> {
            User u = c.auth();
            ObjectNode r = (ObjectNode) c.json().deepCopy();
            u.reports.add(Json.object("redirectedReview", r, "date", Json.now()));
            return Reply.ok(Json.object("reviewInfo", r));
        });
    }

    static Review review(Store st, int id) {
        Review r = st.reviews.get(id);
        if (r == null) throw new ApiError(404, "Review not found.");
        return r;
    }

    static Listing own(Store st, Ctx c) {
        User u = c.auth();
        Listing l = st.listing(c.pathInt("id"));
        if (!l.owner.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return l;
    }

    static Reply create(Store st, Ctx c) {
        User u = Accounts.self(c);
        JsonNode info = c.body("serviceInfo");
        if (Json.text(info, "userServiceName").trim().isEmpty()) throw new ApiError(400, "Please name your listing.", 1);
        Listing l = new Listing();
        l.id = st.nextId();
        l.owner = u.uuid;
        l.created = Json.now();
        apply(st, l, info);
        if (l.services.isEmpty()) throw new ApiError(400, "Please choose a service.", 2);
        st.listings.put(l.id, l);
        Requests.matchListing(st, l);
        return Reply.created(Json.object("serviceInfo", st.listingView(l, u)));
    }

    static Reply edit(Store st, Ctx c, boolean addRates) {
        Listing l = own(st, c);
        JsonNode info = c.body("serviceInfo");
        List<ObjectNode> before = new ArrayList<>(l.rates);
        apply(st, l, info);
        Requests.matchListing(st, l);
        if (addRates && info.has("ratesInfo")) {
            List<ObjectNode> added = new ArrayList<>(l.rates);
            l.rates.clear();
            l.rates.addAll(before);
            l.rates.addAll(added);
        }
        ObjectNode out = Json.object("serviceInfo", st.listingView(l, c.auth()));
        if (!l.rates.isEmpty()) out.set("ratesInfo", l.rates.get(l.rates.size() - 1).deepCopy());
        return Reply.ok(out);
    }

    /** Applies the serviceInfo fields a create or edit sends. */
    static void apply(Store st, Listing l, JsonNode info) {
        if (info.has("userServiceName")) l.name = Json.text(info, "userServiceName");
        if (info.has("userServiceDescription")) l.desc = Json.text(info, "userServiceDescription");
        if (info.has("userServiceDescriptionJson")) l.descJson = Json.text(info, "userServiceDescriptionJson");
        if (info.has("userServiceDescriptionJson") && l.desc.isEmpty()) l.desc = described(Requests.parse(l.descJson));
        if (info.has("status")) l.status = Json.integer(info, "status", l.status);
        if (info.has("isPaused")) l.isPaused = Json.integer(info, "isPaused", l.isPaused);
        if (info.has("website")) l.website = Json.text(info, "website");
        if (info.has("videoUrl")) l.videoUrl = Json.text(info, "videoUrl");
        if (info.has("greeting")) l.greeting = Json.text(info, "greeting");
        if (info.has("coverImage")) l.coverImage = Json.text(info, "coverImage");
        if (info.has("thirdPartyReviewLink")) l.thirdPartyReviewLink = Json.text(info, "thirdPartyReviewLink");
        if (info.path("services").isArray()) {
            l.services.clear();
            for (JsonNode s : info.get("services")) {
                int id = s.isObject() ? Json.integer(s, "id", -1) : Json.toInt(s.asText(), -1);
                if (st.subCategory(id) != null && !l.services.contains(id)) l.services.add(id);
            }
        }
        if (info.path("serviceLocation").isArray()) {
            l.locations.clear();
            for (JsonNode loc : info.get("serviceLocation")) if (loc.isObject()) l.locations.add((ObjectNode) loc.deepCopy());
        }
        if (info.path("serviceImage").isArray()) {
            l.images.clear();
            for (JsonNode img : info.get("serviceImage")) {
                String name = img.isObject() ? (Json.has(img, "imageName") ? Json.text(img, "imageName") : Json.text(img, "href")) : img.asText();
                if (!name.isEmpty()) l.images.add(name);
            }
        }
        if (info.path("ratesInfo").isArray()) {
            l.rates.clear();
            for (JsonNode r : info.get("ratesInfo")) {
                if (!r.isObject()) continue;
                l.rates.add(Json.object("ratesId", st.nextId(),
                        "ratesTitle", Json.text(r, "ratesTitle"),
                        "ratesCurrencyId", Json.integer(r, "ratesCurrencyId", 1),
                        "ratesAmount", Json.integer(r, "ratesAmount", 0),
                        "ratesUnit", Json.text(r, "ratesUnit"),
                        "ratesDescription", Json.text(r, "ratesDescription")));
                if (!Json.text(r, "ratesUnit").isEmpty()) l.unitType = Json.text(r, "ratesUnit");
            }
        }
    }

    /** The listing page's text from the answered questionnaire: "<b>label</b><br>answer" for each answer. */
    static String described(JsonNode q) {
        StringBuilder b = new StringBuilder();
        String label = "";
        for (JsonNode x : q == null ? Json.array() : q.path("question")) {
            String type = Json.text(x, "type"), reply = Json.text(x, "reply");
            if (type.equals("label")) label = Json.text(x, "listingDisplay").isEmpty() ? Json.text(x, "content") : Json.text(x, "listingDisplay");
            if (type.equals("label") || type.equals("imageUpload") || reply.isEmpty() || reply.equals("null")) continue;
            if (b.length() > 0) b.append("<br>");
            b.append("<b>").append(html(label)).append("</b><br>").append(html(reply));
        }
        return b.toString();
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    /** Live listings matching the search query (category, keywords) nearest first. */
    static List<Listing> search(Store st, User viewer, Ctx c) {
        int cat = Json.toInt(c.query("category_id", c.query("category", "")), 0);
        String kw = c.query("keywords", c.query("keyword", "")).toLowerCase().trim();
        final double lat = Json.number(Json.object("v", c.query("lat", "")), "v", Double.NaN);
        final double lon = Json.number(Json.object("v", c.query("lon", "")), "v", Double.NaN);
        List<Listing> out = Store.filter(st.listings.values(), l -> {
            if (l.deleted || l.status != 1 || l.isPaused == 1) return false;
            User o = st.userOrNull(l.owner);
            if (o == null) return false;
            if (cat > 0) {
                boolean hit = false;
                for (int sid : l.services) {
                    JsonNode parent = st.category(sid);
                    if (sid == cat || (parent != null && parent.path("id").asInt() == cat)) hit = true;
                }
                if (!hit) return false;
            }
            if (!kw.isEmpty()) {
                StringBuilder text = new StringBuilder(l.name + " " + l.desc + " " + Json.text(o.acc, "username"));
                for (int sid : l.services) text.append(' ').append(st.serviceName(sid)).append(' ').append(st.subCategory(sid).path("tags").asText());
                for (ObjectNode loc : l.locations) text.append(' ').append(Json.text(loc, "fullAddress")).append(' ').append(Json.text(loc, "city"));
                for (String w : kw.split("\\s+")) if (!text.toString().toLowerCase().contains(w)) return false;
            }
            return true;
        });
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            out.sort((a, b) -> Double.compare(nearest(a, lat, lon), nearest(b, lat, lon)));
        }
        return out;
    }

    static double nearest(Listing l, double lat, double lon) {
        double best = Double.MAX_VALUE;
        for (ObjectNode loc : l.locations) {
            best = Math.min(best, Store.distanceKm(lat, lon, Json.number(loc, "latitude", 0), Json.number(loc, "longitude", 0)));
        }
        return best;
    }

    static Reply listingSearch(Store st, Ctx c) {
        User viewer = c.authOpt();
        List<Listing> found = search(st, viewer, c);
        int per = c.queryInt("per-page", c.queryInt("per_page", 10));
        int page = c.queryInt("page", 1);
        int pages = Store.pageCount(found.size(), per);
        // nothing found is an empty list: Explore takes any answer but 200 as a failure
        double lat = Json.number(Json.object("v", c.query("lat", "")), "v", Double.NaN);
        double lon = Json.number(Json.object("v", c.query("lon", "")), "v", 0);
        ArrayNode items = Json.array();
        for (Listing l : Store.page(found, page, per)) items.add(st.listingCard(l, viewer, lat, lon));
        String base = st.url() + "/v5/listings/search?page=";
        ObjectNode links = Json.object("next", Json.object("href", page < pages ? base + (page + 1) : ""), "last", Json.object("href", base + pages));
        ObjectNode meta = Json.object("totalCount", found.size(), "pageCount", pages, "currentPage", page, "perPage", per);
        int cat = Json.toInt(c.query("category_id", ""), 0);
        String condition = cat > 0 ? st.serviceName(cat) : c.query("keywords", "");
        double sum = 0;
        int n = 0;
        for (Listing l : found) {
            for (ObjectNode r : l.rates) {
                sum += Json.number(r, "ratesAmount", 0);
                n++;
            }
        }
        List<Review> all = new ArrayList<>();
        for (Listing l : found) all.addAll(st.reviewsOfListing(l.id));
        ObjectNode info = Json.object("siteImage", st.fileUrl("default-listing.png"),
                "searchCondition", condition,
                "priceRange", n == 0 ? "" : String.valueOf(Math.round(sum / n)),
                "price", n == 0 ? "" : String.valueOf(Math.round(sum / n)),
                "priceCurrency", st.currencyCode(st.countryInfo(st.country).path("currencyId").asInt(1)),
                "currenciesAccepted", st.currencyCode(st.countryInfo(st.country).path("currencyId").asInt(1)),
                "paymentAccepted", "PayPal, Credit Card, Bank Transfer",
                "reviewCount", String.valueOf(all.size()),
                "ratingValue", String.valueOf(Store.average(all)),
                "centerLat", Double.isNaN(lat) ? "" : String.valueOf(lat),
                "centerLon", Double.isNaN(lat) ? "" : String.valueOf(lon),
                "showRadiusControl", "0",
                "relatedSearch", Json.array(),
                "structuredDataBreadCrumb", Json.array(),
                "items", Json.object("serviceInfo", items, "_links", links, "_meta", meta));
        return Reply.ok(Json.object("searchInfo", info)).pages(pages);
    }

    static Reply openBiz(Store st, User viewer, List<Listing> all, int page, int per, String key) {
        ArrayNode items = Json.array();
        for (Listing l : Store.page(all, page, per)) {
            ObjectNode card = st.listingCard(l, viewer, Double.NaN, 0);
            card.put("id", l.id);
            card.set("reviewInfo", Json.object());
            items.add(Json.object("serviceInfo", card));
        }
        return Reply.ok(Json.object(key, Json.object("href", st.url() + "/v5/favorites", "itemCount", all.size(), "items", items)))
                .pages(Store.pageCount(all.size(), per));
    }

    static Reply reviewPage(Store st, List<Review> rs, Ctx c, String href) {
        int per = c.queryInt("per_page", 10);
        int page = c.queryInt("page", 1);
        ObjectNode info = st.reviewInfo(Store.page(rs, page, per), href);
        info.put("reviewCount", rs.size());
        return Reply.ok(Json.object("reviewInfo", info)).pages(Store.pageCount(rs.size(), per));
    }

    static Reply markReviews(Store st, Ctx c, boolean report) {
        User u = c.auth();
        for (JsonNode id : c.body("reviewInfo").path("id")) {
            Review r = st.reviews.get(Json.toInt(id.asText(), -1));
            if (r == null || !u.uuid.equals(r.about)) continue;
            if (report) r.reported = true;
            else r.archived = true;
        }
        return Reply.none();
    }
}
