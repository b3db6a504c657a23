/*
 * Stand-in for the lender's API server (behind the app's core/network/RxApiInterface): the
 * cash-rewards ("perks") routes. The merchant catalogue and each customer's earned cash back come
 * from the seed; joining perks, shop-now clicks and enquiries are kept per customer.
 */
package au.com.dravalix.stubs.lender;

import au.com.dravalix.stubs.lender.StubHttp.Call;
import au.com.dravalix.stubs.lender.StubHttp.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.time.LocalDateTime;

import static au.com.dravalix.stubs.lender.LenderServer.array;
import static au.com.dravalix.stubs.lender.LenderServer.bool;
import static au.com.dravalix.stubs.lender.LenderServer.num;
import static au.com.dravalix.stubs.lender.LenderServer.obj;
import static au.com.dravalix.stubs.lender.LenderServer.str;

/** Cash rewards: catalogue, membership, clicks and earned cash back. */
final class PerksRoutes {

    private static final String[] MERCHANT_FIELDS = {"Id", "Name", "HyphenatedString", "LogoUrl", "BackgroundImageUrl",
            "Commission", "CommissionText", "CommissionType", "Description", "IsFlatRate", "MerchantBadge",
            "MinSpendValue", "MinimumSpend", "MinimumSpendText", "RewardType", "IsVisible"};

    private final LenderServer s;

    private PerksRoutes(LenderServer server) {
        s = server;
    }

    static void register(LenderServer server) {
        new PerksRoutes(server).routes();
    }

    private JsonObject perks() {
        return s.db.getAsJsonObject("perks");
    }

    private JsonArray merchants() {
        return array(perks(), "merchants");
    }

    private JsonObject merchant(JsonObject m) {
        JsonObject out = new JsonObject();
        for (String f : MERCHANT_FIELDS) out.add(f, StubHttp.orNull(m.get(f)));
        return out;
    }

    /** One page of a list, with the paging fields the app reads. */
    private static JsonObject page(JsonArray all, String pageSize, String pageNo, String listName) {
        int size = Math.max(1, Integer.parseInt(pageSize));
        int page = Math.max(1, Integer.parseInt(pageNo));
        int pages = (all.size() + size - 1) / size;
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
        JsonArray numbers = new JsonArray();
        for (int i = 1; i <= pages; i++) numbers.add(i);
        JsonObject info = obj("CurrentPage", page, "NextPage", Math.min(page + 1, pages), "PageSize", size,
                "Pages", numbers, "PreviousPage", Math.max(1, page - 1), "ShowFirst", page > 1,
                "ShowLast", page < pages, "ShowNext", page < pages, "ShowPrevious", page > 1,
                "TotalItemsCount", all.size(), "TotalPages", pages);
        return obj(listName, items, "Page", info);
    }

    private JsonArray where(String flag) {
        JsonArray out = new JsonArray();
        for (JsonElement e : merchants()) if (bool(e.getAsJsonObject(), flag)) out.add(merchant(e.getAsJsonObject()));
        return out;
    }

