/*
 * Stand-in for the app's REST server (part of server.StubServer): money. Payout methods, wallet
 * balance and account statement (credited when a paid job is completed), redeem requests, payment
 * history, promo codes, and the payment starts (PayPal express checkout, boost, credits, RapidPro,
 * booking payment reports). No payment provider can be reached here, so every payment stays
 * unpaid until a test calls StubServer.markPaid(...) with the job id or the payment's token.
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.StubServer.ApiError;
import server.StubServer.Ctx;
import server.StubServer.Reply;
import server.Store.Ledger;
import server.Store.Payment;
import server.Store.Payout;
import server.Store.Resp;
import server.Store.User;

final class Payments {

    private Payments() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.on("GET", "/v5/users/{uuid}/balance", c -> {
            User u = Accounts.self(c);
            int cur = currency(st, u);
            double pending = 0;
            for (Ledger e : st.ledger.values()) if (e.user.equals(u.uuid) && e.status == 0) pending += e.debit;
            return Reply.ok(Json.object("balanceInfo", Json.object("href", st.url() + "/v5/users/" + u.uuid + "/balance",
                    "balance", String.valueOf(Requests.round(st.balance(u.uuid))), "currencyId", cur,
                    "currencyCode", st.currencyCode(cur), "pendingRedeem", String.valueOf(Requests.round(pending)),
                    "credits", u.credits)));
        });
        s.on("GET", "/v5/users/{uuid}/accountstatement", c -> {
            User u = Accounts.self(c);
            List<Ledger> all = Store.filter(st.ledger.values(), e -> e.user.equals(u.uuid));
            if (all.isEmpty()) return Reply.none();
            java.util.Collections.reverse(all);
            int per = c.queryInt("per_page", 10);
            ArrayNode items = Json.array();
            double payout = 0;
            for (Ledger e : all) payout += e.debit;
            for (Ledger e : Store.page(all, c.queryInt("page", 1), per)) {
                // the app's statement shows "credit" as money out (red, "-") and "debit" as money in, "0" for none;
                // its status 1 is "Pending": a redeem still waiting (status 0 here), 0 a settled entry
                items.add(Json.object("credit", e.debit > 0 ? String.valueOf(e.debit) : "0", "debit", e.credit > 0 ? String.valueOf(e.credit) : "0",
                        "currencyId", String.valueOf(e.currencyId), "note", e.note, "status", e.status == 0 ? 1 : 0, "createdTime", e.created));
            }
            return Reply.ok(Json.object("accountStatementInfo", Json.object("href", st.url() + c.path,
                    "balance", String.valueOf(Requests.round(st.balance(u.uuid))), "totalPayout", String.valueOf(Requests.round(payout)),
                    "currencyId", currency(st, u), "items", items))).pages(Store.pageCount(all.size(), per));
        });
        s.on("GET", "/v5/users/{uuid}/paymenthistory", c -> {
            User u = Accounts.self(c);
            ArrayNode items = Json.array();
            for (Payment p : st.payments.values()) {
                if (p.respId == 0) continue;
                Resp x = st.resps.get(p.respId);
                Store.Req r = st.requests.get(x.requestId);
                if (!p.user.equals(u.uuid) && !x.provider.equals(u.uuid)) continue;
                items.add(Json.object("paymentInfo", paymentView(st, p), "requestInfo", st.requestBase(r)));
            }
            if (items.size() == 0) return Reply.none();
            return Reply.ok(Json.object("paymentHistoryInfo", Json.object("items", items)));
        });

        // payout methods
        s.on("GET", "/v5/users/{uuid}/payout", c -> {
            User u = Accounts.self(c);
            if (payouts(st, u).isEmpty()) return Reply.none();
            return Reply.ok(Json.object("payoutInfo", payoutInfo(st, u)));
        });
        s.on("POST", "/v5/users/{uuid}/payout", c -> addPayout(st, c));
        s.on("POST", "/v5/users/{uuid}/payoutinfo", c -> addPayout(st, c));
        s.on("PUT", "/v5/users/{uuid}/payout/{payout_id}", c -> {
            User u = Accounts.self(c);
            Payout p = payout(st, u, c.pathInt("payout_id"));
            JsonNode info = c.body("payoutInfo");
            p.methodId = Json.integer(info, "paymentMethodId", p.methodId);
            if (Json.has(info, "paymentAccountInfo")) p.accountInfo = text(info.get("paymentAccountInfo"));
            return Reply.ok(Json.object("payoutInfo", payoutInfo(st, u)));
        });
        s.on("DELETE", "/v5/users/{uuid}/payout/{payout_id}", c -> {
            User u = Accounts.self(c);
            Payout p = payout(st, u, c.pathInt("payout_id"));
            st.payouts.remove(p.id);
            // the app takes only a 200 (with the methods left, maybe none) as deleted
            return Reply.ok(Json.object("payoutInfo", payoutInfo(st, u)));
        });
        s.on("POST", "/v5/users/{uuid}/redeem", c -> redeem(st, c));

        // promo codes
        s.on("GET", "/v5/users/{uuid}/promocodes", c -> {
            User u = Accounts.self(c);
            ArrayNode items = Json.array();
            for (String code : u.usedPromos) {
                ObjectNode p = st.promoCodes.get(code);
                if (p != null) items.add(p.deepCopy());
            }
            if (items.size() == 0) return Reply.none();
            return Reply.ok(Json.object("promoCodeInfo", Json.object("items", items)));
        });
        s.on("POST", "/v5/users/{uuid}/promocodes", c -> {
            User u = Accounts.self(c);
            String code = Json.text(c.body("promoCodeInfo"), "promoCodeRef").trim().toUpperCase();
            if (code.startsWith("RC")) {
                for (User r : st.users.values()) {
                    if (!r.deleted && r != u && code.equals("RC" + r.userId)) {
                        if (!u.usedPromos.add(code)) throw new ApiError(400, "You have already used this code.", 2);
                        r.credits += 5;
                        u.credits += 5;
                        return Reply.ok(Json.object("promoCodeInfo", Json.object("items", Json.array(Json.object("referenceCode", code, "name", "Referral credits",
                                "type", "credits", "discountValue", "5", "discountPercent", 0, "minSpend", "0", "currencyId", "0",
                                "expiryDate", "", "applicableServices", "all", "image", "")))));
                    }
                }
            }
            ObjectNode p = st.promoCodes.get(code);
            if (p == null) throw new ApiError(404, "This promo code is not valid.", 1);
            u.usedPromos.add(code);
            return Reply.ok(Json.object("promoCodeInfo", Json.object("items", Json.array(p.deepCopy()))));
        });
        s.on("POST", "/v5/users/{uuid}/requests/{request_id}/responses/{responses_id}/promocodes", c -> {
            User u = c.auth();
            Resp x = ownerResp(st, c, u);
            String code = Json.text(c.body("promoCodeInfo"), "promoCodeRef").trim().toUpperCase();
            ObjectNode p = st.promoCodes.get(code);
            if (p == null) throw new ApiError(404, "This promo code is not valid.", 1);
            if (x.paymentStatus == 1) throw new ApiError(400, "This booking is already paid.", 2);
            double sub = Requests.subtotal(st, x);
            if (sub < Json.number(p, "minSpend", 0)) throw new ApiError(400, "The minimum spend for this code is " + Json.text(p, "minSpend") + ".", 3);
            x.promoCode = code;
            x.promoDiscount = "percent".equals(Json.text(p, "type")) ? Requests.round(sub * Json.number(p, "discountPercent", 0) / 100.0)
                    : Math.min(sub, Json.number(p, "discountValue", 0));
            u.usedPromos.add(code);
            return Reply.ok(Json.object("promoCodeInfo", p.deepCopy(), "priceInfo", Requests.priceInfo(st, x)));
        });
        s.on("DELETE", "/v5/users/{uuid}/requests/{request_id}/responses/{responses_id}/promocodes/{promocode_ref}", c -> {
            User u = c.auth();
            Resp x = ownerResp(st, c, u);
            if (x.promoCode == null || !x.promoCode.equalsIgnoreCase(c.pathParam("promocode_ref"))) throw new ApiError(404, "This promo code is not applied.", 1);
            x.promoCode = null;
            x.promoDiscount = 0;
            return Reply.ok(Json.object("priceInfo", Requests.priceInfo(st, x)));
        });

        // payment starts and reports
        s.on("GET", "/v5/users/{uuid}/expresscheckout", c -> {
            User u = Accounts.self(c);
            // a package (product_id) is a RapidPro product, which a confirmed payment starts
            String product = c.query("product_id");
            Payment p = newPayment(st, u, 2, c.queryInt("rsl_id", 0), Json.number(Json.object("v", c.query("price", "0")), "v", 0),
                    product == null ? "expresscheckout" : "rapidpro:" + product);
            return Reply.ok(Json.object("expressCheckoutInfo", ec(st, p)));
        });
        s.on("GET", "/v5/users/{uuid}/ec-details/{EC_TOKEN}", c -> {
            User u = Accounts.self(c);
            Payment p = byToken(st, c.pathParam("EC_TOKEN"));
            if (p == null || !p.user.equals(u.uuid)) throw new ApiError(404, "Checkout not found.");
            return Reply.ok(Json.object("expressCheckoutInfo", ec(st, p)));
        });
        s.on("GET", "/paypal/checkout", c -> {
            Payment p = byToken(st, c.query("token", ""));
            String html = "<html><body><h3>Checkout " + (p == null ? "unknown" : p.transactionId) + "</h3><p>"
                    + (p == null ? "Not found" : p.status == 1 ? "Paid" : "Waiting for payment") + "</p></body></html>";
            return Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.on("GET", "/v5/payments/boost/initiate", c -> {
            User u = c.auth();
            Payment p = newPayment(st, u, 6, c.queryInt("rsl_id", 0), Json.number(Json.object("v", c.query("amount", "0")), "v", 0), "boost");
            return Reply.ok(Json.object("transactionToken", p.transactionId, "checkoutURI", st.url() + "/paypal/checkout?token=" + p.transactionId,
                    "base64ImageQRCode", "", "deepLinkUrl", c.query("redirectDeepLink", ""), "paymentId", p.paymentId));
        });
        s.on("GET", "/v5/payments/boost/{transactionToken_from_step_2}/status", c -> {
            User u = c.auth();
            Payment p = byToken(st, c.pathParam("transactionToken_from_step_2"));
            if (p == null || !p.user.equals(u.uuid)) throw new ApiError(404, "Payment not found.");
            return Reply.ok(Json.object("success", p.status == 1, "paymentId", p.paymentId));
        });
        s.on("PUT", "/v5/users/{uuid}/tasks/{job_id}/payment", c -> {
            User u = c.auth();
            Resp x = Requests.ownerRespById(st, u, c.pathInt("job_id"));
            JsonNode info = c.body("taskPaymentInfo");
            Payment p = byToken(st, Json.text(info, "paymentId"));
            if (p == null) p = byToken(st, Json.text(info, "transactionId"));
            if (p == null) {
                p = newPayment(st, u, Json.integer(info, "paymentMethod", 2), x.id, Json.number(info, "amount", Requests.total(st, x)), "booking");
                if (!Json.text(info, "transactionId").isEmpty()) p.transactionId = Json.text(info, "transactionId");
            }
            p.respId = x.id;
            p.countryId = Json.integer(info, "countryId", 0);
            return Reply.ok(Json.object("taskPaymentInfo", paymentView(st, p)));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{response_id}/paymentfromwallet", c -> {
            User u = c.auth();
            Resp x = Requests.ownerRespById(st, u, c.pathInt("response_id"));
            if (x.paymentStatus == 1) throw new ApiError(400, "This booking is already paid.", 2);
            double total = Requests.total(st, x);
            if (st.balance(u.uuid) < total) throw new ApiError(400, "Your balance is not enough for this booking.", 4);
            st.addLedger(u.uuid, 0, total, x.offerCurrency, "Payment for " + st.jobRef(x));
            Payment p = newPayment(st, u, 5, x.id, total, "wallet");
            p.status = 1;
            Requests.hire(st, x);
            x.bookStatus = 1;
            x.paymentStatus = 1;
            st.notify(x.provider, 4, "Booking paid", "The booking " + st.jobRef(x) + " has been paid.", String.valueOf(x.id));
            return Reply.ok(Json.object("status", "success", "taskPaymentInfo", paymentView(st, p)));
        });
        s.on("GET", "/v5/products/rapidpro", c -> {
            User u = c.auth();
            ArrayNode items = Json.array();
            int country = st.countryInfo(c.query("country", st.country)).path("id").asInt();
            for (JsonNode p : st.catalog.path("rapidpro")) {
                items.add(Json.object("id", p.path("id").asInt(), "name", p.path("name").asText(), "description", p.path("description").asText(),
                        "price", p.path("price").asDouble(), "countryId", country,
                        "purchased", paidFor(st, u, p.path("id").asInt()) ? 1 : 0));
            }
            return Reply.ok(Json.object("rapidproInfo", Json.object("currentRapidproExpiry", u.rapidproExpiry, "items", items)));
        });
        s.on("GET", "/v5/products/credits", c -> {
            User u = c.auth();
            ArrayNode items = Json.array();
            for (JsonNode p : st.catalog.path("credits")) items.add(p.deepCopy());
            return Reply.ok(Json.object("creditsInfo", Json.object("credits", u.credits, "items", items)));
        });
        s.on("POST", "/v5/users/{uuid}/payments/credits", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("creditPaymentInfo");
            Payment p = newPayment(st, u, Json.integer(info, "paymentMethod", 2), 0, Json.number(info, "amount", 0), "credits:" + Json.integer(info, "productId", 0));
            if (!Json.text(info, "transactionId").isEmpty()) p.transactionId = Json.text(info, "transactionId");
            return Reply.created(Json.object("creditPaymentInfo", paymentView(st, p)));
        });
        s.on("PUT", "/v5/users/{uuid}/payments/rapidpro", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("rapidproPaymentInfo");
            Payment p = byToken(st, Json.text(info, "paymentId"));
            if (p == null) {
                p = newPayment(st, u, Json.integer(info, "paymentMethod", 2), 0, Json.number(info, "amount", 0), "rapidpro:" + Json.integer(info, "productId", 0));
                if (!Json.text(info, "transactionId").isEmpty()) p.transactionId = Json.text(info, "transactionId");
            }
            return Reply.ok(Json.object("rapidproPaymentInfo", paymentView(st, p)));
        });
        s.on("POST", "/v3/mail/jobhirereport", c -> report(st, c, "jobhire"));
        s.on("POST", "/v3/mail/premiumreport", c -> report(st, c, "premium"));
    }

    static int currency(Store st, User u) {
        return Json.integer(u.acc, "preferredCurrency", st.currencyOf(Json.integer(u.acc, "mobileCountryId", 0)));
    }

    static String text(JsonNode v) {
        return v == null || v.isNull() ? "" : v.isTextual() ? v.asText() : v.toString();
    }

    static List<Payout> payouts(Store st, User u) {
        return Store.filter(st.payouts.values(), p -> p.user.equals(u.uuid));
    }

    static ObjectNode payoutInfo(Store st, User u) {
        ArrayNode items = Json.array();
        for (Payout p : payouts(st, u)) items.add(Json.object("id", String.valueOf(p.id), "paymentMethodId", p.methodId, "paymentAccountInfo", p.accountInfo));
        return Json.object("href", st.url() + "/v5/users/" + u.uuid + "/payout", "items", items);
    }

    static Payout payout(Store st, User u, int id) {
        Payout p = st.payouts.get(id);
        if (p == null || !p.user.equals(u.uuid)) throw new ApiError(404, "Payout method not found.");
        return p;
    }

    static Reply addPayout(Store st, Ctx c) {
        User u = Accounts.self(c);
        JsonNode info = c.body("payoutInfo");
        String account = text(info.get("paymentAccountInfo"));
        if (account.isEmpty()) throw new ApiError(400, "Please enter the payout account.", 1);
        Payout p = new Payout();
        p.id = st.nextId();
        p.user = u.uuid;
        p.methodId = Json.integer(info, "paymentMethodId", 1);
        p.accountInfo = account;
        st.payouts.put(p.id, p);
        return Reply.created(Json.object("payoutInfo", payoutInfo(st, u)));
    }

    static Reply redeem(Store st, Ctx c) {
        User u = Accounts.self(c);
        JsonNode info = c.body("redeemInfo");
        double amount = Json.number(info, "amount", 0);
        if (amount <= 0) throw new ApiError(400, "Please enter an amount.", 1);
        payout(st, u, Json.integer(info, "payoutInfoId", -1));
        boolean override = "1".equals(c.query("override"));
        List<Ledger> pending = Store.filter(st.ledger.values(), e -> e.user.equals(u.uuid) && e.status == 0 && e.debit > 0);
        if (!pending.isEmpty() && !override) throw new ApiError(400, "You already have a redeem request in progress. Replace it?", 5);
        for (Ledger e : pending) st.ledger.remove(e.id);
        if (amount > st.balance(u.uuid)) throw new ApiError(400, "The amount is more than your balance.", 4);
        Ledger e = new Ledger();
        e.id = st.nextId();
        e.user = u.uuid;
        e.debit = amount;
        e.currencyId = Json.integer(info, "currencyId", currency(st, u));
        e.note = "Redeem to payout method " + Json.text(info, "payoutInfoId");
        e.status = 0;
        e.created = Json.now();
        st.ledger.put(e.id, e);
        return Reply.ok(Json.object("redeemInfo", Json.object("id", e.id, "amount", amount, "currencyId", e.currencyId, "status", 0)));
    }

    static Resp ownerResp(Store st, Ctx c, User u) {
        Store.Req r = st.request(c.pathInt("request_id"));
        Resp x = st.resp(c.pathInt("responses_id"));
        if (x.requestId != r.id || !r.owner.equals(u.uuid)) throw new ApiError(404, "Response not found.");
        return x;
    }

    static Payment newPayment(Store st, User u, int method, int respId, double amount, String kind) {
        Payment p = new Payment();
        p.id = st.nextId();
        p.user = u.uuid;
        p.respId = st.resps.containsKey(respId) ? respId : 0;
        p.method = method;
        p.transactionId = "EC-" + Store.newToken().substring(0, 17).toUpperCase();
        p.paymentId = "PAYID-" + p.id;
        p.amount = amount;
        p.status = 0;
        p.kind = kind;
        p.created = Json.now();
        st.payments.put(p.id, p);
        return p;
    }

    static Payment byToken(Store st, String token) {
        if (token == null || token.isEmpty()) return null;
        for (Payment p : st.payments.values()) {
            if (token.equals(p.transactionId) || token.equals(p.paymentId)) return p;
        }
        return null;
    }

    static boolean paidFor(Store st, User u, int productId) {
        for (Payment p : st.payments.values()) {
            if (p.user.equals(u.uuid) && p.status == 1 && ("rapidpro:" + productId).equals(p.kind)) return true;
        }
        return false;
    }

    static ObjectNode paymentView(Store st, Payment p) {
        Resp x = st.resps.get(p.respId);
        return Json.object("id", p.id, "paymentMethod", p.method, "transactionId", p.transactionId, "paymentId", p.paymentId,
                "amount", (int) Math.round(p.amount), "paymentStatus", p.status, "countryId", p.countryId,
                "paymentAmount", String.valueOf(Requests.round(p.amount)),
                "paymentCurrency", String.valueOf(x != null ? x.offerCurrency : st.currencyOf(p.countryId)),
                "paymentReference", x != null ? st.jobRef(x) : p.paymentId,
                "paymentCreatedTime", p.created);
    }

    static ObjectNode ec(Store st, Payment p) {
        String now = Json.now();
        return Json.object("TOKEN", p.transactionId, "ACK", "Success", "TIMESTAMP", now, "CORRELATIONID", "C" + p.id,
                "VERSION", "124.0", "BUILD", "1",
                "PAYMENTINFO_0_TRANSACTIONID", p.status == 1 ? "TX" + p.id : "",
                "PAYMENTINFO_0_TRANSACTIONTYPE", "expresscheckout",
                "PAYMENTINFO_0_PAYMENTTYPE", "instant",
                "PAYMENTINFO_0_ORDERTIME", p.created,
                "PAYMENTINFO_0_AMT", String.valueOf(p.amount),
                "PAYMENTINFO_0_FEEAMT", "0", "PAYMENTINFO_0_TAXAMT", "0",
                "PAYMENTINFO_0_CURRENCYCODE", "USD",
                "PAYMENTINFO_0_PAYMENTSTATUS", p.status == 1 ? "Completed" : "Pending",
                "PAYMENTINFO_0_PENDINGREASON", p.status == 1 ? "None" : "unpaid",
                "PAYMENTINFO_0_REASONCODE", "None", "PAYMENTINFO_0_ERRORCODE", "0", "PAYMENTINFO_0_ACK", "Success",
                "paymentUrl", st.url() + "/paypal/checkout?token=" + p.transactionId,
                "paymentId", p.paymentId);
    }

    /**
     * Applies a payment confirmed by a test (StubServer.markPaid with its token or payment id):
     * a booking becomes booked, credits are added, RapidPro starts.
     */
    static boolean confirm(Store st, String token) {
        Payment p = byToken(st, token);
        if (p == null) return false;
        p.status = 1;
        User u = st.users.get(p.user);
        if (p.respId != 0) {
            Resp x = st.resps.get(p.respId);
            Requests.hire(st, x);
            x.bookStatus = 1;
            x.paymentStatus = 1;
            st.notify(x.provider, 4, "Booking paid", "The booking " + st.jobRef(x) + " has been paid.", String.valueOf(x.id));
        } else if (p.kind.startsWith("credits:")) {
            int id = Json.toInt(p.kind.substring(8), 0);
            for (JsonNode c : st.catalog.path("credits")) if (c.path("id").asInt() == id) u.credits += c.path("credits").asInt();
        } else if (p.kind.startsWith("rapidpro:")) {
            int id = Json.toInt(p.kind.substring(9), 0);
            for (JsonNode c : st.catalog.path("rapidpro")) {
                if (c.path("id").asInt() == id) {
                    java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
                    cal.add(java.util.Calendar.MONTH, c.path("months").asInt(1));
                    u.rapidproExpiry = Json.date(cal.getTime());
                    u.acc.put("proVerified", 1);
                }
            }
        }
        return true;
    }

    static Reply report(Store st, Ctx c, String kind) {
        User u = c.auth();
        ObjectNode r = Json.object("kind", kind, "query", Json.MAPPER.valueToTree(c.queryParams), "body", c.json(), "date", Json.now());
        u.reports.add(r);
        return Reply.ok(Json.object("reportInfo", r));
    }
}
