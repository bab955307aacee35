/*
 * Stand-in for the app's REST server (part of server.StubServer): accounts. Sign-up, log-in by
 * email / phone / Facebook / Google (the social sign-in stand-ins hand over any non-empty token or
 * id; the account is keyed by the id and email the app sends), profile reads and edits,
 * verifications, avatar and document uploads, log-out and deactivation, plus the uploads of
 * images that many screens share.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.User;

final class Accounts {

    /** Fields an edit may not set directly. */
    private static final String[] PROTECTED = {"id", "uuid", "token", "password", "href", "credits", "emailVerified",
            "mobileVerified", "idVerified", "googleVerified", "facebookVerified", "businessVerified", "proVerified",
            "selfieVerified", "parentAuthorisation", "thirdPartyVerified", "rating", "trustPoint", "maxTrustPoint", "emailToConfirm", "smsCode"};

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("POST", "/v5/account", c -> signUp(st, c));
        s.on("POST", "/v5/account/loginemail", c -> loginEmail(st, c));
        s.on("POST", "/v5/account/loginmobile", c -> loginMobile(st, c));
        s.on("POST", "/v5/account/loginfacebook", c -> loginFacebook(st, c));
        s.on("POST", "/v5/account/logingplus", c -> loginGoogle(st, c));
        s.on("POST", "/v5/account/loginanonymous", c -> Reply.ok(Json.object("accountInfo", c.body("accountInfo"))));
        s.on("GET", "/v5/account/checkmobile", c -> checkMobile(st, c));
        s.on("POST", "/v5/account/passwordrequest", c -> passwordRequest(st, c));
        s.on("GET", "/v5/account/{uuid}", c -> {
            c.auth();
            return Reply.ok(Json.object("accountInfo", st.accountView(st.user(c.pathParam("uuid")), false)));
        });
        s.on("PUT", "/v5/account/{uuid}", c -> edit(st, c));
        s.on("DELETE", "/v5/account/{uuid}", c -> deactivate(st, c));
        s.on("POST", "/v5/account/{uuid}/deactivation-reasons", c -> {
            // deactivation with the user's written reason (the app then treats the account as closed)
            self(c).deactivationReason = Json.text(c.body("accountInfo"), "reason");
            return deactivate(st, c);
        });
        s.on("DELETE", "/v5/account/{uuid}/logout", c -> {
            User u = self(c);
            u.token = Store.newToken();
            return Reply.none();
        });
        s.on("PUT", "/v5/account/{uuid}/verifysms", c -> requestSms(st, c));
        s.on("GET", "/v5/account/{uuid}/verifysms/{code}", c -> verifySms(st, c));
        s.on("PUT", "/v5/account/{uuid}/verifyemail", c -> verifyEmail(st, c));
        s.on("PUT", "/v5/account/{uuid}/verifydocument", c -> {
            User u = self(c);
            ObjectNode d = (ObjectNode) c.body("accountInfo").deepCopy();
            d.put("submitted", Json.now());
            u.documents.add(d);
            // The submitted document awaits review: its check reads 2 (pending) until decided.
            int type = Json.toInt(Json.text(d, "documentType"), 0);
            String check = type == 6 ? "parentAuthorisation" : type >= 3 && type <= 5 ? "thirdPartyVerified"
                    : type == 1 || type >= 7 && type <= 9 ? "idVerified" : null;
            if (check != null && Json.integer(u.acc, check, 0) != 1) u.acc.put(check, 2);
            if ((type == 7 || !Json.text(d, "selfieFileName").isEmpty()) && Json.integer(u.acc, "selfieVerified", 0) != 1) u.acc.put("selfieVerified", 2);
            return Reply.none();
        });
        s.on("POST", "/v5/account/{uuid}/avatarupload", c -> {
            User u = self(c);
            Store.Upload up = store(st, c);
            u.acc.put("avatarImage", st.fileUrl(up.name));
            return Reply.ok(Json.object("imageName", up.name, "imagePath", st.fileUrl(up.name), "accountInfo", st.accountView(u, false)));
        });
        s.on("PUT", "/v5/account/{uuid}/subscribe", c -> Reply.ok(Json.object("accountInfo", st.accountView(self(c), false))));
        s.on("GET", "/v5/account/{uuid}/shareandearn", c -> shareAndEarn(st, c));

        s.on("GET", "/v5/users/{uuid}", c -> {
            c.auth();
            User u = st.user(c.pathParam("uuid"));
            ObjectNode acc = st.accountView(u, false);
            return Reply.ok(Json.object("accountInfo", acc, "userInfo", st.userView(u)));
        });
        s.on("GET", "/v5/users/{uuid}/onresume", c -> resume(st, c));
        s.on("GET", "/v5/users/{uuid}/referralcode/{referral_code}/invitemessage", c -> {
            User u = c.auth();
            String code = c.pathParam("referral_code");
            String text = Json.text(u.acc, "username") + " invites you to find trusted pet care. Sign up with code " + code
                    + " and get credits: " + st.url() + "/invite/" + code;
            return Reply.ok(Json.object("inviteMessageInfo", Json.object("displayText", "Invite friends with your code " + code, "shareText", text)));
        });
        s.on("POST", "/v5/users/shares", c -> {
            User u = c.auth();
            u.credits += 1;
            Reply r = Reply.json(203, Json.object("sharesInfo", Json.object("sharestype", Json.text(c.json(), "sharestype"), "credits", u.credits)));
            return r;
        });
        s.on("POST", "/v5/location/{uuid}", c -> {
            User u = c.auth();
            ObjectNode loc = (ObjectNode) c.json().deepCopy();
            loc.put("time", Json.now());
            u.locations.add(loc);
            return Reply.ok(Json.object("locationInfo", loc));
        });
        s.on("POST", "/v5/users/{uuid}/report/{xuuid}", c -> {
            User u = c.auth();
            User other = st.user(c.pathParam("xuuid"));
            u.reports.add(Json.object("user", other.uuid, "comment", Json.text(c.body("reportInfo"), "comment"), "date", Json.now()));
            return Reply.ok(Json.object("reportInfo", Json.object("id", other.uuid, "comment", Json.text(c.body("reportInfo"), "comment"))));
        });

        // uploads shared by listings, requests, pets, moments, chats and identity documents
        s.on("POST", "/v5/imageupload", c -> uploadReply(st, store(st, c)));
        s.on("POST", "/v3/imageupload", c -> uploadReply(st, store(st, c)));
        s.on("POST", "/v5/identityupload", c -> uploadReply(st, store(st, c)));
        s.on("GET", "/files/images/{name}", c -> {
            Store.Upload f = st.files.get(c.pathParam("name"));
            if (f == null) throw new ApiError(404, "File not found.");
            return Reply.bytes(f.type, f.data);
        });
    }

    /** The signed-in user, who must be the one the path names. */
    static User self(Ctx c) {
        User u = c.auth();
        String p = c.pathParam("uuid");
        if (p != null && !p.equals(u.uuid)) throw new ApiError(403, "You are not allowed to perform this action.");
        return u;
    }

    static Store.Upload store(Store st, Ctx c) {
        Map<String, StubServer.Part> parts = c.parts();
        StubServer.Part p = parts.get("imagefile");
        if (p == null && !parts.isEmpty()) p = parts.values().iterator().next();
        if (p == null || p.data == null || p.data.length == 0) throw new ApiError(400, "No file uploaded.", 1);
        String ext = "";
        if (p.filename != null && p.filename.lastIndexOf('.') > 0) ext = p.filename.substring(p.filename.lastIndexOf('.'));
        String name = "u" + st.nextId() + "_" + Store.newToken().substring(0, 8) + ext;
        String type = p.type != null && !p.type.startsWith("multipart") ? p.type : guessType(ext);
        Store.Upload up = new Store.Upload(name, type, p.data);
        st.files.put(name, up);
        return up;
    }

    static String guessType(String ext) {
        switch (ext.toLowerCase()) {
            case ".png": return "image/png";
            case ".gif": return "image/gif";
            case ".mp4": return "video/mp4";
            case ".pdf": return "application/pdf";
            default: return "image/jpeg";
        }
    }

    static Reply uploadReply(Store st, Store.Upload up) {
        return Reply.ok(Json.object("imageName", up.name, "imagePath", st.fileUrl(up.name), "href", st.fileUrl(up.name)));
    }

    // ------------------------------------------------------------------ sign-up and log-in

    static User newUser(Store st, JsonNode info) {
        User u = new User();
        u.uuid = Store.newToken();
        u.userId = st.nextId();
        u.token = Store.newToken();
        u.created = Json.now();
        u.lastLogin = u.created;
        copy(info, u.acc);
        u.acc.remove("password");
        u.acc.remove("uuid");
        st.users.put(u.uuid, u);
        String ref = Json.text(info, "referrer");
        if (!ref.isEmpty()) {
            for (User r : st.users.values()) {
                if (!r.deleted && r != u && ref.equalsIgnoreCase("RC" + r.userId)) {
                    r.credits += 5;
                    u.credits += 5;
                }
            }
        }
        return u;
    }

    /** Copies the sent fields, leaving out empty values and the ones the server owns. */
    static void copy(JsonNode from, ObjectNode to) {
        for (Iterator<Map.Entry<String, JsonNode>> it = from.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> e = it.next();
            boolean prot = false;
            for (String p : PROTECTED) if (p.equals(e.getKey())) prot = true;
            if (prot || e.getValue().isNull()) continue;
            to.set(e.getKey(), e.getValue());
        }
    }

    static Reply signUp(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        String email = Json.text(info, "email").trim();
        String password = Json.text(info, "password");
        String username = Json.text(info, "username").trim();
        if (email.isEmpty() || !email.contains("@")) throw new ApiError(400, "Please enter a valid email address.", 1);
        if (password.length() < 6) throw new ApiError(400, "The password must have at least 6 characters.", 3);
        if (username.isEmpty()) throw new ApiError(400, "Please enter your name.", 4);
        if (st.userByEmail(email) != null) throw new ApiError(409, "This email is already registered. Did you forget your password?", 2);
        User u = newUser(st, info);
        u.password = password;
        u.acc.put("email", email);
        u.acc.put("username", username);
        return Reply.created(Json.object("accountInfo", st.accountView(u, true)));
    }

    static void touchLogin(User u, JsonNode info) {
        for (String k : new String[]{"pushId", "vendor", "osVersion", "platform", "model", "screenWidth", "screenHeight",
                "appVersion", "deviceId", "deviceLanguage", "latitude", "longitude"}) {
            if (Json.has(info, k)) u.acc.set(k, info.get(k));
        }
        u.lastLogin = Json.now();
        if (u.token == null) u.token = Store.newToken();
    }

    static Reply loginEmail(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        User u = st.userByEmail(Json.text(info, "email").trim());
        if (u == null) throw new ApiError(404, "This email is not registered yet. Would you like to sign up?", 2);
        if (u.password == null) throw new ApiError(401, "This account signs in with Facebook or Google. Please sign up with a password first.", 3);
        if (!u.password.equals(Json.text(info, "password"))) throw new ApiError(401, "Incorrect password.", 1);
        touchLogin(u, info);
        return Reply.ok(Json.object("accountInfo", st.accountView(u, true)));
    }

    static Reply loginMobile(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        User u = null;
        String num = Json.text(info, "mobileNum").trim();
        if (!num.isEmpty()) {
            for (User x : st.users.values()) {
                if (!x.deleted && num.equals(Json.text(x.acc, "mobileNum"))
                        && Json.text(info, "mobileCountryId").equals(Json.text(x.acc, "mobileCountryId"))) u = x;
            }
        }
        if (u == null) u = st.userByEmail(Json.text(info, "email").trim());
        if (u == null) throw new ApiError(404, "This phone number is not registered yet.", 2);
        if (u.password == null || !u.password.equals(Json.text(info, "password"))) throw new ApiError(401, "Incorrect password.", 1);
        touchLogin(u, info);
        return Reply.ok(Json.object("accountInfo", st.accountView(u, true)));
    }

    static Reply loginFacebook(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        String fbId = Json.text(info, "fbId");
        if (fbId.isEmpty()) throw new ApiError(400, "Facebook sign-in failed.", 1);
        User u = st.userBy("fbId", fbId);
        if ("1".equals(c.query("forcetransfer", ""))) {
            // "Yes, transfer": the link moves to the account last signed in on the sending device
            // (known by its device id, or by its push token when the device id is not given)
            String key = Json.text(info, "deviceId").isEmpty() ? "pushId" : "deviceId";
            String device = Json.text(info, key);
            User to = null;
            for (User x : st.users.values()) {
                if (!x.deleted && !device.isEmpty() && device.equals(Json.text(x.acc, key))
                        && (to == null || x.lastLogin.compareTo(to.lastLogin) >= 0)) to = x;
            }
            if (to == null) throw new ApiError(404, "Please sign in again.", 1);
            if (u != null && u != to) {
                for (String k : new String[]{"fbId", "fbEmail", "fbFirstName", "fbLastName", "fbName", "fbGender", "fbLink",
                        "fbLocale", "fbTimezone", "fbVerified", "fbUpdateTime"}) u.acc.remove(k);
                u.acc.put("facebookVerified", 0);
            }
            u = to;
        }
        String fbEmail = Json.text(info, "fbEmail");
        if (u == null && !fbEmail.isEmpty()) u = st.userByEmail(fbEmail);
        boolean created = false;
        if (u == null) {
            u = newUser(st, info);
            u.acc.put("email", fbEmail);
            u.acc.put("username", Json.text(info, "fbName").isEmpty() ? "Facebook user" : Json.text(info, "fbName"));
            created = true;
        }
        for (String k : new String[]{"fbId", "fbEmail", "fbFirstName", "fbLastName", "fbName", "fbGender", "fbLink",
                "fbLocale", "fbTimezone", "fbVerified"}) {
            u.acc.put(k, Json.text(info, k));
        }
        u.acc.put("fbUpdateTime", Json.now());
        u.acc.put("facebookVerified", 1);
        if (!created) touchLogin(u, info);
        return Reply.ok(Json.object("accountInfo", st.accountView(u, true)));
    }

    static Reply loginGoogle(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        String gpId = Json.text(info, "gpId");
        if (gpId.isEmpty()) throw new ApiError(400, "Google sign-in failed.", 1);
        User owner = st.userBy("gpId", gpId);
        if (c.header("Authorization") != null) {
            // verifyGPlus: link Google to the signed-in account
            User u = c.auth();
            if (owner != null && owner != u) throw new ApiError(409, "This Google account is linked to another user.", 1);
            linkGoogle(u, info);
            return Reply.ok(Json.object("accountInfo", st.accountView(u, false)));
        }
        User u = owner;
        String gpEmail = Json.text(info, "gpEmail");
        if (u == null && !gpEmail.isEmpty()) u = st.userByEmail(gpEmail);
        if (u == null) {
            u = newUser(st, info);
            u.acc.put("email", gpEmail);
            u.acc.put("username", Json.text(info, "gpName").isEmpty() ? "Google user" : Json.text(info, "gpName"));
            if (!Json.text(info, "gpAvatar").isEmpty()) u.acc.put("avatarImage", Json.text(info, "gpAvatar"));
        } else {
            touchLogin(u, info);
        }
        linkGoogle(u, info);
        return Reply.ok(Json.object("accountInfo", st.accountView(u, true)));
    }

    static void linkGoogle(User u, JsonNode info) {
        for (String k : new String[]{"gpId", "gpEmail", "gpAvatar", "gpName", "gpLink"}) u.acc.put(k, Json.text(info, k));
        u.acc.put("googleVerified", 1);
    }

    static Reply checkMobile(Store st, Ctx c) {
        String cc = c.query("mobilecountryid", "");
        String num = c.query("mobilenum", "");
        User found = null;
        for (User x : st.users.values()) {
            if (!x.deleted && !num.isEmpty() && num.equals(Json.text(x.acc, "mobileNum")) && cc.equals(Json.text(x.acc, "mobileCountryId"))) found = x;
        }
        return Reply.ok(Json.object("mobileNumInfo", Json.object("mobileCountryId", cc, "mobileNum", num, "registered", found == null ? 0 : 1,
                "email", found == null ? "" : Json.text(found.acc, "email"))));
    }

    static Reply passwordRequest(Store st, Ctx c) {
        JsonNode info = c.body("accountInfo");
        User u;
        if (c.header("Authorization") != null) {
            u = c.auth();
        } else {
            u = st.userByEmail(Json.text(info, "email").trim());
            if (u == null && !Json.text(info, "mobileNum").isEmpty()) {
                for (User x : st.users.values()) {
                    if (!x.deleted && Json.text(info, "mobileNum").equals(Json.text(x.acc, "mobileNum"))) u = x;
                }
            }
            if (u == null) throw new ApiError(404, "We could not find an account with these details.", 2);
        }
        u.acc.put("passwordResetRequested", Json.now());
        return Reply.none();
    }

    // ------------------------------------------------------------------ profile

    static Reply edit(Store st, Ctx c) {
        User u = c.auth();
        String target = c.pathParam("uuid");
        JsonNode info = c.body("accountInfo");
        if (!target.equals(u.uuid)) {
            // putFollowUpAngel: a support agent flags another user's thread for follow-up
            User other = st.user(target);
            other.followUp = Json.integer(info, "followUp", other.followUp);
            return Reply.ok(Json.object("accountInfo", st.accountView(other, false)));
        }
        String email = Json.text(info, "email", null);
        if (email != null && !email.trim().isEmpty()) {
            User other = st.userByEmail(email.trim());
            if (other != null && other != u) throw new ApiError(409, "This email is already registered.", 2);
        }
        String fbId = Json.text(info, "fbId", null);
        if (fbId != null && !fbId.isEmpty()) {
            User other = st.userBy("fbId", fbId);
            if (other != null && other != u) throw new ApiError(409, "This Facebook account is linked to another user.", 1);
        }
        String oldEmail = Json.text(u.acc, "email");
        String oldNum = Json.text(u.acc, "mobileNum");
        copy(info, u.acc);
        if (email != null && !email.equalsIgnoreCase(oldEmail)) u.acc.put("emailVerified", 0);
        if (Json.has(info, "mobileNum") && !Json.text(info, "mobileNum").equals(oldNum)) u.acc.put("mobileVerified", 0);
        if (fbId != null && !fbId.isEmpty()) {
            u.acc.put("facebookVerified", 1);
            u.acc.put("fbUpdateTime", Json.now());
        }
        if (Json.has(info, "followUp")) u.followUp = Json.integer(info, "followUp", 0);
        return Reply.ok(Json.object("accountInfo", st.accountView(u, false)));
    }

    static Reply deactivate(Store st, Ctx c) {
        User u = self(c);
        u.deleted = true;
        u.token = null;
        for (Store.Listing l : st.listingsOf(u.uuid)) l.deleted = true;
        for (Store.Req r : st.requests.values()) {
            if (r.owner.equals(u.uuid)) {
                r.cancelled = true;
                r.status = 0;
            }
        }
        return Reply.ok(Json.object("accountInfo", Json.object("id", u.uuid, "isActive", 0)));
    }

    static Reply requestSms(Store st, Ctx c) {
        User u = self(c);
        JsonNode info = c.body("accountInfo");
        String num = Json.text(info, "mobileNum").trim();
        if (num.isEmpty()) throw new ApiError(400, "Please enter your phone number.", 1);
        for (User x : st.users.values()) {
            if (x != u && !x.deleted && Json.integer(x.acc, "mobileVerified", 0) == 1 && num.equals(Json.text(x.acc, "mobileNum"))
                    && Json.text(info, "mobileCountryId").equals(Json.text(x.acc, "mobileCountryId"))) {
                throw new ApiError(409, "This phone number is already verified by another user.", 2);
            }
        }
        u.acc.put("mobileNum", num);
        if (Json.has(info, "mobileCountryId")) u.acc.set("mobileCountryId", info.get("mobileCountryId"));
        u.acc.put("mobileVerified", 0);
        u.acc.put("smsCode", String.format("%04d", RANDOM.nextInt(10000)));
        return Reply.none();
    }

    static Reply verifySms(Store st, Ctx c) {
        User u = self(c);
        String code = Json.text(u.acc, "smsCode");
        if (code.isEmpty() || !code.equals(c.pathParam("code"))) throw new ApiError(400, "The verification code is not correct.", 1);
        u.acc.remove("smsCode");
        u.acc.put("mobileVerified", 1);
        return Reply.none();
    }

    static Reply verifyEmail(Store st, Ctx c) {
        User u = self(c);
        String email = Json.text(c.body("accountInfo"), "email").trim();
        if (email.isEmpty() || !email.contains("@")) throw new ApiError(400, "Please enter a valid email address.", 1);
        User other = st.userByEmail(email);
        if (other != null && other != u) throw new ApiError(409, "This email is already registered.", 2);
        u.acc.put("email", email);
        // The mail is sent: the address is pending (2) until its link is followed
        // (StubServer.confirmEmail plays that click).
        u.acc.put("emailVerified", 2);
        u.acc.put("emailToConfirm", email);
        return Reply.none();
    }

    static Reply resume(Store st, Ctx c) {
        User u = self(c);
        int jobs = Store.filter(st.resps.values(), x -> x.provider.equals(u.uuid) && !x.archivedByProvider).size();
        int reqs = Store.filter(st.requests.values(), r -> r.owner.equals(u.uuid) && !r.archived && !r.cancelled).size();
        int unreadJobs = 0, unreadReqs = 0;
        for (Store.Resp x : st.resps.values()) {
            if (x.provider.equals(u.uuid)) unreadJobs += st.unreadFor(x, u.uuid);
            Store.Req r = st.requests.get(x.requestId);
            if (r != null && r.owner.equals(u.uuid)) unreadReqs += st.unreadFor(x, u.uuid);
        }
        int unreadNotif = Store.filter(st.notifications.values(), n -> n.user.equals(u.uuid) && n.read == 0).size();
        int pets = Store.filter(st.pets.values(), p -> p.owner.equals(u.uuid)).size();
        ObjectNode info = Json.object("href", st.url() + "/v5/users/" + u.uuid + "/onresume",
                "remainingBiz", Math.max(0, 10 - st.listingsOf(u.uuid).size()),
                "remainingRequest", Math.max(0, 20 - reqs),
                "maxLocation", 3,
                "maxPhoto", 10,
                "avatarImage", st.avatar(u),
                "username", Json.text(u.acc, "username"),
                "unreadCount", unreadJobs + unreadReqs,
                "jobsCount", jobs,
                "requestsCount", reqs,
                "unreadJobsMessage", unreadJobs,
                "unreadRequestsMessage", unreadReqs,
                "unreadSupportMessage", st.unreadSupport(u.uuid),
                "appVersion", Json.text(u.acc, "appVersion"),
                "hasVerifiedReview", Store.filter(st.reviewsOfProvider(u.uuid), r -> r.verified == 1).isEmpty() ? 0 : 1,
                "jobBlock", 0,
                "unreadNotifications", unreadNotif,
                "cacheVersion", 1,
                "pushId", Json.text(u.acc, "pushId"),
                "personalItemsCount", pets,
                "language", Json.text(u.acc, "language", "en"));
        return Reply.ok(Json.object("resumeInfo", info));
    }

    static Reply shareAndEarn(Store st, Ctx c) {
        User u = self(c);
        String code = "RC" + u.userId;
        return Reply.ok(Json.object("accountInfo", Json.object("promoCode", code,
                "promoDescription", "Friends who sign up with your code get 5 credits, and so do you.",
                "credit", String.valueOf(u.credits),
                "shareTitle", "Pet care you can trust",
                "shareDescription", "Sign up with my code " + code + " and get 5 credits.",
                "shareUrl", st.url() + "/invite/" + code)));
    }
}