    /** Every offer of every merchant, with its merchant's logo. */
    private JsonArray offers(boolean increasedOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : merchants()) {
            JsonObject m = e.getAsJsonObject();
            for (JsonElement o : array(m, "Offers")) {
                JsonObject offer = o.getAsJsonObject().deepCopy();
                if (increasedOnly && !bool(offer, "IsCashbackIncreased")) continue;
                offer.add("MerchantId", m.get("Id"));
                offer.add("MerchantLogoUrl", m.get("LogoUrl"));
                offer.add("HyphenatedString", m.get("HyphenatedString"));
                out.add(offer);
            }
        }
        return out;
    }

    private JsonObject byId(String id) {
        for (JsonElement e : merchants()) {
            if (String.valueOf((int) num(e.getAsJsonObject(), "Id")).equals(id)) return e.getAsJsonObject();
        }
        throw new Status(404, "No merchant " + id);
    }

    private JsonObject member(Call c, String customerId) {
        JsonObject customer = s.own(c, customerId);
        if (!customer.has("perks")) customer.add("perks", obj("IsRegistered", false));
        return customer.getAsJsonObject("perks");
    }

    private JsonObject click(Call c, JsonObject m, String customerId) {
        JsonObject member = member(c, customerId);
        int clickId = s.nextId();
        String now = LocalDateTime.now().withNano(0).toString();
        JsonArray clicks = array(member, "clicks");
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(obj("ClickIdId", clickId, "DateCreated", now, "DateCreatedUtc", now, "MemberId", (long) num(s.customer(customerId)
                        .getAsJsonObject("details"), "CustomerId"), "MerchantId", m.get("Id"), "HyphenatedString", m.get("HyphenatedString"),
                "ClickCount", 1, "MerchantName", m.get("Name"), "NetworkId", 1, "FromMobileApp", true,
                "LogoUrl", m.get("LogoUrl"), "BackgroundImageUrl", m.get("BackgroundImageUrl"),
                "ClaimUrl", s.baseUrl() + "perks/claim/" + clickId));
        newestFirst.addAll(clicks);
        member.add("clicks", newestFirst);
        JsonObject details = s.customer(customerId).getAsJsonObject("details");
        return obj("ClickItemId", clickId, "ClientCommissionString", m.get("CommissionText"), "FirstName", details.get("FirstName"),
                "MerchantId", m.get("Id"), "MerchantImageUrl", m.get("LogoUrl"), "MerchantName", m.get("Name"),
                "MerchantWebsiteUrl", s.baseUrl() + "perks/shop/" + str(m, "HyphenatedString"), "NetworkId", 1,
                "TrackingId", "trk-" + clickId, "TrackingLink", s.baseUrl() + "perks/shop/" + str(m, "HyphenatedString"),
                "WwEncryptedClientMemberId", "", "WwEncryptedSiteReferenceId", "", "WwEncryptedTimeStamp", "");
    }

    private void routes() {
        StubHttp http = s.http;
        http.route("GET", "cashrewards/categories", c -> obj("Categories", perks().get("categories")));
        http.route("GET", "cashrewards/merchants/{pageSize}/{pageNo}", c -> merchantsPage(null, c));
        http.route("GET", "cashrewards/merchants/{categoryId}/{pageSize}/{pageNo}", c -> merchantsPage(c.path("categoryId"), c));
        http.route("GET", "cashrewards/popularmerchants/{pageSize}/{pageNo}", c ->
                page(where("Popular"), c.path("pageSize"), c.path("pageNo"), "Merchants"));
        http.route("GET", "cashrewards/trendingmerchants/{pageSize}/{pageNo}", c ->
                page(where("Trending"), c.path("pageSize"), c.path("pageNo"), "Merchants"));
        http.route("GET", "cashrewards/featuredOffers/{pageSize}/{pageNo}", c ->
                page(offers(false), c.path("pageSize"), c.path("pageNo"), "Offers"));
        http.route("GET", "cashrewards/increasedcashbackperks", c -> page(offers(true), "50", "1", "Offers"));
        http.route("GET", "cashrewards/instoreperks", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : merchants()) {
                JsonObject m = e.getAsJsonObject();
                if (!bool(m, "InStore")) continue;
                out.add(obj("BackgroundImageUrl", m.get("BackgroundImageUrl"), "CommissionString", m.get("CommissionText"),
                        "LogoImageUrl", m.get("LogoUrl"), "MerchantBadge", m.get("MerchantBadge"),
                        "MerchantName", m.get("Name"), "MerchantId", m.get("Id")));
            }
            return obj("InstorePerks", out);
        });
        http.route("GET", "cashrewards/search/{pageSize}/{pageNo}", c -> {
            String query = c.query("query") == null ? "" : c.query("query").toLowerCase();
            JsonArray hits = new JsonArray();
            for (JsonElement e : merchants()) {
                JsonObject m = e.getAsJsonObject();
                if (!str(m, "Name").toLowerCase().contains(query)) continue;
                JsonObject side = obj("Commission", m.get("Commission"), "CommissionText", m.get("CommissionText"),
                        "CommissionType", m.get("CommissionType"), "Description", m.get("Description"),
                        "Id", String.valueOf((int) num(m, "Id")), "IsFlatRate", m.get("IsFlatRate"), "LogoUrl", m.get("LogoUrl"),
                        "MerchantName", m.get("Name"), "MobileTrackingType", "Web", "OfferCount", array(m, "Offers").size(),
                        "RewardType", m.get("RewardType"));
                hits.add(obj("IsVisible", true, "Online", side, "Offline", bool(m, "InStore") ? side : null));
            }
            return page(hits, c.path("pageSize"), c.path("pageNo"), "Items");
        });
        http.route("GET", "cashrewards/merchantById/{merchantId}", c -> {
            JsonObject m = byId(c.path("merchantId"));
            JsonObject online = merchant(m);
            JsonArray offers = new JsonArray();
            for (JsonElement o : array(m, "Offers")) {
                JsonObject offer = o.getAsJsonObject().deepCopy();
                offer.add("HyphenatedString", m.get("HyphenatedString"));
                offers.add(offer);
            }
            online.add("CashbackGuidelines", m.get("CashbackGuidelines"));
            online.add("SpecialTermsDisplay", m.get("Terms"));
            online.add("MerchantTiers", array(m, "MerchantTiers"));
            online.add("Offers", offers);
            online.addProperty("OfferCount", offers.size());
            online.addProperty("OffersCountText", offers.size() + (offers.size() == 1 ? " offer" : " offers"));
            online.add("Stores", new JsonArray());
            return obj("Online", online, "Offline", bool(m, "InStore") ? merchant(m) : null);
        });

        // Membership
        http.route("GET", "cashrewards/AccountInfo/{customerId}", c -> {
            JsonObject member = member(c, c.path("customerId"));
            return obj("CashBackPercentage", perks().get("cashBackPercentage"), "IsRegistered", bool(member, "IsRegistered"));
        });
        http.route("GET", "cashrewards/registerUrl/{customerId}", c -> {
            member(c, c.path("customerId"));
            return obj("CashRewardsUrl", s.baseUrl() + "perks/register/" + c.path("customerId"));
        });
        http.route("GET", "cashrewards/loginUrl/{customerId}", c -> {
            JsonObject member = member(c, c.path("customerId"));
            if (!bool(member, "IsRegistered")) throw new Status(400, "Join perks first");
            return obj("CashRewardsUrl", s.baseUrl() + "perks/account/" + c.path("customerId"));
        });
        // The web pages those addresses open in the app's web view.
        http.route("GET", "perks/register/{customerId}", c -> {
            JsonObject customer = s.customer(c.path("customerId"));
            if (!customer.has("perks")) customer.add("perks", new JsonObject());
            customer.getAsJsonObject("perks").addProperty("IsRegistered", true);
            // Once joined, the page moves on to an address holding the member's access token,
            // where the app's join dialog sees that joining is done.
            String next = s.baseUrl() + "perks/account/" + c.path("customerId") + "?access_token=" + s.code(16);
            return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + next + "\"></head><body>"
                    + "<h1>Welcome to perks</h1><p>Your perks account is active.</p></body></html>";
        });
        http.route("GET", "perks/account/{customerId}", c ->
                "<html><body><h1>Your perks account</h1><p>Shop through the app to earn cash back.</p></body></html>");
        http.route("GET", "perks/shop/{merchant}", c ->
                "<html><body><h1>" + c.path("merchant") + "</h1><p>You're shopping with cash back.</p></body></html>");
        http.route("GET", "perks/issue/{transactionId}", c ->
                "<html><body><h1>Ask about your cash back</h1><p>Tell us what went wrong with this purchase.</p></body></html>");
        http.route("GET", "perks/claim/{clickId}", c ->
                "<html><body><h1>Missing cash back</h1><p>Tell us about your purchase.</p></body></html>");

        http.route("POST", "cashrewards/memberClick", c -> {
            JsonObject body = c.json();
            String hyphenated = str(body, "Hyphenated");
            for (JsonElement e : merchants()) {
                JsonObject m = e.getAsJsonObject();
                if (hyphenated != null && hyphenated.equals(str(m, "HyphenatedString"))) {
                    return click(c, m, String.valueOf((long) num(body, "CustomerId")));
                }
            }
            throw new Status(404, "No merchant " + hyphenated);
        });
        http.route("GET", "cashrewards/memberclicks/{customerId}/{pageSize}/{pageNo}", c ->
                page(array(member(c, c.path("customerId")), "clicks"), c.path("pageSize"), c.path("pageNo"), "MemberClickHistory"));
        http.route("GET", "cashrewards/Transactions/{customerId}/{pageSize}/{pageNo}", c -> {
            // The seed keeps each IssueUrl relative to this server (whose port is known only once
            // it runs); the app opens the address as it is sent.
            JsonArray transactions = new JsonArray();
            for (JsonElement e : array(member(c, c.path("customerId")), "transactions")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("IssueUrl", URI.create(s.baseUrl()).resolve(str(t, "IssueUrl")).toString());
                transactions.add(t);
            }
            return page(transactions, c.path("pageSize"), c.path("pageNo"), "MemberTransactions");
        });
        http.route("GET", "cashrewards/customercashBackAmount/{customerId}", c -> {
            double total = 0;
            for (JsonElement e : array(member(c, c.path("customerId")), "transactions")) {
                total += num(e.getAsJsonObject(), "Commission");
            }
            return obj("CashBackAmount", Math.round(total * 100) / 100.0);
        });
        http.route("POST", "cashrewards/RaiseTicket", c -> {
            JsonObject body = c.json();
            String customerId = String.valueOf((long) num(body, "CustomerId"));
            JsonObject member = member(c, customerId);
            array(member, "enquiries").add(body);
            JsonObject details = s.customer(customerId).getAsJsonObject("details");
            return obj("ClickItemId", 0, "ClientCommissionString", "", "FirstName", details.get("FirstName"),
                    "MerchantId", 0, "MerchantImageUrl", "", "MerchantName", "", "MerchantWebsiteUrl", "",
                    "NetworkId", 0, "TrackingId", "enq-" + s.nextId(), "TrackingLink", str(body, "CashRewardUrl"),
                    "WwEncryptedClientMemberId", "", "WwEncryptedSiteReferenceId", "", "WwEncryptedTimeStamp", "");
        });
    }

    private JsonObject merchantsPage(String categoryId, Call c) {
        JsonArray online = new JsonArray();
        JsonArray offline = new JsonArray();
        for (JsonElement e : merchants()) {
            JsonObject m = e.getAsJsonObject();
            if (categoryId != null && !array(m, "CategoryIds").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(categoryId)))) {
                continue;
            }
            online.add(merchant(m));
            if (bool(m, "InStore")) offline.add(merchant(m));
        }
        JsonObject out = page(online, c.path("pageSize"), c.path("pageNo"), "Online");
        out.add("Offline", page(offline, c.path("pageSize"), c.path("pageNo"), "Offline").get("Offline"));
        return out;
    }
}
