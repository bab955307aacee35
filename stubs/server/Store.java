/*
 * Stand-in for the app's REST server (part of server.StubServer): the in-memory data every endpoint
 * class shares, the data files it is seeded from (catalog.json, blog.json, deals.json,
 * countries.json under /server/ on the class path), uploaded files, and the JSON views the app's
 * models read (account, user, listing, request, job...).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Store {

    final StubServer server;
    /** The country GET /json reports (StubServer.setCountry). */
    String country = "US";

    final JsonNode catalog;
    final JsonNode countries;
    final List<ObjectNode> blog = new ArrayList<>();
    final JsonNode deals;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<Integer, Listing> listings = new LinkedHashMap<>();
    final Map<Integer, Req> requests = new LinkedHashMap<>();
    final Map<Integer, Resp> resps = new LinkedHashMap<>();
    final Map<Integer, Msg> messages = new LinkedHashMap<>();
    final Map<Integer, Review> reviews = new LinkedHashMap<>();
    final Map<Integer, Notif> notifications = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Pet> pets = new LinkedHashMap<>();
    final Map<Integer, Moment> moments = new LinkedHashMap<>();
    final Map<Integer, Payout> payouts = new LinkedHashMap<>();
    final Map<Integer, Ledger> ledger = new LinkedHashMap<>();
    final Map<Integer, Payment> payments = new LinkedHashMap<>();
    final Map<String, ObjectNode> promoCodes = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    private int seq = 1000;

    Store(StubServer server) {
        this.server = server;
        catalog = load("catalog.json");
        countries = load("countries.json");
        deals = load("deals.json");
        for (JsonNode a : load("blog.json").path("articles")) blog.add((ObjectNode) a.deepCopy());
        for (JsonNode p : catalog.path("promoCodes")) promoCodes.put(p.path("referenceCode").asText(), (ObjectNode) p);
        files.put("default-avatar.png", new Upload("default-avatar.png", "image/png", png(64, 64, 0x90A4AE)));
        files.put("default-listing.png", new Upload("default-listing.png", "image/png", png(64, 64, 0xFFB74D)));
    }

    int nextId() {
        return ++seq;
    }

    static JsonNode load(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/server/" + name)) {
            if (in == null) throw new IllegalStateException("missing data file /server/" + name);
            return Json.MAPPER.readTree(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read /server/" + name, e);
        }
    }

    /** A plain one-colour PNG (written by hand, so no imaging library is needed). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write((rgb >> 16) & 0xff);
                        z.write((rgb >> 8) & 0xff);
                        z.write(rgb & 0xff);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream hd = new DataOutputStream(ihdr);
            hd.writeInt(w);
            hd.writeInt(h);
            hd.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ entities

    static final class User {
        String uuid;
        int userId;
        String token;
        String password;
        boolean deleted;
        /** The accountInfo fields as sign-up, log-in and edits sent them, plus server-set ones. */
        final ObjectNode acc = Json.object();
        String created;
        String lastLogin;
        String aboutMeJson = "";
        String aboutMeText = "";
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Set<String> usedPromos = new LinkedHashSet<>();
        int credits;
        String rapidproExpiry = "";
        int followUp;
        String deactivationReason;
        final List<ObjectNode> documents = new ArrayList<>();
        final List<ObjectNode> reports = new ArrayList<>();
        final List<ObjectNode> locations = new ArrayList<>();
    }

    static final class Upload {
        final String name;
        final String type;
        final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    static final class Listing {
        int id;
        String owner;
        String name = "";
        String desc = "";
        String descJson = "";
        int status = 1;
        int isPaused;
        final List<Integer> services = new ArrayList<>();
        final List<ObjectNode> locations = new ArrayList<>();
        final List<String> images = new ArrayList<>();
        final List<ObjectNode> rates = new ArrayList<>();
        String unitType = "";
        String website = "";
        String videoUrl = "";
        String greeting = "";
        String coverImage = "";
        String thirdPartyReviewLink = "";
        String created;
        boolean deleted;
    }

    /** A service request posted by a pet owner. */
    static final class Req {
        int id;
        String owner;
        int serviceId;
        ObjectNode info = Json.object();
        final List<String> images = new ArrayList<>();
        /** 0 open, 1 booked (a provider hired), 2 completed, 3 cancelled. */
        int status;
        String created;
        String reference;
        boolean archived;
        boolean cancelled;
        /** Set when the owner asked one listing directly. */
        Integer directListing;
    }

    /**
     * One provider's side of a request: the owner sees it as a response/offer, the provider as a
     * job (task). Its id is both the response id and the task id.
     */
    static final class Resp {
        int id;
        int requestId;
        int listingId;
        String provider;
        int acceptanceStatus;
        int completionStatus;
        int bookStatus;
        double offerAmount;
        int offerCurrency;
        String offerDescription = "";
        final List<ObjectNode> quotes = new ArrayList<>();
        boolean quotesSubmitted;
        String userReview = "";
        int userRating;
        String applicantReview = "";
        int applicantRating;
        String applicantReviewImage = "";
        String cancellationReason = "";
        String created;
        String responseDate = "";
        String acceptedDate = "";
        String assignedDate = "";
        boolean archivedByProvider;
        boolean inboxArchivedByOwner;
        boolean inboxArchivedByProvider;
        String promoCode;
        double promoDiscount;
        int paymentStatus;
        String paymentReference;
        final List<Integer> activity = new ArrayList<>();
    }

    static final class Msg {
        int id;
        /** The job (response) the chat belongs to; 0 for a support chat. */
        int respId;
        /** For support chats: the user whose support thread this is. */
        String thread;
        String sender;
        String content;
        String contentType;
        int source;
        String created;
        final Set<String> readBy = new LinkedHashSet<>();
    }

    static final class Review {
        int id;
        int listingId;
        /** The reviewed user. */
        String about;
        String author;
        int rating;
        String comment = "";
        String reply = "";
        String created;
        int verified;
        boolean archived;
        boolean reported;
        Integer respId;
    }

    static final class Notif {
        int id;
        String user;
        int type;
        String title;
        String detail;
        String destinationId;
        String created;
        int read;
    }

    /** A wall post: a user's own post or a pet activity posted on a job. */
    static final class Post {
        int id;
        String owner;
        String title = "";
        String subtitle = "";
        String description = "";
        final List<ObjectNode> media = new ArrayList<>();
        final Set<String> likes = new LinkedHashSet<>();
        Integer taskId;
        Integer petId;
        String created;
    }

    static final class Comment {
        int id;
        /** "wall" or "moment". */
        String kind;
        int parent;
        String user;
        String text;
        String created;
        final Set<String> likes = new LinkedHashSet<>();
    }

    static final class Pet {
        int id;
        String owner;
        String title = "";
        String description = "";
        final List<ObjectNode> media = new ArrayList<>();
        JsonNode reminders = Json.array();
        int wallId;
        String created;
    }

    static final class Moment {
        int id;
        String owner;
        ObjectNode info = Json.object();
        final List<ObjectNode> media = new ArrayList<>();
        /** uuid to like type. */
        final Map<String, Integer> likes = new LinkedHashMap<>();
        JsonNode tags = Json.array();
        String created;
        boolean deleted;
    }

    static final class Payout {
        int id;
        String user;
        int methodId;
        String accountInfo;
    }

    /** One line of a user's account statement (money in or out). */
    static final class Ledger {
        int id;
        String user;
        double credit;
        double debit;
        int currencyId;
        String note;
        int status;
        String created;
    }

    static final class Payment {
        int id;
        String user;
        int respId;
        int method;
        String transactionId;
        String paymentId;
        double amount;
        int status;
        int countryId;
        String kind;
        String created;
    }

    // ------------------------------------------------------------------ helpers

    User user(String uuid) {
        User u = users.get(uuid);
        if (u == null || u.deleted) throw new StubServer.ApiError(404, "User not found.");
        return u;
    }

    User userOrNull(String uuid) {
        User u = uuid == null ? null : users.get(uuid);
        return u == null || u.deleted ? null : u;
    }

    User userByEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users.values()) {
            if (!u.deleted && email.equalsIgnoreCase(Json.text(u.acc, "email"))) return u;
        }
        return null;
    }

    User userBy(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (User u : users.values()) {
            if (!u.deleted && value.equals(Json.text(u.acc, field))) return u;
        }
        return null;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    Listing listing(int id) {
        Listing l = listings.get(id);
        if (l == null || l.deleted) throw new StubServer.ApiError(404, "Listing not found.");
        return l;
    }

    Req request(int id) {
        Req r = requests.get(id);
        if (r == null) throw new StubServer.ApiError(404, "Request not found.");
        return r;
    }

    Resp resp(int id) {
        Resp r = resps.get(id);
        if (r == null) throw new StubServer.ApiError(404, "Job not found.");
        return r;
    }

    static <T> List<T> filter(Collection<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    /**
     * One page (1-based) of a list. The page size the client asks for is widened to the whole
     * list: the app learns the page count only from the X-Pagination-Page-Count header, whose
     * name the JDK HttpServer sends as "X-pagination-page-count", a spelling ApiServices does not
     * look up (it then reads 0 pages and never asks for page 2). So page 1 holds every item and
     * later pages are empty.
     */
    static <T> List<T> page(List<T> all, int page, int perPage) {
        // Pages 0 and below count as page 1 through Math.max, so they also get a copy of the whole
        // list, and perPage is never read.
        if (Math.max(page, 1) > 1) return new ArrayList<>();
        return new ArrayList<>(all);
    }

    static int pageCount(int total, int perPage) {
        // perPage is ignored here too, so the count agrees with page: 0 for an empty list and 1
        // otherwise. For example, 45 items give 1 whatever perPage is.
        return total == 0 ? 0 : 1;
    }

    String url() {
        return server.url();
    }

    /** A file name from an upload becomes its URL here, .../files/images/<name>: the app reads the
     * name as the sixth "/" part of an image URL. URLs stay as they are. */
    String fileUrl(String name) {
        if (name == null || name.isEmpty()) return "";
        if (name.startsWith("http://") || name.startsWith("https://") || name.startsWith("file:")) return name;
        return url() + "/files/images/" + name;
    }

    String avatar(User u) {
        String a = Json.text(u.acc, "avatarImage");
        return a.isEmpty() ? fileUrl("default-avatar.png") : a;
    }

    // ------------------------------------------------------------------ catalogue

    /** The category (top level) holding a sub-category id, or the category with that id. */
    JsonNode category(int id) {
        for (JsonNode c : catalog.path("categories")) {
            if (c.path("id").asInt() == id) return c;
            for (JsonNode s : c.path("subCategory")) if (s.path("id").asInt() == id) return c;
        }
        return null;
    }

    JsonNode subCategory(int id) {
        for (JsonNode c : catalog.path("categories")) {
            for (JsonNode s : c.path("subCategory")) if (s.path("id").asInt() == id) return s;
        }
        return null;
    }

    String serviceName(int id) {
        JsonNode s = subCategory(id);
        if (s != null) return s.path("serviceName").asText();
        JsonNode c = category(id);
        return c == null ? "" : c.path("serviceName").asText();
    }

    String serviceIcon(int id) {
        JsonNode c = category(id);
        return c == null ? "" : fileUrl(c.path("icon").asText());
    }

    /** A sub-category as GetFindServices.ServiceSubCategory reads it (story as JSON text). */
    ObjectNode subView(JsonNode s) {
        ObjectNode o = Json.object("href", url() + "/v5/services/" + s.path("id").asInt(),
                "id", s.path("id").asInt(),
                "serviceName", s.path("serviceName").asText(),
                "serviceDescription", s.path("serviceDescription").asText(),
                "header", s.path("header").asText(),
                "display", s.path("display").asInt(1),
                "tags", s.path("tags").asText(),
                "unitType", s.path("unitType").asText(),
                "story", s.has("story") ? s.get("story").toString() : "");
        return o;
    }

    /** A category with the given sub-categories (all when subs is null). */
    ObjectNode categoryView(JsonNode c, Collection<Integer> subs) {
        ArrayNode list = Json.array();
        for (JsonNode s : c.path("subCategory")) {
            if (subs == null || subs.contains(s.path("id").asInt())) list.add(subView(s));
        }
        return Json.object("href", url() + "/v5/services/" + c.path("id").asInt(),
                "id", c.path("id").asInt(),
                "serviceName", c.path("serviceName").asText(),
                "serviceDescription", c.path("serviceDescription").asText(),
                "icon", fileUrl(c.path("icon").asText()),
                "header", c.path("header").asText(),
                "display", 1,
                "subCategory", list);
    }

    JsonNode countryInfo(String code) {
        for (JsonNode c : countries.path("countries")) {
            if (c.path("code").asText().equalsIgnoreCase(code)) return c;
        }
        return countries.path("countries").get(0);
    }

    JsonNode countryById(int id) {
        for (JsonNode c : countries.path("countries")) {
            if (c.path("id").asInt() == id) return c;
        }
        return countryInfo(country);
    }

    int currencyOf(int countryId) {
        return countryById(countryId).path("currencyId").asInt(1);
    }

    String currencyCode(int currencyId) {
        for (JsonNode c : catalog.path("currencies")) {
            if (c.path("id").asInt() == currencyId) return c.path("currencyCode").asText();
        }
        return "USD";
    }

    // ------------------------------------------------------------------ users and accounts

    List<Listing> listingsOf(String uuid) {
        return filter(listings.values(), l -> !l.deleted && l.owner.equals(uuid));
    }

    List<Review> reviewsAbout(String uuid) {
        return filter(reviews.values(), r -> !r.archived && uuid.equals(r.about) && r.listingId == 0);
    }

    List<Review> reviewsOfListing(int listingId) {
        return filter(reviews.values(), r -> !r.archived && r.listingId == listingId);
    }

    List<Review> reviewsOfProvider(String uuid) {
        List<Review> out = new ArrayList<>();
        for (Review r : reviews.values()) {
            if (r.archived || r.listingId == 0) continue;
            Listing l = listings.get(r.listingId);
            if (l != null && l.owner.equals(uuid)) out.add(r);
        }
        return out;
    }

    static int average(List<Review> rs) {
        if (rs.isEmpty()) return 0;
        int sum = 0;
        for (Review r : rs) sum += r.rating;
        return Math.round((float) sum / rs.size());
    }

    static int flag(User u, String k) {
        return Json.integer(u.acc, k, 0);
    }

    int trustPoint(User u) {
        int t = 0;
        t += flag(u, "emailVerified") == 1 ? 10 : 0;
        t += flag(u, "mobileVerified") == 1 ? 20 : 0;
        t += flag(u, "facebookVerified") == 1 ? 10 : 0;
        t += flag(u, "googleVerified") == 1 ? 10 : 0;
        t += flag(u, "idVerified") == 1 ? 30 : 0;
        t += flag(u, "businessVerified") == 1 ? 20 : 0;
        return t;
    }

    int completedJobs(String provider) {
        return filter(resps.values(), r -> provider.equals(r.provider) && r.completionStatus == 1).size();
    }

    /** The compact user every nested userInfo / requestorInfo / creator reads. */
    ObjectNode userView(User u) {
        int rating = average(reviewsOfProvider(u.uuid));
        return Json.object("href", url() + "/v5/users/" + u.uuid,
                "id", u.uuid,
                "userId", u.userId,
                "uuid", u.uuid,
                "username", Json.text(u.acc, "username"),
                "standard_username", Json.text(u.acc, "username"),
                "avatarImage", avatar(u),
                "email", Json.text(u.acc, "email"),
                "mobileCountryId", Json.text(u.acc, "mobileCountryId"),
                "mobileNum", Json.text(u.acc, "mobileNum"),
                "fbName", Json.text(u.acc, "fbName"),
                "gpEmail", Json.text(u.acc, "gpEmail"),
                "aboutMe", u.aboutMeText,
                "aboutme", u.aboutMeText,
                "aboutMeHtml", u.aboutMeText,
                "rating", rating,
                "trustPoint", trustPoint(u),
                "maxTrustPoint", 100,
                "emailVerified", flag(u, "emailVerified"),
                "mobileVerified", flag(u, "mobileVerified"),
                "facebookVerified", flag(u, "facebookVerified"),
                "googleVerified", flag(u, "googleVerified"),
                "idVerified", flag(u, "idVerified"),
                "selfieVerified", flag(u, "selfieVerified"),
                "businessVerified", flag(u, "businessVerified"),
                "proVerified", flag(u, "proVerified"),
                "thirdPartyVerified", flag(u, "thirdPartyVerified"),
                "trainingCertified", 0, "groomingCertified", 0, "vetCertified", 0, "examCertified", 0,
                "parentAuthorisation", flag(u, "parentAuthorisation"),
                "isPremium", u.rapidproExpiry.isEmpty() ? 0 : 1,
                "responseAverage", 0,
                "completedJob", completedJobs(u.uuid),
                "cancelledJobsCount", 0,
                "repeatedGuests", 0,
                "repeatedBookings", 0,
                "followUp", u.followUp);
    }

    /** A review as AccountInfo.Item / retrieveApplicantOffer.ReviewItems / retrieveTasks.ReviewItems read it. */
    ObjectNode reviewView(Review r) {
        User a = userOrNull(r.author);
        ObjectNode author = a != null ? userView(a) : Json.object("id", "", "username", "Guest", "avatarImage", fileUrl("default-avatar.png"));
        return Json.object("href", url() + "/v5/reviews/" + r.id,
                "id", r.id,
                "rating", r.rating,
                "comment", r.comment,
                "reply", r.reply,
                "reviewDate", r.created,
                "verified", r.verified,
                "userInfo", author);
    }

    ObjectNode reviewInfo(List<Review> rs, String href) {
        ArrayNode items = Json.array();
        for (Review r : rs) items.add(reviewView(r));
        return Json.object("href", href, "reviewCount", rs.size(), "items", items);
    }

    /** The full account (accountInfo) the sign-up, log-in and profile calls answer with. */
    ObjectNode accountView(User u, boolean withToken) {
        ObjectNode o = u.acc.deepCopy();
        o.remove("password");
        o.put("href", url() + "/v5/account/" + u.uuid);
        o.put("id", u.uuid);
        o.put("userId", String.valueOf(u.userId));
        if (withToken) o.put("token", u.token);
        else o.remove("token");
        o.put("avatarImage", avatar(u));
        for (String k : new String[]{"username", "email", "mobileNum", "pushId", "vendor", "osVersion", "platform", "model",
                "appVersion", "screenWidth", "screenHeight", "referrer", "language", "notificationSound",
                "contactWechat", "contactWhatsapp", "contactLine", "fbId", "fbEmail", "fbFirstName", "fbLastName", "fbName",
                "fbGender", "fbLink", "fbLocale", "fbTimezone", "fbUpdateTime", "fbVerified", "gpId", "gpEmail", "gpName",
                "gpLink", "gpAvatar"}) {
            if (!Json.has(o, k)) o.put(k, "");
        }
        if (Json.text(o, "language").isEmpty()) o.put("language", "en");
        if (Json.text(o, "notificationSound").isEmpty()) o.put("notificationSound", "1");
        o.put("mobileCountryId", Json.integer(u.acc, "mobileCountryId", 0));
        o.put("preferredCurrency", Json.integer(u.acc, "preferredCurrency", currencyOf(Json.integer(u.acc, "mobileCountryId", 0))));
        for (String k : new String[]{"emailVerified", "facebookVerified", "mobileVerified", "idVerified", "googleVerified",
                "businessVerified", "proVerified", "selfieVerified", "parentAuthorisation", "thirdPartyVerified"}) {
            o.put(k, flag(u, k));
        }
        o.put("trainingCertified", 0);
        o.put("groomingCertified", 0);
        o.put("vetCertified", 0);
        o.put("examCertified", 0);
        o.put("gender", Json.integer(u.acc, "gender", 0));
        o.put("credits", u.credits);
        o.put("isActive", 1);
        o.put("lastLoginDate", u.lastLogin);
        o.put("createdDate", u.created);
        o.put("subscriptionDate", "");
        o.put("expireDate", u.rapidproExpiry);
        o.put("paymentReference", "");
        o.put("referralCode", "RC" + u.userId);
        o.put("aboutMe", u.aboutMeText);
        List<Listing> mine = listingsOf(u.uuid);
        o.put("serviceProvider", mine.isEmpty() ? 0 : 1);
        List<Review> rs = reviewsOfProvider(u.uuid);
        o.put("rating", average(rs));
        o.put("trustPoint", trustPoint(u));
        o.put("maxTrustPoint", 100);
        o.put("requestCount", String.valueOf(filter(requests.values(), r -> r.owner.equals(u.uuid) && !r.cancelled).size()));
        o.put("unreadSupportMessage", unreadSupport(u.uuid));
        ArrayNode services = Json.array();
        for (Listing l : mine) services.add(listingView(l, null));
        o.set("serviceInfo", Json.object("href", url() + "/v5/users/" + u.uuid + "/services",
                "remainingServices", Math.max(0, 10 - mine.size()), "services", services));
        o.set("reviewInfo", reviewInfo(rs, url() + "/v5/users/" + u.uuid + "/reviews"));
        return o;
    }

    int unreadSupport(String uuid) {
        return filter(messages.values(), m -> m.respId == 0 && uuid.equals(m.thread) && !m.readBy.contains(uuid)).size();
    }

    // ------------------------------------------------------------------ listings

    ObjectNode servicesOf(Listing l) {
        int first = l.services.isEmpty() ? 0 : l.services.get(0);
        JsonNode c = category(first);
        ArrayNode subs = Json.array();
        for (int id : l.services) {
            JsonNode s = subCategory(id);
            if (s != null) subs.add(Json.object("id", id, "serviceName", s.path("serviceName").asText(),
                    "serviceDescription", s.path("serviceDescription").asText(), "unitType", s.path("unitType").asText(),
                    "story", s.has("story") ? s.get("story").toString() : ""));
        }
        return Json.object("href", url() + "/v5/services/" + (c == null ? 0 : c.path("id").asInt()),
                "id", c == null ? 0 : c.path("id").asInt(),
                "serviceName", c == null ? "" : c.path("serviceName").asText(),
                "serviceDescription", c == null ? "" : c.path("serviceDescription").asText(),
                "icon", c == null ? "" : fileUrl(c.path("icon").asText()),
                "subCategory", subs);
    }

    ArrayNode imagesOf(Listing l) {
        ArrayNode a = Json.array();
        // an image's id is its name: the photo editor sends the ids back as the listing's image names
        for (String img : l.images) a.add(Json.object("id", img, "href", fileUrl(img), "imagePath", fileUrl(img), "imageName", img));
        if (a.size() == 0) a.add(Json.object("id", "", "href", fileUrl("default-listing.png")));
        return a;
    }

    ArrayNode locationsOf(Listing l, double lat, double lon) {
        ArrayNode a = Json.array();
        for (ObjectNode loc : l.locations) {
            ObjectNode c = loc.deepCopy();
            c.put("latitude", Json.number(loc, "latitude", 0));
            c.put("longitude", Json.number(loc, "longitude", 0));
            c.put("countryId", Json.integer(loc, "countryId", 0));
            c.put("status", Json.integer(loc, "status", 1));
            for (String k : new String[]{"name", "street", "building", "city", "state", "country", "postcode", "street_number", "fullAddress"}) {
                if (!Json.has(c, k)) c.put(k, "");
            }
            if (!Double.isNaN(lat)) c.put("distance", (float) distanceKm(lat, lon, Json.number(loc, "latitude", 0), Json.number(loc, "longitude", 0)));
            a.add(c);
        }
        return a;
    }

    ObjectNode ratesOf(Listing l) {
        ArrayNode items = Json.array();
        for (ObjectNode r : l.rates) items.add(r.deepCopy());
        return Json.object("href", url() + "/v5/users/" + l.owner + "/services/" + l.id + "/rates", "items", items, "unitType", l.unitType);
    }

    String ratesText(Listing l) {
        if (l.rates.isEmpty()) return "";
        ObjectNode r = l.rates.get(0);
        return currencyCode(Json.integer(r, "ratesCurrencyId", 1)) + " " + Json.text(r, "ratesAmount") + (Json.text(r, "ratesUnit").isEmpty() ? "" : " / " + Json.text(r, "ratesUnit"));
    }

    /**
     * A listing as AccountInfo.Service, retrieveServices.MyServices and addMyService.ServiceInfo2
     * read it (profile, my services, one listing).
     */
    ObjectNode listingView(Listing l, User viewer) {
        User owner = users.get(l.owner);
        List<Review> rs = reviewsOfListing(l.id);
        int done = filter(resps.values(), r -> r.listingId == l.id && r.completionStatus == 1).size();
        int open = filter(resps.values(), r -> r.listingId == l.id && r.acceptanceStatus == 3 && r.completionStatus == 0).size();
        int fav = viewer != null && viewer.favorites.contains(l.id) ? 1 : 0;
        String cover = l.coverImage.isEmpty() ? imagesOf(l).get(0).path("href").asText() : fileUrl(l.coverImage);
        return Json.object("href", url() + "/v5/users/" + l.owner + "/services/" + l.id,
                "id", l.id,
                "listingId", l.id,
                "listingUrl", url() + "/listing/" + l.id,
                "avatarImage", owner == null ? "" : avatar(owner),
                "username", owner == null ? "" : Json.text(owner.acc, "username"),
                "rating", average(rs),
                "numberOfRatings", rs.size(),
                "completedTasks", done,
                "incompleteTasks", open,
                "responseRate", responseRate(l.id),
                "responsePercent", responseRate(l.id),
                "createdDate", l.created,
                "status", l.status,
                "isPaused", l.isPaused,
                "ispaused", l.isPaused,
                "proVerified", owner == null ? 0 : flag(owner, "proVerified"),
                "userLike", fav,
                "isFavorite", fav,
                "userServiceName", l.name,
                "userServiceDescription", l.desc,
                "userServiceDescriptionHtml", l.desc,
                "userServiceDescriptionJson", l.descJson,
                "services", servicesOf(l),
                "serviceLocation", locationsOf(l, Double.NaN, 0),
                "serviceImage", imagesOf(l),
                "coverImage", cover,
                "ratesInfo", ratesOf(l),
                "ratesDescription", l.rates.isEmpty() ? "" : Json.text(l.rates.get(0), "ratesDescription"),
                "serviceRates", ratesText(l),
                "userInfo", owner == null ? Json.object() : userView(owner),
                "reviewInfo", reviewInfo(rs, url() + "/v5/users/" + l.owner + "/services/" + l.id + "/reviews"),
                "website", l.website,
                "videoUrl", l.videoUrl,
                "greeting", l.greeting,
                "thirdPartyReviewLink", l.thirdPartyReviewLink);
    }

    /** A listing in search results (ListingSearch.items.ServiceInfo) and favourites (OpenBiz.ServiceInfo). */
    ObjectNode listingCard(Listing l, User viewer, double lat, double lon) {
        ObjectNode o = listingView(l, viewer);
        o.put("id", String.valueOf(l.id));
        o.set("serviceLocation", locationsOf(l, lat, lon));
        o.put("parentServiceName", Json.text(o.get("services"), "serviceName"));
        o.put("featured", "0");
        o.set("reviewInfo", Json.object("reviewCount", Json.integer(o, "numberOfRatings", 0)));
        return o;
    }

    /** The listing a job was sent through, as requestInfo.ServiceInfo / retrieveApplicantOffer.ServiceInfo read it. */
    ObjectNode offerServiceView(Listing l) {
        ObjectNode o = listingView(l, null);
        o.set("mainServices", servicesOf(l));
        o.put("numberOfRatings", String.valueOf(Json.integer(o, "numberOfRatings", 0)));
        o.put("id", String.valueOf(l.id));
        o.set("ratesInfo", Json.object());
        return o;
    }

    /** The listing inside a job (retrieveTasks.ServiceInfo: services is a list of listings). */
    ObjectNode taskServiceView(Listing l) {
        ObjectNode my = listingView(l, null);
        my.put("id", String.valueOf(l.id));
        my.put("responseRate", String.valueOf(responseRate(l.id)));
        my.set("reviewInfo", Json.object("href", "", "reviewCount", Json.integer(my, "numberOfRatings", 0), "items", Json.array()));
        ArrayNode rateItems = Json.array();
        for (ObjectNode r : l.rates) {
            ObjectNode c = r.deepCopy();
            c.put("ratesAmount", Json.text(r, "ratesAmount"));
            c.put("ratesCurrencyId", Json.text(r, "ratesCurrencyId"));
            rateItems.add(c);
        }
        // one object both readers take: the job model (services as a one-listing list) and the
        // offer model GetOneJobTask2 uses (services.subCategory, a top-level serviceLocation)
        my.set("subCategory", servicesOf(l).get("subCategory"));
        ObjectNode o = offerServiceView(l);
        o.put("href", url() + "/v5/users/" + l.owner + "/services/" + l.id);
        o.put("serviceId", l.services.isEmpty() ? 0 : l.services.get(0));
        o.set("services", my);
        o.set("ratesInfo", Json.object("unitType", l.unitType, "items", rateItems));
        return o;
    }

    /** The share (percent) of the jobs a listing was sent that its provider answered (offered, quoted or declined). */
    int responseRate(int listingId) {
        List<Resp> asked = filter(resps.values(), x -> x.listingId == listingId);
        if (asked.isEmpty()) return 0;
        int answered = filter(asked, x -> !x.responseDate.isEmpty() || x.acceptanceStatus == 2 || x.acceptanceStatus == 7).size();
        return Math.round(100f * answered / asked.size());
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return r * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ requests and jobs

    double reqLat(Req r) {
        return Json.number(r.info, "latitude", 0);
    }

    double reqLon(Req r) {
        return Json.number(r.info, "longitude", 0);
    }

    ArrayNode requestImages(Req r) {
        ArrayNode a = Json.array();
        int i = 0;
        for (String img : r.images) a.add(Json.object("href", fileUrl(img), "id", ++i));
        return a;
    }

    List<Resp> respsOf(Req r) {
        return filter(resps.values(), x -> x.requestId == r.id);
    }

    List<Resp> answered(Req r) {
        return filter(respsOf(r), x -> x.acceptanceStatus != 0 && x.acceptanceStatus != 2 && x.acceptanceStatus != 7);
    }

    /** The request fields every request view shares. */
    ObjectNode requestBase(Req r) {
        User owner = users.get(r.owner);
        ObjectNode o = Json.object("href", url() + "/v5/users/" + r.owner + "/requests/" + r.id,
                "id", r.id,
                "serviceId", r.serviceId,
                "serviceName", serviceName(r.serviceId),
                "serviceIcon", serviceIcon(r.serviceId),
                "requestDescription", Json.text(r.info, "requestDescription"),
                "requestDescriptionJson", Json.text(r.info, "requestDescriptionJson"),
                "latitude", reqLat(r),
                "longitude", reqLon(r),
                "fullAddress", Json.text(r.info, "fullAddress"),
                "requiredTime", Json.text(r.info, "requiredTime"),
                "countryId", Json.integer(r.info, "countryId", 0),
                "status", r.status,
                "budget", Json.integer(r.info, "budget", 0),
                "budgetCurrency", Json.integer(r.info, "budgetCurrency", 0),
                "createdDate", r.created,
                "requestReference", r.reference,
                "requestImage", requestImages(r),
                "isPrivate", r.directListing != null ? 1 : 0,
                "duration", Json.integer(r.info, "duration", 0),
                "unit", Json.text(r.info, "unit"),
                "petCount", Json.integer(r.info, "petCount", 1));
        o.set("requestorInfo", owner == null ? Json.object() : userView(owner));
        o.set("personalItemsInfo", petsInfo(r.owner));
        return o;
    }

    /** The response (offer) as the owner sees it inside a request (requestInfo.Item). */
    ObjectNode responseForOwner(Resp x, String viewer) {
        Listing l = listings.get(x.listingId);
        User p = users.get(x.provider);
        return Json.object("href", url() + "/v5/users/" + viewer + "/requests/" + x.requestId + "/responses/" + x.id,
                "id", x.id,
                "responseRate", responseRate(x.listingId),
                "offerCurrency", x.offerCurrency,
                "offerAmount", x.offerAmount,
                "offerDescription", x.offerDescription,
                "acceptanceStatus", x.acceptanceStatus,
                "completionStatus", x.completionStatus,
                "bookStatus", x.bookStatus,
                "hasReview", x.userRating > 0 ? 1 : 0,
                "jobReference", jobRef(x),
                "responseDate", x.responseDate,
                "acceptedDate", x.acceptedDate,
                "userReview", x.userReview,
                "userRating", x.userRating,
                "applicantReview", x.applicantReview,
                "applicantRating", x.applicantRating,
                "read", unreadFor(x, viewer) == 0 ? 1 : 0,
                "serviceInfo", l == null ? Json.object() : offerServiceView(l),
                "userInfo", p == null ? Json.object() : userView(p));
    }

    /** One request as requestInfo.RequestInfo reads it (with its responses). */
    ObjectNode requestView(Req r, String viewer) {
        ObjectNode o = requestBase(r);
        List<Resp> shown = filter(respsOf(r), x -> x.acceptanceStatus != 2 && x.acceptanceStatus != 7);
        // the hired response comes first: the app takes a booked request's first response as its provider
        shown.sort(java.util.Comparator.comparingInt((Resp x) -> x.acceptanceStatus == 3 ? 0 : 1));
        ArrayNode items = Json.array();
        for (Resp x : shown) items.add(responseForOwner(x, viewer));
        o.put("totalResponses", answered(r).size());
        o.put("totalApplicants", respsOf(r).size());
        o.put("unread", unreadRequest(r, viewer));
        Resp hired = null;
        for (Resp x : respsOf(r)) if (x.acceptanceStatus == 3) hired = x;
        User hu = hired == null ? null : users.get(hired.provider);
        o.put("jobAssignedTo", hu == null ? "" : Json.text(hu.acc, "username"));
        o.put("jobAssignedToServiceUserId", hired == null ? "" : String.valueOf(hired.listingId));
        o.set("responseInfo", Json.object("href", url() + "/v5/users/" + viewer + "/requests/" + r.id + "/responses",
                "totalResponses", answered(r).size(), "items", items));
        return o;
    }

    int unreadRequest(Req r, String viewer) {
        int n = 0;
        for (Resp x : respsOf(r)) n += unreadFor(x, viewer);
        return n;
    }

    int unreadFor(Resp x, String viewer) {
        return filter(messages.values(), m -> m.respId == x.id && !m.sender.equals(viewer) && !m.readBy.contains(viewer)).size();
    }

    String jobRef(Resp x) {
        return "J" + x.id;
    }

    /** The job as the provider sees it (retrieveTasks.TaskItems) and as ResponseItems read it. */
    ObjectNode taskView(Resp x, String viewer) {
        Req r = requests.get(x.requestId);
        Listing l = listings.get(x.listingId);
        ObjectNode req = requestBase(r);
        req.put("estimatedDistance", l == null || l.locations.isEmpty() ? "" :
                String.format(java.util.Locale.US, "%.1f", distanceKm(reqLat(r), reqLon(r),
                        Json.number(l.locations.get(0), "latitude", 0), Json.number(l.locations.get(0), "longitude", 0))));
        req.put("jobAssignedTo", x.acceptanceStatus == 3 ? Json.text(users.get(x.provider).acc, "username") : "");
        req.put("jobAssignedToServiceUserId", x.acceptanceStatus == 3 ? String.valueOf(x.listingId) : "");
        int interest = answered(r).size();
        return Json.object("href", url() + "/v5/users/" + x.provider + "/tasks/" + x.id,
                "id", String.valueOf(x.id),
                "jobReference", jobRef(x),
                "canResponse", (r.status == 0 && !r.cancelled && x.acceptanceStatus == 0) ? 1 : 0,
                "interestCount", interest,
                "payoutCount", filter(payouts.values(), p -> p.user.equals(x.provider)).size(),
                "distance", l == null || l.locations.isEmpty() ? 0.0 : Math.round(1000 * distanceKm(reqLat(r), reqLon(r),
                        Json.number(l.locations.get(0), "latitude", 0), Json.number(l.locations.get(0), "longitude", 0))),
                "responseRate", responseRate(x.listingId),
                "isSelected", false,
                "offerAmount", x.offerAmount,
                "offerCurrency", String.valueOf(x.offerCurrency),
                "offerDescription", x.offerDescription,
                "acceptanceStatus", x.acceptanceStatus,
                "completionStatus", x.completionStatus,
                "bookStatus", x.bookStatus,
                "userReview", x.userReview,
                "userRating", x.userRating,
                "applicantReview", x.applicantReview,
                "applicantRating", x.applicantRating,
                "applicantReviewImage", x.applicantReviewImage,
                "assignedDate", x.assignedDate,
                "responseDate", x.responseDate,
                "acceptedDate", x.acceptedDate,
                "read", unreadFor(x, viewer) == 0 ? 1 : 0,
                "requiredReportCard", Json.integer(subCategory(r.serviceId), "requiredReportCard", 0),
                "quoteCount", x.quotes.size(),
                "ratesCount", l == null ? 0 : l.rates.size(),
                "useTemplate", 0,
                "mediaShareAllowed", 1,
                "whySeeingThis", "You offer " + serviceName(r.serviceId) + " near this request.",
                "whySeeingThisLink", "",
                "requestInfo", req,
                "serviceInfo", l == null ? Json.object() : taskServiceView(l));
    }

    /** The response as GetOfferTask2 reads it (retrieveApplicantOffer.ResponseItems). */
    ObjectNode offerView(Resp x, String viewer) {
        ObjectNode o = taskView(x, viewer);
        Listing l = listings.get(x.listingId);
        o.put("acceptanceStatus", String.valueOf(x.acceptanceStatus));
        o.put("completionStatus", String.valueOf(x.completionStatus));
        o.set("serviceInfo", l == null ? Json.object() : offerServiceView(l));
        return o;
    }

    // ------------------------------------------------------------------ pets

    ObjectNode petView(Pet p) {
        ArrayNode media = Json.array();
        for (ObjectNode m : p.media) media.add(m.deepCopy());
        return Json.object("href", url() + "/v5/users/" + p.owner + "/personal-items/" + p.id,
                "id", p.id, "title", p.title, "itemDescription", p.description,
                "wallId", String.valueOf(p.wallId), "mediaInfo", media, "reminders", p.reminders,
                "createdTime", p.created);
    }

    ObjectNode petsInfo(String owner) {
        ArrayNode items = Json.array();
        for (Pet p : pets.values()) if (p.owner.equals(owner)) items.add(petView(p));
        return Json.object("href", url() + "/v5/users/" + owner + "/personal-items", "items", items, "questionnaire", "");
    }

    ObjectNode mediaItem(int id, String type, String file) {
        return Json.object("id", id, "contentType", type, "filePath", fileUrl(file), "createdTime", Json.now());
    }

    // ------------------------------------------------------------------ notifications

    void notify(String user, int type, String title, String detail, String destinationId) {
        if (user == null || users.get(user) == null) return;
        Notif n = new Notif();
        n.id = nextId();
        n.user = user;
        n.type = type;
        n.title = title;
        n.detail = detail;
        n.destinationId = destinationId;
        n.created = Json.now();
        notifications.put(n.id, n);
    }

    // ------------------------------------------------------------------ payments

    void markPaid(int respId) {
        Resp x = resps.get(respId);
        if (x == null) throw new IllegalArgumentException("no job " + respId);
        Requests.hire(this, x);
        x.bookStatus = 1;
        x.paymentStatus = 1;
        boolean recorded = false;
        for (Payment q : payments.values()) {
            if (q.respId == x.id) {
                q.status = 1;
                recorded = true;
            }
        }
        if (!recorded) {
            Payment p = new Payment();
            p.id = nextId();
            p.user = requests.get(x.requestId).owner;
            p.respId = x.id;
            p.method = 2;
            p.transactionId = "T" + p.id;
            p.paymentId = "P" + p.id;
            p.amount = Requests.total(this, x);
            p.status = 1;
            p.kind = "booking";
            p.created = Json.now();
            payments.put(p.id, p);
        }
        notify(x.provider, 4, "Booking paid", "The booking " + jobRef(x) + " has been paid.", String.valueOf(x.id));
    }

    double balance(String uuid) {
        double b = 0;
        for (Ledger e : ledger.values()) if (e.user.equals(uuid)) b += e.credit - e.debit;
        return b;
    }

    void addLedger(String uuid, double credit, double debit, int currencyId, String note) {
        Ledger e = new Ledger();
        e.id = nextId();
        e.user = uuid;
        e.credit = credit;
        e.debit = debit;
        e.currencyId = currencyId;
        e.note = note;
        e.status = 1;
        e.created = Json.now();
        ledger.put(e.id, e);
    }

    static void removeIf(Collection<?> c, Predicate<Object> p) {
        for (Iterator<?> it = c.iterator(); it.hasNext(); ) if (p.test(it.next())) it.remove();
    }
}
