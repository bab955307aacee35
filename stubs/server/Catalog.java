/*
 * Stand-in for the app's REST server (part of server.StubServer): the services catalogue and other
 * reference data read from catalog.json / countries.json (categories, sub-categories and their
 * questionnaires, currencies, chat templates, pet breeds, app version), the CountryInfoApi
 * (GET /json, answered like an IP-info service from the server's country setting) and the MockApi
 * paths (blog articles kept in memory from blog.json, deals from deals.json).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;

final class Catalog {

    private Catalog() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        // CountryInfoApi
        s.on("GET", "/json", c -> countryInfo(st));

        // services catalogue
        s.on("GET", "/v5/services", c -> services(st, c));
        s.on("GET", "/v5/services/{serviceid}", c -> {
            int id = c.pathInt("serviceid");
            JsonNode cat = st.category(id);
            if (cat == null) return Reply.none();
            List<Integer> only = st.subCategory(id) != null ? Collections.singletonList(id) : null;
            return Reply.ok(Json.object("services", Json.object("href", st.url() + "/v5/services/" + id, "items", Json.array(st.categoryView(cat, only)))));
        });
        s.on("GET", "/v5/bizservices", c -> services(st, c));
        s.on("GET", "/v5/users/{uuid}/checksubcategory/{serviceid}", c -> {
            Store.User u = c.auth();
            int sid = c.pathInt("serviceid");
            for (Store.Listing l : st.listingsOf(u.uuid)) {
                if (l.services.contains(sid)) {
                    return Reply.ok(Json.object("serviceInfo", st.listingView(l, u)));
                }
            }
            return Reply.none();
        });
        s.on("GET", "/v5/users/{uuid}/bizquestions", c -> {
            c.auth();
            ArrayNode titles = Json.array();
            for (JsonNode q : st.catalog.path("bizQuestions")) titles.add(q.deepCopy());
            return Reply.ok(Json.object("biz_titles", titles));
        });
        s.on("GET", "/v5/currencies", c -> {
            ArrayNode items = Json.array();
            for (JsonNode x : st.catalog.path("currencies")) items.add(x.deepCopy());
            return Reply.ok(Json.object("currencies", Json.object("href", st.url() + "/v5/currencies", "items", items)));
        });
        s.on("GET", "/v5/responsetemplates/requests", c -> templates(st, c, "requests"));
        s.on("GET", "/v5/responsetemplates/jobs", c -> templates(st, c, "jobs"));
        s.on("GET", "/v5/petinfo/{pet_type_id}", c -> {
            ArrayNode items = Json.array();
            int i = 0;
            for (JsonNode b : st.catalog.path("petBreeds").path(c.pathParam("pet_type_id"))) items.add(Json.object("id", ++i, "name", b.asText()));
            if (items.size() == 0) return Reply.none();
            return Reply.ok(Json.object("petBreedInfo", Json.object("items", items)));
        });
        s.on("GET", "/v5/update/{vendor}", c -> Reply.ok(Json.object("appVersion", st.catalog.path("appVersion").asText(), "vendor", c.pathParam("vendor"))));
        s.on("GET", "/v5/maps/staticmap", c -> Reply.bytes("image/png", staticMap(c)));

        // MockApi: blog (one path per host) and deals
        for (String host : new String[]{"site.example", "site-fr.example", "th.site.example", "site-tw.example"}) {
            s.on("GET", "/" + host + "/blog/api/get/content/articles", c -> blog(st, c));
        }
        s.on("GET", "/deals-mock.example/v3/services", c -> {
            ObjectNode d = (ObjectNode) st.deals.path("deals").deepCopy();
            d.put("href", st.url() + "/deals-mock.example/v3/services");
            return Reply.ok(Json.object("deals", d));
        });
        s.on("GET", "/deals-mock.example/v3/deals/{id}", c -> {
            JsonNode d = st.deals.path("details").path(c.pathParam("id"));
            if (d.isMissingNode()) throw new ApiError(404, "Deal not found.");
            return Reply.ok(Json.object("dealDetail", d));
        });
        s.on("POST", "/users-mock.example/v3/users/{id}/deals", c -> dealRequest(st, c));
    }

    /**
     * The caller's address is never looked up here: the ip and hostname are fixed, and the city,
     * coordinates and other place fields come from the server's country setting, whereas an
     * IP-info service reports the address the request came from and the place it derives from that
     * address.
     */
    static Reply countryInfo(Store st) {
        JsonNode c = st.countryInfo(st.country);
        double lat = c.path("lat").asDouble();
        double lng = c.path("lng").asDouble();
        return Reply.ok(Json.object("ip", "127.0.0.1",
                "hostname", "localhost",
                "city", c.path("city").asText(),
                "region", c.path("region").asText(),
                "country", c.path("code").asText(),
                "country_code", c.path("code").asText(),
                "country_name", c.path("name").asText(),
                "countryCode", c.path("code").asText(),
                "loc", lat + "," + lng,
                "latitude", lat,
                "longitude", lng,
                "postal", c.path("postal").asText(),
                "timezone", c.path("timezone").asText()));
    }

    static Reply services(Store st, Ctx c) {
        String parent = c.query("parentid");
        ArrayNode items = Json.array();
        for (JsonNode cat : st.catalog.path("categories")) {
            if (parent != null && !parent.isEmpty() && cat.path("id").asInt() != Json.toInt(parent, -1)) continue;
            items.add(st.categoryView(cat, null));
        }
        if (items.size() == 0) return Reply.none();
        return Reply.ok(Json.object("services", Json.object("href", st.url() + "/v5/services", "items", items)));
    }

    static Reply templates(Store st, Ctx c, String kind) {
        c.auth();
        ArrayNode items = Json.array();
        for (JsonNode t : st.catalog.path("templates").path(kind)) items.add(t.deepCopy());
        if (items.size() == 0) return Reply.none();
        return Reply.ok(Json.object("messageTemplateInfo", Json.object("href", st.url() + "/v5/responsetemplates/" + kind,
                "language", 1, "items", items)));
    }

    /** Joomla-style article list: limit, offset, orderby id, orderdir asc/desc. */
    static Reply blog(Store st, Ctx c) {
        int limit = Math.max(1, c.queryInt("limit", 10));
        int offset = Math.max(0, c.queryInt("offset", 0));
        List<ObjectNode> all = new ArrayList<>(st.blog);
        all.sort((a, b) -> Integer.compare(Json.integer(a, "id", 0), Json.integer(b, "id", 0)));
        if ("desc".equalsIgnoreCase(c.query("orderdir", "asc"))) Collections.reverse(all);
        if (offset >= all.size()) return Reply.none();
        ArrayNode out = Json.array();
        for (ObjectNode a : all.subList(offset, Math.min(all.size(), offset + limit))) {
            ObjectNode x = a.deepCopy();
            ObjectNode img = (ObjectNode) x.path("images");
            if (img != null && !img.isMissingNode()) {
                img.put("image_intro", st.fileUrl(Json.text(img, "image_intro")));
                img.put("image_fulltext", st.fileUrl(Json.text(img, "image_fulltext")));
            }
            x.put("link", st.url() + "/blog/" + Json.text(a, "alias"));
            out.add(x);
        }
        int pages = (all.size() + limit - 1) / limit;
        return Reply.ok(Json.object("articles", out, "pagesCurrent", offset / limit + 1, "pagesTotal", pages));
    }

    static Reply dealRequest(Store st, Ctx c) {
        JsonNode info = c.body("dealRequestInfo");
        int dealId = Json.integer(info, "dealsId", -1);
        ObjectNode deals = (ObjectNode) st.deals.path("deals");
        ObjectNode found = null;
        for (JsonNode d : deals.path("items")) if (d.path("id").asInt() == dealId) found = (ObjectNode) d;
        if (found == null) throw new ApiError(404, "Deal not found.");
        found.put("bought", found.path("bought").asInt() + 1);
        return Reply.ok(Json.object("deals", Json.object("id", dealId, "userId", c.pathParam("id"), "request", info, "deal", found.deepCopy())));
    }

    /** A plain map tile of the size asked (no map data can be had here). */
    static byte[] staticMap(Ctx c) {
        int w = 320, h = 160;
        String size = c.query("size", "");
        if (size.contains("x")) {
            w = Math.max(16, Math.min(1024, Json.toInt(size.substring(0, size.indexOf('x')), w)));
            h = Math.max(16, Math.min(1024, Json.toInt(size.substring(size.indexOf('x') + 1), h)));
        }
        return Store.png(w, h, 0xE8EAED);
    }
}
