/*
 * Stand-in for the lender's API server that the app calls through core/network/RxApiInterface,
 * and for the sign-in token service (the OAuth2 client-credentials call generateAccessToken).
 * It runs on this machine's loopback, keeps its state in memory seeded from lender-seed.json
 * beside this file, answers the paths that the app's jobs call, and keeps what the app writes
 * (repayments, withdrawals, transfers, applications, edited details) so that later reads see it.
 * It makes no credit decisions beyond what the app needs to move on: an application that is
 * signed goes "under review".
 *
 * Start it in-process with new LenderServer().start(0) (a free port; returns the base URL to set
 * as the system property dravalix.api.baseUrl), or from the command line with main(port).
 */
package au.com.dravalix.stubs.lender;

import au.com.dravalix.stubs.lender.StubHttp.Call;
import au.com.dravalix.stubs.lender.StubHttp.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The lender's API stand-in: state, helpers and the session, home and account routes. */
public class LenderServer {

    /** System property naming another seed file. */
    public static final String SEED_PROPERTY = "dravalix.stubs.lenderSeed";
    static final String SEED_RESOURCE = "au/com/dravalix/stubs/lender/lender-seed.json";

    static final int STATUS_APPLICATION = 1;
    static final int STATUS_UNDERWRITING = 2;
    static final int STATUS_REPAID = 10;
    static final int NOTIFICATION_UNREAD = 14002;
    /** Wrong reset codes allowed; the last of them disables the reset. */
    static final int RESET_ATTEMPTS = 3;

    final StubHttp http = new StubHttp();
    final JsonObject db = new JsonObject();
    private final Set<String> revoked = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private String baseUrl;
    /** The last one-time code sent (by email for sign-up and passcode reset, by a bank's text), as printed. */
    private volatile String lastCode;

    public LenderServer() {
        this(loadSeed());
    }

    public LenderServer(JsonObject seed) {
        load(seed);
        sessionRoutes();
        homeRoutes();
        accountRoutes();
        MoneyRoutes.register(this);
        ApplyRoutes.register(this);
        PerksRoutes.register(this);
    }

    /** Starts on loopback; port 0 takes a free port. Returns the base URL, ending in "/". */
    public synchronized String start(int port) throws IOException {
        baseUrl = http.start(port);
        return baseUrl;
    }

    public void stop() {
        http.stop();
    }

    /** Back to the seed: what the app wrote is forgotten, and issued tokens stay valid. */
    public synchronized void reset() {
        load(loadSeed());
    }

