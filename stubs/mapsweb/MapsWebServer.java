/*
 * Stand-in for Google's map web services, which no machine here reaches: the Geocoding API
 * (/maps/api/geocode/json, by address or by latlng), and the Places API text search
 * (/maps/api/place/textsearch/json), autocomplete (/maps/api/place/autocomplete/json) and details
 * (/maps/api/place/details/json), on one port of 127.0.0.1. The answers are computed from the places
 * of the data file beside this class (places.json: named places with coordinates and address
 * parts), in the JSON shapes the app reads (MapUtils, PlaceJSONParser, MapAutoCompleteListViewActivity).
 * The app is pointed at it through the system property "brametor.maps.url" read by MapUtils.mapsUrl
 * (set it to url()). Keys, languages and sessions are not checked. Static map images are not served.
 * Start: MapsWebServer.start(port) (0 = any free port), or main(args) with the port as args[0].
 */
package mapsweb;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import server.LocalHttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MapsWebServer extends LocalHttpServer {

    private static final ObjectMapper M = new ObjectMapper();
    /** Reverse geocoding names places within this distance of the point. */
    private static final double NEAR_KM = 50;
    private static final int PREDICTIONS = 5;
    private static final int TEXT_RESULTS = 20;

    private final List<JsonNode> places = new ArrayList<>();
    /** In how many places each word occurs: a word few places share tells more (geocoding by address). */
    private final Map<String, Integer> placesWithWord = new HashMap<>();

    private MapsWebServer(int port) throws IOException {
        super(port, "maps-web");
        try (InputStream in = MapsWebServer.class.getResourceAsStream("/mapsweb/places.json")) {
            for (JsonNode p : M.readTree(in).path("places")) {
                places.add(p);
                for (String w : words(p)) placesWithWord.merge(w, 1, Integer::sum);
            }
        }
        listen();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static MapsWebServer start(int port) throws IOException {
        return new MapsWebServer(port);
    }

    public static void main(String[] args) throws Exception {
        MapsWebServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    /** A GET: the query is read as sent (the app puts "|" and "," in it unencoded); headers change nothing. */
    @Override
    protected void exchange(String method, String target, Map<String, String> headers, byte[] content, OutputStream out)
            throws IOException {
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Map<String, String> q = query(mark < 0 ? "" : target.substring(mark + 1));
        int status = 200;
        ObjectNode body;
        switch (path) {
            case "/maps/api/geocode/json":
                body = geocode(q);
                break;
            case "/maps/api/place/textsearch/json":
                body = textSearch(q);
                break;
            case "/maps/api/place/autocomplete/json":
                body = autocomplete(q);
                break;
            case "/maps/api/place/details/json":
                body = details(q);
                break;
            default:
                status = 404;
                body = answer("NOT_FOUND");
        }
        send(out, status, Collections.emptyMap(), "application/json; charset=UTF-8",
                body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parameter names as Google spells them; the activity's point lookup writes "latLng". */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = decode(e < 0 ? kv : kv.substring(0, e)).toLowerCase(Locale.ROOT);
            q.putIfAbsent(k, e < 0 ? "" : decode(kv.substring(e + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ services

    /** Geocoding: "address" finds the places that name it best; "latlng" the places nearest the point. */
    private ObjectNode geocode(Map<String, String> q) {
        ArrayNode results = M.createArrayNode();
        String latlng = q.get("latlng");
        if (latlng != null) {
            double[] point = point(latlng);
            if (point == null) return answer("INVALID_REQUEST");
            List<JsonNode> near = new ArrayList<>();
            for (JsonNode p : places) {
                if (km(point, p) <= NEAR_KM) near.add(p);
            }
            near.sort(Comparator.comparingDouble(p -> km(point, p)));
            for (JsonNode p : near.subList(0, Math.min(5, near.size()))) results.add(geocodeResult(p));
        } else if (q.containsKey("address") && !q.get("address").trim().isEmpty()) {
            for (JsonNode p : bestMatches(tokens(q.get("address")), 5)) results.add(geocodeResult(p));
        } else {
            // Google's Geocoding API also answers a request carrying only "components", but here
            // that request gets INVALID_REQUEST, the same as one with neither address nor latlng.
            // A "components" value sent beside an address filters nothing here.
            return answer("INVALID_REQUEST");
        }
        return answer(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /** Text search: the places whose name or address hold the query's words, best first. */
    private ObjectNode textSearch(Map<String, String> q) {
        String text = q.get("query");
        if (text == null || text.trim().isEmpty()) return answer("INVALID_REQUEST");
        ArrayNode results = M.createArrayNode();
        for (JsonNode p : bestMatches(tokens(text), TEXT_RESULTS)) {
            // Each result holds only formatted_address and geometry, while Google's text search
            // results also carry name, place_id and types. No next_page_token is ever sent, so the
            // answer stops at TEXT_RESULTS places.
            ObjectNode r = M.createObjectNode();
            r.put("formatted_address", formatted(p));
            r.set("geometry", geometry(p));
            results.add(r);
        }
        return answer(results.size() == 0 ? "ZERO_RESULTS" : "OK", "results", results);
    }

    /**
     * Autocomplete: the places whose description has a word starting with each word typed; those
     * whose name starts with the input first, then nearest the "location" bias, at most five.
     */
    private ObjectNode autocomplete(Map<String, String> q) {
        String input = q.get("input");
        if (input == null || input.trim().isEmpty()) return answer("INVALID_REQUEST");
        String typed = input.trim().toLowerCase(Locale.ROOT);
        Set<String> asked = tokens(typed);
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode p : places) {
            Set<String> have = tokens(description(p));
            boolean all = !asked.isEmpty();
            for (String a : asked) {
                boolean hit = false;
                for (String h : have) hit |= h.startsWith(a);
                all &= hit;
            }
            if (all) found.add(p);
        }
        // Only "location" is read for bias: "radius" and Google's other filters are ignored. Here
        // the bias only orders the matches by distance after the name test and never drops a far
        // place.
        double[] bias = q.containsKey("location") ? point(q.get("location")) : null;
        Comparator<JsonNode> order = Comparator.comparing(
                p -> !p.path("name").asText().toLowerCase(Locale.ROOT).startsWith(typed));
        if (bias != null) order = order.thenComparingDouble(p -> km(bias, p));
        found.sort(order);
        ArrayNode predictions = M.createArrayNode();
        for (JsonNode p : found.subList(0, Math.min(PREDICTIONS, found.size()))) {
            // Predictions carry only description and the place's id under three keys, while
            // Google's predictions also carry terms, matched_substrings, structured_formatting and
            // types.
            ObjectNode r = M.createObjectNode();
            r.put("description", description(p));
            r.put("id", p.path("id").asText());
            r.put("place_id", p.path("id").asText());
            r.put("reference", p.path("id").asText());
            predictions.add(r);
        }
        return answer(predictions.size() == 0 ? "ZERO_RESULTS" : "OK", "predictions", predictions);
    }

    /** Details of the place named by "reference", cut to "fields". */
    private ObjectNode details(Map<String, String> q) {
        // The place is looked up by "reference" alone. Google's Place Details takes "place_id", so
        // a request that sends only place_id gets INVALID_REQUEST here.
        String id = q.get("reference");
        if (id == null || id.isEmpty()) return answer("INVALID_REQUEST");
        JsonNode place = null;
        for (JsonNode p : places) {
            if (p.path("id").asText().equals(id)) place = p;
        }
        if (place == null) return answer("NOT_FOUND");
        ObjectNode all = M.createObjectNode();
        all.set("address_components", components(place));
        all.put("formatted_address", formatted(place));
        all.set("geometry", geometry(place));
        all.put("name", place.path("name").asText());
        ObjectNode result = all;
        if (q.containsKey("fields")) {
            result = M.createObjectNode();
            for (String f : q.get("fields").split(",")) {
                // Only whole top-level names are kept. Google also accepts slash paths such as
                // "geometry/location" in fields, but here they match nothing and are left out of
                // the result.
                String name = f.trim().equals("address_component") ? "address_components" : f.trim();
                if (all.has(name)) result.set(name, all.get(name));
            }
        }
        return answer("OK", "result", result);
    }

    // ------------------------------------------------------------------ matching

    /**
     * The places sharing the most telling words with the asked ones (a word few places have weighs
     * more; a number alone matches nothing; those naming less than half the best's are dropped),
     * ties going to the place with fewest words not asked for: "Taipei, Taiwan" is the city,
     * "7 Xinyi Road, Taipei" the building on that road.
     */
    private List<JsonNode> bestMatches(Set<String> asked, int max) {
        Map<JsonNode, Double> score = new HashMap<>();
        Map<JsonNode, Integer> extra = new HashMap<>();
        for (JsonNode p : places) {
            Set<String> have = words(p);
            double sum = 0;
            boolean named = false;
            for (String a : asked) {
                if (have.contains(a)) {
                    sum += Math.log(1.0 + (double) places.size() / placesWithWord.get(a));
                    named |= !a.matches("\\d+");
                }
            }
            if (!named) continue;
            Set<String> left = new HashSet<>(have);
            left.removeAll(asked);
            score.put(p, sum);
            extra.put(p, left.size());
        }
        List<JsonNode> found = new ArrayList<>(score.keySet());
        found.sort(Comparator.comparingDouble((JsonNode p) -> -score.get(p)).thenComparingInt(extra::get));
        // places naming less than half as much as the best are off the point ("park" alone for "park london")
        double best = found.isEmpty() ? 0 : score.get(found.get(0));
        found.removeIf(p -> score.get(p) < best / 2);
        return found.subList(0, Math.min(max, found.size()));
    }

    /** The words of a place's name and address parts, long and short. */
    private static Set<String> words(JsonNode p) {
        StringBuilder b = new StringBuilder(p.path("name").asText());
        for (String k : new String[]{"number", "street", "area", "city", "county", "state", "stateCode", "postcode",
                "country", "countryCode"}) {
            b.append(' ').append(p.path(k).asText());
        }
        return tokens(b.toString());
    }

    /** Lower-case words of letters and digits: "Ile~de~France" and "Ile-de-France" are the same three. */
    private static Set<String> tokens(String text) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) out.add(w);
        }
        return out;
    }

    private static double[] point(String latlng) {
        String[] ll = latlng.split(",");
        try {
            return ll.length == 2 ? new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double km(double[] from, JsonNode p) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(p.path("lat").asDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p.path("lng").asDouble() - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    // ------------------------------------------------------------------ answers

    private static ObjectNode answer(String status) {
        ObjectNode n = M.createObjectNode();
        n.put("status", status);
        return n;
    }

    private static ObjectNode answer(String status, String key, JsonNode value) {
        ObjectNode n = answer(status);
        n.set(key, value);
        return n;
    }

    private ObjectNode geocodeResult(JsonNode p) {
        // Geocoding results here lack the place_id and types that Google's geocoding results
        // carry.
        ObjectNode r = M.createObjectNode();
        r.set("address_components", components(p));
        r.put("formatted_address", formatted(p));
        r.set("geometry", geometry(p));
        return r;
    }

    private static ObjectNode geometry(JsonNode p) {
        ObjectNode g = M.createObjectNode();
        g.putObject("location").put("lat", p.path("lat").asDouble()).put("lng", p.path("lng").asDouble());
        return g;
    }

    /** Address parts with Google's types, the first type naming the part. */
    private static ArrayNode components(JsonNode p) {
        ArrayNode a = M.createArrayNode();
        component(a, p.path("number").asText(), "", "street_number");
        component(a, p.path("street").asText(), "", "route");
        component(a, p.path("area").asText(), "", "political", "sublocality", "sublocality_level_1");
        component(a, p.path("city").asText(), "", "locality", "political");
        component(a, p.path("county").asText(), "", "administrative_area_level_2", "political");
        component(a, p.path("state").asText(), p.path("stateCode").asText(), "administrative_area_level_1", "political");
        component(a, p.path("country").asText(), p.path("countryCode").asText(), "country", "political");
        component(a, p.path("postcode").asText(), "", "postal_code");
        return a;
    }

    private static void component(ArrayNode a, String longName, String shortName, String... types) {
        if (longName.isEmpty()) return;
        ObjectNode c = a.addObject();
        c.put("long_name", longName);
        c.put("short_name", shortName.isEmpty() ? longName : shortName);
        ArrayNode t = c.putArray("types");
        for (String type : types) t.add(type);
    }

    /** "7 Xinyi Road Section 5, Xinyi District, Taipei, Taipei City, 110, Taiwan": each part once. */
    private static String formatted(JsonNode p) {
        String street = (p.path("number").asText() + " " + p.path("street").asText()).trim();
        return join(street, p.path("area").asText(), p.path("city").asText(), p.path("state").asText(),
                p.path("postcode").asText(), p.path("country").asText());
    }

    /** "Taipei 101, Xinyi District, Taipei, Taipei City, Taiwan": the name, then where it is. */
    private static String description(JsonNode p) {
        return join(p.path("name").asText(), p.path("area").asText(), p.path("city").asText(),
                p.path("state").asText(), p.path("country").asText());
    }

    private static String join(String... parts) {
        Set<String> seen = new LinkedHashSet<>();
        for (String s : parts) {
            if (!s.isEmpty()) seen.add(s);
        }
        return String.join(", ", seen);
    }
}
