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
            return Reply.ok(J.o("balanceInfo", J.o("href", st.url() + "/v5/users/" + u.uuid + "/balance",
                    "balance", String.valueOf(Requests.round(st.balance(u.uuid))), "currencyId", cur,
                    "currencyCode", st.currencyCode(cur), "pendingRedeem", String.valueOf(Requests.round(pending)),
                    "credits", u.credits)));
        });
        s.on("GET", "/v5/users/{uuid}/accountstatement", c -> {
            User u = Accounts.self(c);
            List<Ledger> all = Store.filter(st.ledger.values(), e -> e.user.equals(u.uuid));
            if (all.isEmpty()) return Reply.none();
            java.util.Collections.reverse(all);
            int per = c.qi("per_page", 10);
            ArrayNode items = J.a();
            double payout = 0;
            for (Ledger e : all) payout += e.debit;
            for (Ledger e : Store.page(all, c.qi("page", 1), per)) {
                // the app's statement shows "credit" as money out (red, "-") and "debit" as money in, "0" for none;
                // its status 1 is "Pending": a redeem still waiting (status 0 here), 0 a settled entry
                items.add(J.o("credit", e.debit > 0 ? String.valueOf(e.debit) : "0", "debit", e.credit > 0 ? String.valueOf(e.credit) : "0",
                        "currencyId", String.valueOf(e.currencyId), "note", e.note, "status", e.status == 0 ? 1 : 0, "createdTime", e.created));
            }
            return Reply.ok(J.o("accountStatementInfo", J.o("href", st.url() + c.path,
                    "balance", String.valueOf(Requests.round(st.balance(u.uuid))), "totalPayout", String.valueOf(Requests.round(payout)),
                    "currencyId", currency(st, u), "items", items))).pages(Store.pageCount(all.size(), per));
        });
        s.on("GET", "/v5/users/{uuid}/paymenthistory", c -> {
            User u = Accounts.self(c);
            ArrayNode items = J.a();
            for (Payment p : st.payments.values()) {
                if (p.respId == 0) continue;
                Resp x = st.resps.get(p.respId);
                Store.Req r = st.requests.get(x.requestId);
                if (!p.user.equals(u.uuid) && !x.provider.equals(u.uuid)) continue;
                items.add(J.o("paymentInfo", paymentView(st, p), "requestInfo", st.requestBase(r)));
            }
            if (items.size() == 0) return Reply.none();
            return Reply.ok(J.o("paymentHistoryInfo", J.o("items", items)));
        });

        // payout methods
        s.on("GET", "/v5/users/{uuid}/payout", c -> {
            User u = Accounts.self(c);
            if (payouts(st, u).isEmpty()) return Reply.none();
            return Reply.ok(J.o("payoutInfo", payoutInfo(st, u)));
        });
        s.on("POST", "/v5/users/{uuid}/payout", c -> addPayout(st, c));
        s.on("POST", "/v5/users/{uuid}/payoutinfo", c -> addPayout(st, c));
        s.on("PUT", "/v5/users/{uuid}/payout/{payout_id}", c -> {
            User u = Accounts.self(c);
            Payout p = payout(st, u, c.pi("payout_id"));
            JsonNode info = c.body("payoutInfo");
            p.methodId = J.i(info, "paymentMethodId", p.methodId);
            if (J.has(info, "paymentAccountInfo")) p.accountInfo = text(info.get("paymentAccountInfo"));
            return Reply.ok(J.o("payoutInfo", payoutInfo(st, u)));
        });
        s.on("DELETE", "/v5/users/{uuid}/payout/{payout_id}", c -> {
            User u = Accounts.self(c);
            Payout p = payout(st, u, c.pi("payout_id"));
            st.payouts.remove(p.id);
            // the app takes only a 200 (with the methods left, maybe none) as deleted
            return Reply.ok(J.o("payoutInfo", payoutInfo(st, u)));
        });
        s.on("POST", "/v5/users/{uuid}/redeem", c -> redeem(st, c));

        // promo codes
        s.on("GET", "/v5/users/{uuid}/promocodes", c -> {
            User u = Accounts.self(c);
            ArrayNode items = J.a();
            for (String code : u.usedPromos) {
                ObjectNode p = st.promoCodes.get(code);
                if (p != null) items.add(p.deepCopy());
            }
            if (items.size() == 0) return Reply.none();
            return Reply.ok(J.o("promoCodeInfo", J.o("items", items)));
        });
        s.on("POST", "/v5/users/{uuid}/promocodes", c -> {
            User u = Accounts.self(c);
            String code = J.s(c.body("promoCodeInfo"), "promoCodeRef").trim().toUpperCase();
            if (code.startsWith("RC")) {
                for (User r : st.users.values()) {
                    if (!r.deleted && r != u && code.equals("RC" + r.userId)) {
                        if (!u.usedPromos.add(code)) throw new ApiError(400, "You have already used this code.", 2);
                        r.credits += 5;
                        u.credits += 5;
                        return Reply.ok(J.o("promoCodeInfo", J.o("items", J.a(J.o("referenceCode", code, "name", "Referral credits",
                                "type", "credits", "discountValue", "5", "discountPercent", 0, "minSpend", "0", "currencyId", "0",
                                "expiryDate", "", "applicableServices", "all", "image", "")))));
                    }
                }
            }
            ObjectNode p = st.promoCodes.get(code);
            if (p == null) throw new ApiError(404, "This promo code is not valid.", 1);
            u.usedPromos.add(code);
            return Reply.ok(J.o("promoCodeInfo", J.o("items", J.a(p.deepCopy()))));
        });
        s.on("POST", "/v5/users/{uuid}/requests/{request_id}/responses/{responses_id}/promocodes", c -> {
            User u = c.auth();
            Resp x = ownerResp(st, c, u);
            String code = J.s(c.body("promoCodeInfo"), "promoCodeRef").trim().toUpperCase();
            ObjectNode p = st.promoCodes.get(code);
            if (p == null) throw new ApiError(404, "This promo code is not valid.", 1);
            if (x.paymentStatus == 1) throw new ApiError(400, "This booking is already paid.", 2);
            double sub = Requests.subtotal(st, x);
            if (sub < J.d(p, "minSpend", 0)) throw new ApiError(400, "The minimum spend for this code is " + J.s(p, "minSpend") + ".", 3);
            x.promoCode = code;
            x.promoDiscount = "percent".equals(J.s(p, "type")) ? Requests.round(sub * J.d(p, "discountPercent", 0) / 100.0)
                    : Math.min(sub, J.d(p, "discountValue", 0));
            u.usedPromos.add(code);
            return Reply.ok(J.o("promoCodeInfo", p.deepCopy(), "priceInfo", Requests.priceInfo(st, x)));
        });
        s.on("DELETE", "/v5/users/{uuid}/requests/{request_id}/responses/{responses_id}/promocodes/{promocode_ref}", c -> {
            User u = c.auth();
            Resp x = ownerResp(st, c, u);
            if (x.promoCode == null || !x.promoCode.equalsIgnoreCase(c.p("promocode_ref"))) throw new ApiError(404, "This promo code is not applied.", 1);
            x.promoCode = null;
            x.promoDiscount = 0;
            return Reply.ok(J.o("priceInfo", Requests.priceInfo(st, x)));
        });

        // payment starts and reports
        s.on("GET", "/v5/users/{uuid}/expresscheckout", c -> {
            User u = Accounts.self(c);
            // a package (product_id) is a RapidPro product, which a confirmed payment starts
            String product = c.q("product_id");
            Payment p = newPayment(st, u, 2, c.qi("rsl_id", 0), J.d(J.o("v", c.q("price", "0")), "v", 0),
                    product == null ? "expresscheckout" : "rapidpro:" + product);
            return Reply.ok(J.o("expressCheckoutInfo", ec(st, p)));
        });
        s.on("GET", "/v5/users/{uuid}/ec-details/{EC_TOKEN}", c -> {
            User u = Accounts.self(c);
            Payment p = byToken(st, c.p("EC_TOKEN"));
            if (p == null || !p.user.equals(u.uuid)) throw new ApiError(404, "Checkout not found.");
            return Reply.ok(J.o("expressCheckoutInfo", ec(st, p)));
        });
        s.on("GET", "/paypal/checkout", c -> {
            Payment p = byToken(st, c.q("token", ""));
            String html = "<html><body><h3>Checkout " + (p == null ? "unknown" : p.transactionId) + "</h3><p>"
                    + (p == null ? "Not found" : p.status == 1 ? "Paid" : "Waiting for payment") + "</p></body></html>";
            return Reply.bytes("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        s.on("GET", "/v5/payments/boost/initiate", c -> {
            User u = c.auth();
            Payment p = newPayment(st, u, 6, c.qi("rsl_id", 0), J.d(J.o("v", c.q("amount", "0")), "v", 0), "boost");
            return Reply.ok(J.o("transactionToken", p.transactionId, "checkoutURI", st.url() + "/paypal/checkout?token=" + p.transactionId,
                    "base64ImageQRCode", "", "deepLinkUrl", c.q("redirectDeepLink", ""), "paymentId", p.paymentId));
        });
        s.on("GET", "/v5/payments/boost/{transactionToken_from_step_2}/status", c -> {
            User u = c.auth();
            Payment p = byToken(st, c.p("transactionToken_from_step_2"));
            if (p == null || !p.user.equals(u.uuid)) throw new ApiError(404, "Payment not found.");
            return Reply.ok(J.o("success", p.status == 1, "paymentId", p.paymentId));
        });
        s.on("PUT", "/v5/users/{uuid}/tasks/{job_id}/payment", c -> {
            User u = c.auth();
            Resp x = Requests.ownerRespById(st, u, c.pi("job_id"));
            JsonNode info = c.body("taskPaymentInfo");
            Payment p = byToken(st, J.s(info, "paymentId"));
            if (p == null) p = byToken(st, J.s(info, "transactionId"));
            if (p == null) {
                p = newPayment(st, u, J.i(info, "paymentMethod", 2), x.id, J.d(info, "amount", Requests.total(st, x)), "booking");
                if (!J.s(info, "transactionId").isEmpty()) p.transactionId = J.s(info, "transactionId");
            }
            p.respId = x.id;
            p.countryId = J.i(info, "countryId", 0);
            return Reply.ok(J.o("taskPaymentInfo", paymentView(st, p)));
        });
        s.on("GET", "/v5/users/{uuid}/tasks/{response_id}/paymentfromwallet", c -> {
            User u = c.auth();
            Resp x = Requests.ownerRespById(st, u, c.pi("response_id"));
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
            return Reply.ok(J.o("status", "success", "taskPaymentInfo", paymentView(st, p)));
        });
        s.on("GET", "/v5/products/rapidpro", c -> {
            User u = c.auth();
            ArrayNode items = J.a();
            int country = st.countryInfo(c.q("country", st.country)).path("id").asInt();
            for (JsonNode p : st.catalog.path("rapidpro")) {
                items.add(J.o("id", p.path("id").asInt(), "name", p.path("name").asText(), "description", p.path("description").asText(),
                        "price", p.path("price").asDouble(), "countryId", country,
                        "purchased", paidFor(st, u, p.path("id").asInt()) ? 1 : 0));
            }
            return Reply.ok(J.o("rapidproInfo", J.o("currentRapidproExpiry", u.rapidproExpiry, "items", items)));
        });
        s.on("GET", "/v5/products/credits", c -> {
            User u = c.auth();
            ArrayNode items = J.a();
            for (JsonNode p : st.catalog.path("credits")) items.add(p.deepCopy());
            return Reply.ok(J.o("creditsInfo", J.o("credits", u.credits, "items", items)));
        });
        s.on("POST", "/v5/users/{uuid}/payments/credits", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("creditPaymentInfo");
            Payment p = newPayment(st, u, J.i(info, "paymentMethod", 2), 0, J.d(info, "amount", 0), "credits:" + J.i(info, "productId", 0));
            if (!J.s(info, "transactionId").isEmpty()) p.transactionId = J.s(info, "transactionId");
            return Reply.created(J.o("creditPaymentInfo", paymentView(st, p)));
        });
        s.on("PUT", "/v5/users/{uuid}/payments/rapidpro", c -> {
            User u = Accounts.self(c);
            JsonNode info = c.body("rapidproPaymentInfo");
            Payment p = byToken(st, J.s(info, "paymentId"));
            if (p == null) {
                p = newPayment(st, u, J.i(info, "paymentMethod", 2), 0, J.d(info, "amount", 0), "rapidpro:" + J.i(info, "productId", 0));
                if (!J.s(info, "transactionId").isEmpty()) p.transactionId = J.s(info, "transactionId");
            }
            return Reply.ok(J.o("rapidproPaymentInfo", paymentView(st, p)));
        });
        s.on("POST", "/v3/mail/jobhirereport", c -> report(st, c, "jobhire"));
        s.on("POST", "/v3/mail/premiumreport", c -> report(st, c, "premium"));
    }

    static int currency(Store st, User u) {
        return J.i(u.acc, "preferredCurrency", st.currencyOf(J.i(u.acc, "mobileCountryId", 0)));
    }

    static String text(JsonNode v) {
        return v == null || v.isNull() ? "" : v.isTextual() ? v.asText() : v.toString();
    }

    static List<Payout> payouts(Store st, User u) {
        return Store.filter(st.payouts.values(), p -> p.user.equals(u.uuid));
    }

    static ObjectNode payoutInfo(Store st, User u) {
        ArrayNode items = J.a();
        for (Payout p : payouts(st, u)) items.add(J.o("id", String.valueOf(p.id), "paymentMethodId", p.methodId, "paymentAccountInfo", p.accountInfo));
        return J.o("href", st.url() + "/v5/users/" + u.uuid + "/payout", "items", items);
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
        p.methodId = J.i(info, "paymentMethodId", 1);
        p.accountInfo = account;
        st.payouts.put(p.id, p);
        return Reply.created(J.o("payoutInfo", payoutInfo(st, u)));
    }

    static Reply redeem(Store st, Ctx c) {
        User u = Accounts.self(c);
        JsonNode info = c.body("redeemInfo");
        double amount = J.d(info, "amount", 0);
        if (amount <= 0) throw new ApiError(400, "Please enter an amount.", 1);
        payout(st, u, J.i(info, "payoutInfoId", -1));
        boolean override = "1".equals(c.q("override"));
        List<Ledger> pending = Store.filter(st.ledger.values(), e -> e.user.equals(u.uuid) && e.status == 0 && e.debit > 0);
        if (!pending.isEmpty() && !override) throw new ApiError(400, "You already have a redeem request in progress. Replace it?", 5);
        for (Ledger e : pending) st.ledger.remove(e.id);
        if (amount > st.balance(u.uuid)) throw new ApiError(400, "The amount is more than your balance.", 4);
        Ledger e = new Ledger();
        e.id = st.nextId();
        e.user = u.uuid;
        e.debit = amount;
        e.currencyId = J.i(info, "currencyId", currency(st, u));
        e.note = "Redeem to payout method " + J.s(info, "payoutInfoId");
        e.status = 0;
        e.created = J.now();
        st.ledger.put(e.id, e);
        return Reply.ok(J.o("redeemInfo", J.o("id", e.id, "amount", amount, "currencyId", e.currencyId, "status", 0)));
    }

    static Resp ownerResp(Store st, Ctx c, User u) {
        Store.Req r = st.request(c.pi("request_id"));
        Resp x = st.resp(c.pi("responses_id"));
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
        p.created = J.now();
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
        return J.o("id", p.id, "paymentMethod", p.method, "transactionId", p.transactionId, "paymentId", p.paymentId,
                "amount", (int) Math.round(p.amount), "paymentStatus", p.status, "countryId", p.countryId,
                "paymentAmount", String.valueOf(Requests.round(p.amount)),
                "paymentCurrency", String.valueOf(x != null ? x.offerCurrency : st.currencyOf(p.countryId)),
                "paymentReference", x != null ? st.jobRef(x) : p.paymentId,
                "paymentCreatedTime", p.created);
    }

    static ObjectNode ec(Store st, Payment p) {
        String now = J.now();
        return J.o("TOKEN", p.transactionId, "ACK", "Success", "TIMESTAMP", now, "CORRELATIONID", "C" + p.id,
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
            int id = J.toInt(p.kind.substring(8), 0);
            for (JsonNode c : st.catalog.path("credits")) if (c.path("id").asInt() == id) u.credits += c.path("credits").asInt();
        } else if (p.kind.startsWith("rapidpro:")) {
            int id = J.toInt(p.kind.substring(9), 0);
            for (JsonNode c : st.catalog.path("rapidpro")) {
                if (c.path("id").asInt() == id) {
                    java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
                    cal.add(java.util.Calendar.MONTH, c.path("months").asInt(1));
                    u.rapidproExpiry = J.date(cal.getTime());
                    u.acc.put("proVerified", 1);
                }
            }
        }
        return true;
    }

    static Reply report(Store st, Ctx c, String kind) {
        User u = c.auth();
        ObjectNode r = J.o("kind", kind, "query", J.M.valueToTree(c.q), "body", c.json(), "date", J.now());
        u.reports.add(r);
        return Reply.ok(J.o("reportInfo", r));
    }
}