    private void load(JsonObject seed) {
        for (String key : new java.util.ArrayList<>(db.keySet())) db.remove(key);
        for (Map.Entry<String, JsonElement> e : ((JsonObject) resolveDates(seed)).entrySet()) {
            db.add(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, JsonElement> loan : section("loans").entrySet()) {
            MoneyRoutes.refresh(loan.getValue().getAsJsonObject());
        }
    }

    /** An application as this stand-in holds it, with what the app sent for it; null if none. */
    public synchronized JsonObject application(String id) {
        return section("applications").getAsJsonObject(id);
    }

    public String lastCode() {
        return lastCode;
    }

    /** A new one-time code, "sent" by printing it. */
    String sendCode(String what, int digits) {
        lastCode = code(digits);
        System.out.println("Lender stand-in: " + what + " is " + lastCode);
        return lastCode;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String url = new LenderServer().start(port);
        System.out.println("Lender API stand-in listening on " + url);
    }

    // region seed

    public static JsonObject loadSeed() {
        try {
            String path = System.getProperty(SEED_PROPERTY);
            if (path != null) return parse(Files.readAllBytes(new File(path).toPath()));
            InputStream in = LenderServer.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
            if (in != null) {
                try (InputStream stream = in) {
                    return parse(StubHttp.readAll(stream).getBytes(StandardCharsets.UTF_8));
                }
            }
            for (String dir : new String[]{"stubs/servers/", "../stubs/servers/"}) {
                File file = new File(dir + SEED_RESOURCE);
                if (file.isFile()) return parse(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the lender seed", e);
        }
        throw new IllegalStateException("Lender seed not found: " + SEED_RESOURCE);
    }

    private static JsonObject parse(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("@(date|display|txn)([+-]\\d+)");

    /**
     * Seed dates are written relative to today: "@date+14" (ISO), "@display-3" (for people) or
     * "@txn-2" (a card transaction's display time).
     */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolveDates(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, resolveDates(array.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.now().plusDays(Integer.parseInt(m.group(2)));
                String kind = m.group(1);
                return new JsonPrimitive(kind.equals("date") ? isoDate(day)
                        : kind.equals("txn") ? day.atTime(10, 15).format(TXN_TIME) : displayDate(day));
            }
        }
        return e;
    }

    // endregion

    // region helpers

    /** How a card transaction's display time is written. */
    static final DateTimeFormatter TXN_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);

    static String isoDate(LocalDate day) {
        return day + "T00:00:00";
    }

    static String displayDate(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    static String money(double amount) {
        return String.format(Locale.ENGLISH, "$%,.2f", amount);
    }

    /** Sets a number and its display twin, e.g. BalanceAmount and BalanceDisplayAmount. */
    static void setMoney(JsonObject o, String field, String displayField, double amount) {
        amount = Math.round(amount * 100) / 100.0;
        o.addProperty(field, amount);
        if (displayField != null) o.addProperty(displayField, money(amount));
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return 0;
        String s = e.getAsString().replaceAll("[$,]", "");
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else o.add(k, StubHttp.GSON.toJsonTree(v));
        }
        return o;
    }

    JsonObject section(String name) {
        if (!db.has(name)) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    static JsonArray array(JsonObject o, String name) {
        if (!o.has(name) || o.get(name).isJsonNull()) o.add(name, new JsonArray());
        return o.getAsJsonArray(name);
    }

    /** A new id from the seed's counter, so ids keep growing after a restart from the seed. */
    synchronized int nextId() {
        int id = db.get("nextId").getAsInt();
        db.addProperty("nextId", id + 1);
        return id;
    }

    String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    String baseUrl() {
        return baseUrl != null ? baseUrl : "http://127.0.0.1/";
    }

    /** A customer as this stand-in holds them, with what the app sent for them. */
    public JsonObject customer(String customerId) {
        JsonObject c = customerId == null ? null : section("customers").getAsJsonObject(customerId);
        if (c == null) throw new Status(404, "No customer " + customerId);
        return c;
    }

    JsonObject loan(String applicationId) {
        JsonObject l = applicationId == null ? null : section("loans").getAsJsonObject(applicationId);
        if (l == null) throw new Status(404, "No loan " + applicationId);
        return l;
    }

    JsonObject info(String applicationId) {
        return loan(applicationId).getAsJsonObject("info");
    }

    /** The signed-in customer's id; a missing, forged, revoked or expired token answers 401. */
    String caller(Call call) {
        String token = call.bearer;
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3 || revoked.contains(token) || !sign(parts[0] + "." + parts[1]).equals(parts[2])
                || !section("customers").has(parts[0])) {
            throw new Status(401, "Your session has expired");
        }
        long ageMinutes = (System.currentTimeMillis() - Long.parseLong(parts[1])) / 60000;
        if (ageMinutes > db.get("tokenLifetimeMinutes").getAsLong()) {
            throw new Status(401, "Your session has expired");
        }
        return parts[0];
    }

    /** The customer named in the path must be the signed-in one. */
    JsonObject own(Call call, String customerId) {
        String id = caller(call);
        if (!id.equals(customerId)) throw new Status(403, "Not your account");
        return customer(id);
    }

    /** The loan must belong to the signed-in customer. */
    JsonObject ownLoan(Call call, String applicationId) {
        String id = caller(call);
        JsonObject loan = loan(applicationId);
        if (!id.equals(str(loan.getAsJsonObject("info"), "CustomerId"))) {
            throw new Status(403, "Not your loan");
        }
        return loan;
    }

    String issueToken(String customerId) {
        String payload = customerId + "." + System.currentTimeMillis();
        return payload + "." + sign(payload);
    }

    private String sign(String payload) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(db.get("tokenSecret").getAsString().getBytes(StandardCharsets.UTF_8),
                    "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer's loans (the "info" of each), optionally leaving out repaid ones. */
    JsonArray loansOf(String customerId, boolean includeRepaid) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> e : section("loans").entrySet()) {
            JsonObject info = e.getValue().getAsJsonObject().getAsJsonObject("info");
            if (!customerId.equals(str(info, "CustomerId"))) continue;
            if (!includeRepaid && num(info, "StatusId") == STATUS_REPAID) continue;
            out.add(info);
        }
        return out;
    }

    JsonObject freestyleLoanOrNull(String customerId) {
        for (JsonElement e : loansOf(customerId, false)) {
            if (MoneyRoutes.isFreestyle(e.getAsJsonObject())) return loan(str(e.getAsJsonObject(), "ApplicationId"));
        }
        return null;
    }

    JsonObject freestyleLoanOf(String customerId) {
        JsonObject loan = freestyleLoanOrNull(customerId);
        if (loan == null) throw new Status(404, "No Freestyle account");
        return loan;
    }

    JsonObject publicDetails(JsonObject customer) {
        JsonObject details = customer.getAsJsonObject("details").deepCopy();
        details.remove("Pin");
        return details;
    }

    static JsonObject ok() {
        return obj("IsSuccess", true);
    }

    // endregion

    // region session: sign-in token, log-in, passcode, sign-up, passcode reset

    private JsonObject findByUsername(String username) {
        for (Map.Entry<String, JsonElement> e : section("customers").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            if (username != null && username.equalsIgnoreCase(str(c.getAsJsonObject("details"), "Username"))) {
                return c;
            }
        }
        return null;
    }

    private JsonObject logIn(JsonObject customer) {
        JsonObject details = customer.getAsJsonObject("details");
        customer.addProperty("loginCount", (int) num(customer, "loginCount") + 1);
        JsonObject answer = publicDetails(customer);
        answer.addProperty("AccessToken", issueToken(str(details, "CustomerId")));
        return answer;
    }

    private void sessionRoutes() {
        // The sign-in service (OAuth2 client credentials): any client id and secret get a token.
        http.route("POST", "{tenant}/oauth2/v2.0/token", c -> {
            if (!"client_credentials".equals(c.form.get("grant_type"))) {
                throw new Status(400, obj("error", "unsupported_grant_type"));
            }
            // The token is "client." plus 12 random digits, and the form's client id, client
            // secret and scope are never read. An OAuth2 token server instead authenticates the
            // client and refuses an unknown client or a wrong secret with an invalid_client error.
            return obj("access_token", "client." + code(12), "token_type", "Bearer",
                    "expires_in", 3599, "ext_expires_in", 3599);
        });
        http.route("POST", "account/login", c -> {
            JsonObject body = c.json();
            JsonObject customer = findByUsername(str(body, "Username"));
            if (customer == null || !str(customer.getAsJsonObject("details"), "Pin").equals(str(body, "Password"))) {
                throw new Status(400, "The email or passcode is incorrect");
            }
            return logIn(customer);
        });
        http.route("POST", "account/pin/validate", c -> {
            JsonObject customer = customer(caller(c));
            if (!str(customer.getAsJsonObject("details"), "Pin").equals(str(c.json(), "Pin"))) {
                throw new Status(400, "The passcode is incorrect");
            }
            return new JsonPrimitive(true);
        });
        http.route("POST", "account/logout", c -> {
            caller(c);
            revoked.add(c.bearer);
            return null;
        });
        http.route("GET", "account", c -> publicDetails(customer(caller(c))));
        http.route("GET", "account/refreshtoken", c -> obj("AccessToken", issueToken(caller(c))));
        http.route("PATCH", "account", c -> {
            JsonObject details = customer(caller(c)).getAsJsonObject("details");
            for (String f : new String[]{"FirstName", "LastName", "PhoneNumber"}) {
                if (c.json().has(f) && !c.json().get(f).isJsonNull()) details.add(f, c.json().get(f));
            }
            return publicDetails(customer(caller(c)));
        });
        // Sign-up: the account starts with a one-time code as its passcode; the user logs in with
        // it (the "emailed" code, printed here) and then sets a passcode of their own.
        http.route("POST", "account/signup", c -> {
            JsonObject body = c.json();
            String email = str(body, "Email");
            if (email == null || findByUsername(email) != null) {
                throw new Status(400, "An account with this email already exists");
            }
            String id = String.valueOf(nextId());
            String code = sendCode("sign-up code for " + email, 4);
            JsonObject details = obj("CustomerId", id, "CustomerAccountId", String.valueOf(nextId()),
                    "FirstName", str(body, "FirstName"), "LastName", str(body, "LastName"),
                    "Username", email, "PhoneNumber", str(body, "MobileNo"), "IsPinChanged", false,
                    "CustomerAccountEncoded", id, "Pin", code);
            JsonObject customer = obj("details", details, "loginCount", 0,
                    "personal", obj("FirstName", str(body, "FirstName"), "LastName", str(body, "LastName"),
                            "EmailAddress", email, "MobileNumber", str(body, "MobileNo"), "CustomerId", id),
                    "employment", obj("CustomerId", id), "notifications", new JsonArray(),
                    "access", obj("CanApplyLoc", true, "CanApplyMaccPL", true, "ShowDeclinedLoan", false));
            section("customers").add(id, customer);
            return null;
        });
        http.route("POST", "pin/changepin/{customerId}", c -> changePin(own(c, c.path("customerId")), c.json(), true));
        http.route("PATCH", "customer-accounts/{customerId}/pin", c -> {
            changePin(customer(caller(c)), c.json(), true);
            return null;
        });
        // Forgotten passcode: a code is "emailed" (printed), checked, then a new passcode is set.
        http.route("POST", "pin/SendForgotPasscodeEmail", c -> {
            JsonObject customer = findByUsername(str(c.json(), "Username"));
            if (customer == null) return obj("IsSent", false);
            customer.addProperty("resetCode", sendCode("passcode reset code", 4));
            return obj("IsSent", true, "CustomerId", (long) num(customer.getAsJsonObject("details"), "CustomerId"));
        });
        http.route("POST", "pin/VerifyCodeAndResetPin", c -> {
            JsonObject body = c.json();
            JsonObject customer = customer(String.valueOf((long) num(body, "CustomerId")));
            String code = str(customer, "resetCode");
            int wrong = (int) num(customer, "resetWrongCodes");
            if (wrong >= RESET_ATTEMPTS || code == null || !code.equals(str(body, "VerificationCode"))) {
                // Wrong codes are counted; the last attempt, and any try after it, disable the reset.
                customer.addProperty("resetWrongCodes", ++wrong);
                JsonObject error = wrong < RESET_ATTEMPTS ? StubHttp.error("The code is incorrect")
                        : StubHttp.error("Too many incorrect codes. Please contact us to reset your passcode.");
                error.getAsJsonObject("ErrorResult").addProperty("ErrorType", wrong < RESET_ATTEMPTS ? 1 : 2);
                if (wrong >= RESET_ATTEMPTS) error.getAsJsonObject("ErrorResult").addProperty("Title", "Passcode reset disabled");
                throw new Status(400, error.get("ErrorResult"));
            }
            customer.remove("resetWrongCodes");
            customer.remove("resetCode");
            customer.addProperty("resetVerified", true);
            customer.getAsJsonObject("details").addProperty("Pin", code);
            return logIn(customer);
        });
        http.route("POST", "Pin/ForgotPasswordChangePin", c -> {
            JsonObject customer = customer(str(c.json(), "CustomerId"));
            if (!bool(customer, "resetVerified")) {
                return obj("IsChangePinSuccess", false, "ErrorResult",
                        StubHttp.error("Verify the emailed code first").get("ErrorResult"));
            }
            customer.remove("resetVerified");
            return changePin(customer, c.json(), false);
        });
    }

    private JsonObject changePin(JsonObject customer, JsonObject body, boolean checkCurrent) {
        JsonObject details = customer.getAsJsonObject("details");
        String newPin = str(body, "NewPin");
        String error = null;
        if (checkCurrent && body.has("CurrentPin") && !body.get("CurrentPin").isJsonNull()
                && !str(details, "Pin").equals(str(body, "CurrentPin"))) {
            error = "The current passcode is incorrect";
        } else if (newPin == null || !newPin.equals(str(body, "ConfirmNewPin"))) {
            error = "The passcodes do not match";
        }
        if (error != null) {
            return obj("IsChangePinSuccess", false, "ErrorResult", StubHttp.error(error).get("ErrorResult"));
        }
        details.addProperty("Pin", newPin);
        details.addProperty("IsPinChanged", true);
        return obj("IsChangePinSuccess", true);
    }

    // endregion

    // region home: lookups, loan summary, access, products and offers, notifications

    /** LoanSummary: the seeded header fields, the live loans and the application in progress. */
    JsonObject loanSummary(String customerId) {
        JsonObject customer = customer(customerId);
        JsonObject summary = customer.has("summary") ? customer.getAsJsonObject("summary").deepCopy() : new JsonObject();
        JsonArray loans = loansOf(customerId, false);
        summary.add("Loans", loans);
        summary.addProperty("HasVirtualCard", false);
        for (JsonElement l : loans) {
            if (bool(l.getAsJsonObject(), "HasVirtualCard")) summary.addProperty("HasVirtualCard", true);
        }
        // CurrentLoan: the application in progress (listed among the loans too, as home reads
        // them), else the customer's current product (the Freestyle line where one is held, else
        // the latest live loan).
        JsonObject application = ApplyRoutes.openApplication(this, customerId);
        JsonObject freestyle = freestyleLoanOrNull(customerId);
        if (application != null) {
            JsonObject current = ApplyRoutes.currentLoan(application);
            summary.add("CurrentLoan", current);
            loans.add(current);
        } else if (freestyle != null) summary.add("CurrentLoan", freestyle.get("info"));
        else if (loans.size() > 0) summary.add("CurrentLoan", loans.get(loans.size() - 1));
        return summary;
    }

    private void homeRoutes() {
        http.route("GET", "lookup/loadalllookup", c -> db.get("lookup"));
        http.route("GET", "lookup/ApplyDefaults", c -> db.get("applyDefaults"));
        http.route("GET", "lookup/productdefaults", c -> db.get("productDefaults"));
        http.route("GET", "lookup/loanreasons", c -> db.get("loanReasons"));
        http.route("GET", "Loan/LoanSummary/{customerId}", c -> {
            own(c, c.path("customerId"));
            return loanSummary(c.path("customerId"));
        });
        http.route("GET", "loan/summary/{customerId}", c -> {
            own(c, c.path("customerId"));
            return loanSummary(c.path("customerId"));
        });
        http.route("GET", "loan/summary", c -> loanSummary(caller(c)));
        http.route("GET", "Customer/CustomerAccess/{customerId}", c ->
                own(c, c.path("customerId")).get("access"));
        http.route("GET", "product/productsandoffers/{customerId}", c -> {
            JsonObject customer = own(c, c.path("customerId"));
            // The credit-limit tile is for customers with a Freestyle line, and names that line.
            // The other tiles are the products the customer's access lets them apply for.
            JsonObject offers = db.getAsJsonObject("productsAndOffers").deepCopy();
            JsonObject access = customer.getAsJsonObject("access");
            JsonArray kept = new JsonArray();
            for (JsonElement e : array(offers, "SpecialOfferDetails")) {
                JsonObject offer = e.getAsJsonObject();
                if ("UclTile".equals(str(offer, "EligibleProduct"))) {
                    JsonObject freestyle = freestyleLoanOrNull(c.path("customerId"));
                    if (freestyle == null) continue;
                    offer.add("ApplicationId", freestyle.getAsJsonObject("info").get("ApplicationId"));
                } else if (!bool(access, num(offer, "ProductType") == 1 ? "CanApplyLoc" : "CanApplyMaccPL")) {
                    continue;
                }
                // The refinance tile is for customers with a loan eligible for refinance.
                if ("Refinance".equals(str(offer, "EligibleProduct"))) {
                    boolean eligible = false;
                    for (JsonElement l : loansOf(c.path("customerId"), false)) eligible |= bool(l.getAsJsonObject(), "IsEligibleForRefinance");
                    if (!eligible) continue;
                }
                offer.addProperty("TileImageUrl", baseUrl() + str(offer, "TileImageUrl"));
                kept.add(offer);
            }
            offers.add("SpecialOfferDetails", kept);
            offers.addProperty("Header1Message", "Hi " + str(customer.getAsJsonObject("details"), "FirstName"));
            if (customer.has("summary")) offers.add("LoanType", customer.getAsJsonObject("summary").get("LoanType"));
            return offers;
        });
        // The offers' tile images: a plain solid colour each, in tiles/ beside this file.
        http.route("GET", "tiles/{name}", c -> {
            try (InputStream in = LenderServer.class.getResourceAsStream("tiles/" + c.path("name"))) {
                if (in == null) throw new Status(404, "No tile " + c.path("name"));
                return in.readAllBytes();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        http.route("GET", "customer/getapponboardingloginstatus/{customerId}", c -> {
            JsonObject customer = own(c, c.path("customerId"));
            double logins = num(customer, "loginCount");
            JsonObject status = obj("IsFirstLogin", logins <= 1, "IsSecondLogin", logins == 2,
                    "IsFourthLogin", logins == 4, "IsPayAnyoneTooltipEnabled", logins <= 2);
            JsonObject freestyle = freestyleLoanOrNull(c.path("customerId"));
            if (freestyle != null) status.add("InterestRateDisplay", freestyle.get("interestRateDisplay"));
            return status;
        });
        http.route("GET", "Customer/DisplayCustomerFeedback/{customerId}", c -> {
            JsonObject customer = own(c, c.path("customerId"));
            // A customer who has given no feedback is asked for it at most once a day.
            String today = isoDate(LocalDate.now());
            boolean ask = !customer.has("feedback") && !today.equals(str(customer, "feedbackAsked"));
            if (ask) customer.addProperty("feedbackAsked", today);
            return obj("DisplayCustomerFeedback", ask, "DisplayCustomerFeedbackUponLogin", ask);
        });
        http.route("POST", "Customer/SaveFeedback", c -> {
            array(customer(caller(c)), "feedback").add(c.json());
            return null;
        });

        http.route("POST", "notification/getpushnotificationmessage/{customerId}", c -> {
            JsonObject customer = own(c, c.path("customerId"));
            JsonObject body = c.json();
            int status = (int) num(body, "StatusId");
            int limit = body.has("MaxLimit") && !body.get("MaxLimit").isJsonNull() ? (int) num(body, "MaxLimit") : 50;
            JsonArray out = new JsonArray();
            for (JsonElement n : array(customer, "notifications")) {
                if (out.size() >= limit) break;
                if (status == 0 || num(n.getAsJsonObject(), "StatusId") == status) out.add(n);
            }
            return out;
        });
        http.route("GET", "notification/unreadcount/{customerId}", c -> {
            int count = 0;
            for (JsonElement n : array(own(c, c.path("customerId")), "notifications")) {
                if (num(n.getAsJsonObject(), "StatusId") == NOTIFICATION_UNREAD) count++;
            }
            return new JsonPrimitive(count);
        });
        http.route("PATCH", "notification/setstatus/{customerId}", c -> {
            JsonObject body = c.json();
            for (JsonElement n : array(own(c, c.path("customerId")), "notifications")) {
                JsonObject o = n.getAsJsonObject();
                if (num(o, "PushNotificationMessageId") == num(body, "PushNotificationMessageId")) {
                    o.add("StatusId", body.get("PushNotificationMessageStatus"));
                    return null;
                }
            }
            throw new Status(404, "No such notification");
        });
        http.route("PUT", "notification/turnOff/{customerId}", c -> {
            own(c, c.path("customerId")).addProperty("pushEnabled", false);
            return obj("UpdateSuccess", true);
        });
        http.route("PUT", "notification/updatetoken/{customerId}", c -> {
            JsonObject customer = own(c, c.path("customerId"));
            customer.add("pushToken", c.json().get("Token"));
            customer.addProperty("pushEnabled", true);
            return obj("UpdateSuccess", true);
        });
    }

    // endregion

    // region account: personal and employment details, loan history

    private void accountRoutes() {
        http.route("GET", "personal/details/{customerId}", c -> own(c, c.path("customerId")).get("personal"));
        http.route("PATCH", "customer/editpersonal", c -> {
            JsonObject personal = customer(caller(c)).getAsJsonObject("personal");
            personal.add("MaritalStatusTypeId", c.json().get("MaritalStatusTypeId"));
            personal.add("DependentsTypeId", c.json().get("DependentsTypeId"));
            return null;
        });
        http.route("GET", "Employment/GetCustomerEmployment/{customerId}", c ->
                own(c, c.path("customerId")).get("employment"));
        http.route("PATCH", "customer/editemployment", c -> {
            JsonObject employment = customer(caller(c)).getAsJsonObject("employment");
            employment.add("EmployerName", c.json().get("EmployerName"));
            employment.add("EmployerSectorId", c.json().get("EmploymentSectorId"));
            employment.add("EmployerPhoneNo", c.json().get("EmployerPhoneNo"));
            return null;
        });
        http.route("GET", "loan/repaidloans/{customerId}", c -> {
            JsonArray out = new JsonArray();
            own(c, c.path("customerId"));
            for (JsonElement e : loansOf(c.path("customerId"), true)) {
                JsonObject info = e.getAsJsonObject();
                if (num(info, "StatusId") != STATUS_REPAID) continue;
                out.add(obj("ApplicationId", info.get("ApplicationId"), "ApplicationDate", info.get("ApplicationDate"),
                        "OfferedAmount", info.get("OfferedAmount"), "OfferedDisplayAmount", info.get("OfferedDisplayAmount"),
                        "StatusId", info.get("StatusId"), "StatusDescription", info.get("StatusDescription")));
            }
            return obj("Loans", out);
        });
    }

    // endregion
}
