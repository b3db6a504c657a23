/*
 * Stand-in for the lender's API server (behind the app's core/network/RxApiInterface): the
 * application routes. Personal loan, Freestyle, One Debt and refinance applications, bank
 * verification, the e-sign offer, and Freestyle credit-limit requests. Each form the app posts is
 * kept on the application and moves it to the next stage; a signed application goes under
 * review, and a credit-limit request goes for approval. No other credit decision is made.
 */
package au.com.dravalix.stubs.lender;

import au.com.dravalix.stubs.lender.StubHttp.Call;
import au.com.dravalix.stubs.lender.StubHttp.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Map;

import static au.com.dravalix.stubs.lender.LenderServer.array;
import static au.com.dravalix.stubs.lender.LenderServer.bool;
import static au.com.dravalix.stubs.lender.LenderServer.money;
import static au.com.dravalix.stubs.lender.LenderServer.num;
import static au.com.dravalix.stubs.lender.LenderServer.obj;
import static au.com.dravalix.stubs.lender.LenderServer.str;

/** Applications, from the first form to the signed offer, and credit-limit changes. */
final class ApplyRoutes {

    // LoanStage codes the stand-in moves applications through.
    static final int STAGE_EMPLOYMENT = 44;
    static final int STAGE_INCOME = 45;
    static final int STAGE_EXPENSE = 46;
    static final int STAGE_BANK = 47;
    static final int STAGE_BANK_SECTION = 22;
    static final int STAGE_ESIGN_GENERATE = 7;
    static final int STAGE_ESIGN = 8;
    static final int STAGE_UNDERWRITING = 13;
    static final int STAGE_DEBT_DETAILS = 92;
    static final String ONE_DEBT_TYPE = "87001";
    private static final int ACTION_FOR_APPROVAL = 5;
    private static final int STATUS_DECLINED = 5;

    private final LenderServer s;

    private ApplyRoutes(LenderServer server) {
        s = server;
    }

    static void register(LenderServer server) {
        new ApplyRoutes(server).routes();
    }

    /** The customer's application still being filled in, or null. */
    static JsonObject openApplication(LenderServer s, String customerId) {
        JsonObject open = null;
        for (Map.Entry<String, JsonElement> e : s.section("applications").entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            if (customerId.equals(str(a, "CustomerId")) && num(a, "StatusId") == LenderServer.STATUS_APPLICATION) open = a;
        }
        return open;
    }

    /** LoanSummary.CurrentLoan for an application in progress. */
    static JsonObject currentLoan(JsonObject a) {
        return obj("ApplicationId", a.get("ApplicationId"), "ApplicationTypeId", a.get("ApplicationTypeId"),
                "DurationInYears", a.get("DurationInYears"), "IsContinueApplication", true,
                "LeadSourceName", a.get("LeadSourceName"), "RequestedDisplayAmount", money(num(a, "RequestedAmount")),
                "RequestedAmount", a.get("RequestedAmount"), "RequestedProduct", a.get("ProductType"),
                "ProductName", a.get("ProductType"), "IsPip", false, "IsPipV2", false, "StageId", a.get("StageId"),
                "StatusId", a.get("StatusId"));
    }

    private void setStage(JsonObject a, int stage) {
        a.addProperty("StageId", stage);
    }

    private JsonObject response(JsonObject a) {
        return obj("ApplicationId", a.get("ApplicationId"), "StatusId", a.get("StatusId"),
                "StageId", a.get("StageId"), "LoanType", a.get("LoanType"));
    }

    /** The signed-in customer's application with this id. */
    private JsonObject app(Call c, String applicationId) {
        String customerId = s.caller(c);
        JsonObject a = applicationId == null ? null : s.section("applications").getAsJsonObject(applicationId);
        if (a == null || !customerId.equals(str(a, "CustomerId"))) {
            throw new Status(404, "No application " + applicationId);
        }
        return a;
    }

    /** The signed-in customer's application with this id, in progress or funded. */
    private JsonObject anyApp(Call c, String applicationId) {
        if (applicationId != null && s.section("applications").has(applicationId)) return app(c, applicationId);
        return fundedApplication(s.ownLoan(c, applicationId).getAsJsonObject("info"));
    }

    /** A loan as its application: ids, product, stage and status, and the customer's details and bank account on file. */
    private JsonObject fundedApplication(JsonObject info) {
        JsonObject customer = s.customer(str(info, "CustomerId"));
        JsonObject bank = null;
        for (JsonElement e : array(customer, "bankAccounts")) {
            if (bank == null && bool(e.getAsJsonObject(), "IsActive")) bank = e.getAsJsonObject();
        }
        return obj("ApplicationId", info.get("ApplicationId"), "ProductType", info.get("ProductName"),
                "StageId", info.get("StageId"), "StatusId", info.get("StatusId"), "ApplicationDate", info.get("ApplicationDate"),
                "PersonalDetails", personalOf(customer), "EmploymentDetails", employmentOf(customer),
                "BankDetails", bank == null ? null : obj("ApplicationBankName", bank.get("BankName"),
                        "BankStateBranch", bank.get("SortCode"), "BankAccountNumber", bank.get("AccountNumber"),
                        "BankAccountHolderName", bank.get("AccountName"), "AccountName", bank.get("AccountName")));
    }

    private JsonObject openOrFail(Call c) {
        JsonObject a = openApplication(s, s.caller(c));
        if (a == null) throw new Status(404, "No application in progress");
        return a;
    }

    private JsonObject newApplication(String customerId, String productName, String typeId, String applicationType) {
        String id = String.valueOf(s.nextId());
        JsonObject customer = s.customer(customerId);
        JsonObject a = obj("ApplicationId", id, "CustomerId", customerId, "ApplicationTypeId", typeId,
                "ProductType", productName, "LoanType", applicationType, "StatusId", LenderServer.STATUS_APPLICATION,
                "ApplicationDate", LenderServer.isoDate(LocalDate.now()),
                "PersonalDetails", personalOf(customer),
                "EmploymentDetails", new JsonObject(), "FinancialDetails", new JsonObject(),
                "ExpenseDetails", new JsonObject(), "CustomerDebts", new JsonArray());
        setStage(a, STAGE_EMPLOYMENT);
        s.section("applications").add(id, a);
        return a;
    }

    /** The app posts dates as MM/dd/yyyy; an application keeps them in the server's ISO form. */
    private static void isoDates(JsonObject o, String... fields) {
        for (String f : fields) {
            String v = str(o, f);
            if (v != null && v.matches("\\d{2}/\\d{2}/\\d{4}")) {
                o.addProperty(f, v.substring(6) + "-" + v.substring(0, 2) + "-" + v.substring(3, 5) + "T00:00:00");
            }
        }
    }

    private static void copy(JsonObject from, JsonObject to, String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            JsonElement v = from.get(pairs[i]);
            if (v != null && !v.isJsonNull()) to.add(pairs[i + 1], v);
        }
    }

    private void personal(JsonObject a, JsonObject body) {
        JsonObject p = a.getAsJsonObject("PersonalDetails");
        for (String k : body.keySet()) if (!body.get(k).isJsonNull()) p.add(k, body.get(k));
        copy(body, p, "BirthDate", "DateOfBirth", "MonthlyDuration", "DurationNo");
        isoDates(p, "DateOfBirth");
        p.add("Address", obj("AddressLine1", body.get("AddressLine1"), "AddressLine2", body.get("AddressLine2"),
                "AddressLine3", body.get("AddressLine3"), "City", body.get("City"), "PostalCode", body.get("PostalCode")));
        copy(body, a, "RequestedAmount", "RequestedAmount", "MonthlyDuration", "MonthlyDuration",
                "LoanReasonIds", "LoanReasonIds", "LoanReasonDetailed", "LoanReasonDetailed", "LeadSourceId", "LeadSourceId");
        int months = (int) num(a, "MonthlyDuration");
        if (months > 0) a.addProperty("DurationInYears", duration(months));
    }

    /** A term as home shows it after "over": "2 years", "1 year", "18 months". */
    static String duration(int months) {
        return months % 12 != 0 ? months + " months" : months / 12 + (months == 12 ? " year" : " years");
    }

    private void employment(JsonObject a, JsonObject body) {
        JsonObject e = a.getAsJsonObject("EmploymentDetails");
        copy(body, e, "EmployerName", "EmployerName", "EmploymentStatusId", "EmploymentStatusId",
                "EmploymentSectorId", "EmploymentSectorId", "EmploymentLengthId", "EmploymentLengthId",
                "EmployerPhoneNo", "PhoneNo");
    }

    private void income(JsonObject a, JsonObject body) {
        JsonObject f = a.getAsJsonObject("FinancialDetails");
        copy(body, f, "NextPayDate", "NextPayDate", "SalaryAmount", "Salary", "GovernmentBenefits", "GovernmentBenefits",
                "EmploymentPayFrequencyId", "PayFrequencyId");
        isoDates(f, "NextPayDate");
    }

    /** What the application's debts owe together. */
    private static double debtTotal(JsonObject a) {
        double total = 0;
        for (JsonElement d : array(a, "CustomerDebts")) total += num(d.getAsJsonObject(), "BalanceAmount");
        return total;
    }

    private JsonObject debtResponse(JsonObject a) {
        double total = debtTotal(a);
        double requested = total + num(a, "AdditionFundsRequested");
        return obj("ApplicationId", a.get("ApplicationId"), "CustomerDebts", a.get("CustomerDebts"),
                "AdditionFundsRequested", num(a, "AdditionFundsRequested"), "RequestedDuration", str(a, "MonthlyDuration"),
                "RequestedDurationInt", (int) num(a, "MonthlyDuration"), "DateCreated", a.get("ApplicationDate"),
                "TotalConsolidatedDebtAmount", total, "TotalRequestedAmount", requested, "OfferedAmount", requested);
    }

    private void debts(JsonObject a, JsonArray debts) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : debts == null ? new JsonArray() : debts) {
            if (e.isJsonNull()) continue;
            JsonObject d = e.getAsJsonObject().deepCopy();
            if (str(d, "CustomerDebtId") == null || num(d, "CustomerDebtId") == 0) d.addProperty("CustomerDebtId", s.nextId());
            kept.add(d);
        }
        a.add("CustomerDebts", kept);
        a.addProperty("RequestedAmount", debtTotal(a) + num(a, "AdditionFundsRequested"));
    }

    /** Repayment figures for an amount over a term, at the product's rate. */
    private JsonObject estimate(String frequency, int periodsPerYear, double amount, int months, double annualRate) {
        int count = Math.max(1, months * periodsPerYear / 12);
        double r = annualRate / periodsPerYear;
        double each = r == 0 ? amount / count : amount * r / (1 - Math.pow(1 + r, -count));
        double fee = s.db.get("establishmentFee").getAsDouble();
        double total = each * count;
        return obj("FrequencyTitle", frequency, "IndividualRepaymentAmount", Math.round(each * 100) / 100.0,
                "IndividualRepaymentDisplayAmount", money(each), "TotalRepaymentAmount", Math.round(total * 100) / 100.0,
                "TotalRepaymentDisplayAmount", money(total), "InterestRate", annualRate * 100, "EstablishmentFee", fee,
                "EstablishmentDisplayFee", money(fee), "InterestAmount", Math.round((total - amount) * 100) / 100.0,
                "InterestDisplayAmount", money(total - amount),
                "DisclaimerText", "Estimate only. The rate depends on your credit profile.");
    }

    private double rateFor(String riskLevel) {
        double rate = s.db.get("personalLoanRate").getAsDouble();
        for (JsonElement e : array(s.db.getAsJsonObject("productDefaults"), "CreditRating")) {
            JsonObject rating = e.getAsJsonObject();
            if (riskLevel != null && riskLevel.equalsIgnoreCase(str(rating, "RiskLevel"))) rate = num(rating, "RatingValue") / 100;
        }
        return rate;
    }

    /** What an application lends: a Freestyle line's limit, else the amount offered, else the amount asked for. */
    private static double amount(JsonObject a) {
        return "CCC".equals(str(a, "ProductType")) && a.has("CreditLimit") ? num(a, "CreditLimit")
                : a.has("OfferedAmount") ? num(a, "OfferedAmount") : num(a, "RequestedAmount");
    }

    private JsonObject esign(JsonObject a) {
        boolean freestyle = "CCC".equals(str(a, "ProductType"));
        double amount = amount(a);
        int months = num(a, "MonthlyDuration") > 0 ? (int) num(a, "MonthlyDuration") : 24;
        double rate = freestyle ? s.db.get("freestyleRate").getAsDouble() : s.db.get("personalLoanRate").getAsDouble();
        JsonObject monthly = estimate("Monthly", 12, amount, months, rate);
        JsonArray schedule = new JsonArray();
        for (int i = 1; i <= months; i++) {
            schedule.add(obj("RepaymentDisplayDate", LenderServer.displayDate(LocalDate.now().plusMonths(i)),
                    "RepaymentAmount", monthly.get("IndividualRepaymentAmount"),
                    "RepaymentDisplayAmount", monthly.get("IndividualRepaymentDisplayAmount"),
                    "Status", "Scheduled", "IsPending", true));
        }
        JsonObject p = a.getAsJsonObject("PersonalDetails");
        JsonObject offer = obj("ApplicationId", a.get("ApplicationId"), "ProductType", str(a, "ProductType"),
                "ProductTypeDisplayTitle", freestyle ? "Freestyle" : "Personal Loan",
                "RequestedAmount", money(num(a, "RequestedAmount")), "OfferedAmount", money(amount),
                "CreditLimitAmount", amount, "CreditLimitDisplayAmount", money(amount),
                "AvailableCreditAmount", amount, "AvailableCreditDisplayAmount", money(amount),
                "InterestRate", String.format("%.2f%%", rate * 100), "AnnualPercentageRate", String.format("%.2f%%", rate * 100),
                "ComparisonRate", String.format("%.2f%%", rate * 100 + 1.5), "RequestedDuration", months + " months",
                "ApprovedDuration", months + " months", "RepaymentsCount", months, "PaymentFrequencyTitle", "Monthly",
                "IndividualRepaymentAmount", monthly.get("IndividualRepaymentDisplayAmount"),
                "TotalRepaymentAmount", monthly.get("TotalRepaymentDisplayAmount"),
                "TotalInterestChargePayable", monthly.get("InterestDisplayAmount"),
                "EstablishmentFeeAmount", money(s.db.get("establishmentFee").getAsDouble()),
                "FirstRepaymentDate", LenderServer.displayDate(LocalDate.now().plusMonths(1)),
                "DisclosureDate", LenderServer.displayDate(LocalDate.now()),
                "CustomerFirstName", p.get("FirstName"), "CustomerLastName", p.get("LastName"),
                "CustomerBirthDate", str(p, "DateOfBirth") == null ? null
                        : LenderServer.displayDate(LocalDate.parse(str(p, "DateOfBirth").substring(0, 10))),
                "ContractUrl", s.baseUrl() + "contracts/" + str(a, "ApplicationId"),
                "AmortizationSchedules", schedule, "EsignPromoIcons", new JsonArray(), "HasSpecialOffer", false,
                "DurationInYearsLabel", "over " + duration(months),
                "EsignInterestFreePeriod", freestyle ? "Up to 55 days interest free" : null,
                "EsignInterestFreePeriodSubLabel", freestyle ? "on purchases, when you pay your statement balance in full" : null);
        // One Debt's offer pays the debts first, up to the amount offered; the rest is extra funds.
        if ("OneDebt".equals(str(a, "ProductType"))) {
            double debts = Math.min(debtTotal(a), amount);
            offer.addProperty("TotalConsolidatedDebtAmount", debts);
            offer.addProperty("TotalConsolidatedDebtAmountDisplay", money(debts));
            LenderServer.setMoney(offer, "ExtraAdditionalFundFromOffered", "ExtraAdditionalFundFromOfferedDisplay", amount - debts);
        }
        return offer;
    }

    /** A signed application goes under review: it shows on the home screen as a loan. */
    private JsonObject underReview(JsonObject a) {
        a.addProperty("StatusId", LenderServer.STATUS_UNDERWRITING);
        setStage(a, STAGE_UNDERWRITING);
        double amount = amount(a);
        JsonObject info = obj("ApplicationId", a.get("ApplicationId"), "CustomerId", a.get("CustomerId"),
                "ProductName", a.get("ProductType"), "ApplicationTypeId", a.get("ApplicationTypeId"),
                "StatusId", LenderServer.STATUS_UNDERWRITING, "StatusDescription", "Under review",
                "StageId", STAGE_UNDERWRITING, "StageDescription", "Underwriting", "IsPip", false, "IsPipV2", false,
                "RequestedAmount", amount, "RequestedDisplayAmount", money(amount), "OfferedAmount", amount,
                "OfferedDisplayAmount", money(amount), "ApplicationDate", a.get("ApplicationDate"),
                "ApplicationDisplayDate", LenderServer.displayDate(LocalDate.now()), "BalanceAmount", 0,
                "NextPaymentAmount", 0, "HasVirtualCard", false, "InArrears", false);
        // A Freestyle line under review: the limit offered, and the first repayment as the offer gave it.
        if ("CCC".equals(str(a, "ProductType"))) {
            LenderServer.setMoney(info, "LimitCreditAmount", "LimitCreditDisplayAmount", amount);
            LenderServer.setMoney(info, "NextPaymentAmount", "NextPaymentDisplayAmount", num(esign(a), "IndividualRepaymentAmount"));
            info.addProperty("NextPaymentDate", LenderServer.isoDate(LocalDate.now().plusMonths(1)));
        }
        int months = (int) num(a, "MonthlyDuration");
        if (months > 0) {
            info.addProperty("Duration", months + " months");
            info.addProperty("DurationInYears", duration(months));
        }
        // Nothing is owed until the loan is funded: its remaining balance is all zero.
        JsonObject owing = new JsonObject();
        String[] parts = {"RemainingInterest", "RemainingInterestDisplayAmount", "RemainingAnnualFee", "RemainingAnnualFeeDisplayAmount",
                "RemainingAccountKeepingFee", "RemainingAccountKeepingDisplayAmount", "RemainingOtherFee", "RemainingOtherFeeDisplayAmount",
                "RemainingChargeAmount", "RemainingChargeDisplayAmount", "RemainingEstablishmentFee",
                "RemainingEstablishmentFeeDisplayAmount", "RemamingAdminFee", "RemainingAdminFeeDisplayAmount"};
        for (int i = 0; i < parts.length; i += 2) LenderServer.setMoney(owing, parts[i], parts[i + 1], 0);
        JsonObject loan = obj("info", info, "repayments", new JsonArray(), "schedule", new JsonArray(), "balance", owing,
                "annualRate", s.db.get("personalLoanRate").getAsDouble(), "termMonths", num(a, "MonthlyDuration"));
        s.section("loans").add(str(a, "ApplicationId"), loan);
        MoneyRoutes.refresh(loan);
        return obj("ConfirmEsignSuccess", true, "IsVerificationIdSentForAppV2", true,
                "StageId", STAGE_UNDERWRITING, "StatusId", LenderServer.STATUS_UNDERWRITING,
                "SuccessTitleMessage", "Application sent", "SuccessMessage", "We're reviewing your application.");
    }

    /** A Freestyle credit-limit request; it goes for approval. */
    private JsonObject limitRequest(Call c, JsonObject body) {
        JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
        JsonObject request = obj("ApplicationId", body.get("ApplicationId"),
                "FromCreditLimit", num(loan.getAsJsonObject("info"), "LimitCreditAmount"),
                "RequestedLimit", body.get("RequestedLimit"), "CreditType", 1, "CreditTypeDescription", "Increase",
                "StatusRequestId", 1, "StatusRequestDescription", "For approval",
                "DateCreated", LenderServer.isoDate(LocalDate.now()), "CreditUpdateActionResults", ACTION_FOR_APPROVAL,
                "ActionResult", "FOR_APPROVAL", "OfferedAmount", body.get("RequestedLimit"),
                "Message", "Your request has been sent for approval.", "MbSubmitted", true, "Details", body);
        s.customer(s.caller(c)).add("limitRequest", request);
        return request;
    }

    private JsonObject pendingLimit(Call c) {
        JsonObject request = s.customer(s.caller(c)).getAsJsonObject("limitRequest");
        if (request == null) throw new Status(404, "No credit-limit request");
        return request;
    }

    private JsonObject bankFeed(JsonObject body) {
        String slug = str(body, "InstitutionSlug");
        JsonObject bank = null;
        for (JsonElement e : array(s.db.getAsJsonObject("institutions"), "institutions")) {
            if (slug != null && slug.equals(str(e.getAsJsonObject(), "slug"))) bank = e.getAsJsonObject();
        }
        if (bank == null) throw new Status(400, "Unknown bank " + slug);
        JsonArray fields = body.has("Fields") && body.get("Fields").isJsonArray() ? body.getAsJsonArray("Fields") : new JsonArray();
        if (fields.size() == 0) throw new Status(400, "Enter your bank log-in details");
        String feed = "feed-" + s.nextId();
        if (!"true".equals(str(bank, "requires_mfa"))) return obj("BankFeedAccountId", feed, "RequiresMultiFactorAuthentication", false);
        // A bank that asks for a second factor texts a code (printed here) that the next call must carry.
        s.section("bankFeeds").addProperty(feed, s.sendCode(str(bank, "name") + " code", 6));
        JsonArray form = new JsonArray();
        form.add(obj("type", "instructions", "text", str(bank, "name") + " sent a code to your phone."));
        form.add(obj("type", "input", "fieldID", "code", "text", "Code"));
        JsonObject mfa = obj("type", "mfa", "title", "Enter your " + str(bank, "name") + " code", "fields", form, "expiresIn", 300);
        return obj("BankFeedAccountId", feed, "RequiresMultiFactorAuthentication", true, "MultiFactorAuthentication",
                obj("FollowUpEndpointUrl", s.baseUrl() + "bank/submitstatementsmfa", "responseJson", mfa.toString()));
    }

    /** The answer to a bank's second factor must carry the code that bank sent. */
    private void bankCode(JsonObject body) {
        String feed = str(body, "BankFeedAccountId");
        String code = feed == null ? null : str(s.section("bankFeeds"), feed);
        for (JsonElement f : array(body, "Fields")) {
            if (code != null && code.equals(str(f.getAsJsonObject(), "Value"))) return;
        }
        throw new Status(400, "The code is incorrect");
    }

    private void routes() {
        StubHttp http = s.http;
        http.route("GET", "loan/ApplicationByAppId", c -> anyApp(c, c.query("applicationId")));
        http.route("GET", "application/{applicationId}", c -> app(c, c.path("applicationId")));
        http.route("GET", "application", c -> openOrFail(c));
        http.route("GET", "loan/ApplicationByCustomerId/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            JsonObject latest = null;
            for (JsonElement e : s.loansOf(c.path("customerId"), true)) {
                JsonObject a = fundedApplication(e.getAsJsonObject());
                String date = String.valueOf(str(a, "ApplicationDate"));
                if (latest == null || date.compareTo(String.valueOf(str(latest, "ApplicationDate"))) > 0) latest = a;
            }
            for (Map.Entry<String, JsonElement> e : s.section("applications").entrySet()) {
                if (c.path("customerId").equals(str(e.getValue().getAsJsonObject(), "CustomerId"))) {
                    latest = e.getValue().getAsJsonObject();
                }
            }
            if (latest == null) throw new Status(404, "No application");
            return latest;
        });
        http.route("POST", "applyv2/SendVerificationLink/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            return obj("IsSent", true, "SuccessTitleMessage", "Link sent",
                    "SuccessMessage", "We've sent you an SMS with a link to verify your identity.");
        });

        // The forms, in order
        http.route("POST", "calculator/getrepaymentestimates", c -> {
            JsonObject body = c.json();
            double amount = num(body, "Amount");
            int months = (int) num(body, "MonthlyDuration");
            if (amount <= 0 || months <= 0) throw new Status(400, "Choose an amount and a term");
            double rate = rateFor(str(body, "RiskLevel"));
            JsonArray list = new JsonArray();
            list.add(estimate("Fortnightly", 26, amount, months, rate));
            list.add(estimate("Monthly", 12, amount, months, rate));
            return obj("RepaymentEstimates", list);
        });
        http.route("POST", "applyv2/validateLoanReason", c -> {
            JsonArray ids = c.json().has("LoanReasonIds") ? c.json().getAsJsonArray("LoanReasonIds") : new JsonArray();
            return obj("IsLoanReasonValid", ids.size() > 0);
        });
        StubHttp.Handler personal = c -> {
            JsonObject body = c.json();
            String customerId = s.caller(c);
            JsonObject a = openApplication(s, customerId);
            if (a == null) {
                String typeId = str(body, "ApplicationTypeId");
                String product = num(body, "Type") == 1 ? "CCC" : ONE_DEBT_TYPE.equals(typeId) ? "OneDebt" : "PL";
                a = newApplication(customerId, product, typeId, s.loansOf(customerId, true).size() > 0 ? "Repeat" : "New");
                if (ONE_DEBT_TYPE.equals(typeId)) setStage(a, STAGE_DEBT_DETAILS);
                // A Freestyle application applies for the customer's line-of-credit maximum.
                JsonObject summary = s.customer(customerId).getAsJsonObject("summary");
                if ("CCC".equals(product) && summary != null) a.add("RequestedAmount", summary.get("MaxLineOfCreditAmount"));
            }
            personal(a, body);
            return response(a);
        };
        http.route("POST", "applyV2/submitpersonal", personal);
        http.route("POST", "applyv2/submitpersonaldetails", personal);
        http.route("PATCH", "applyv2/editpersonaldetails", c -> {
            personal(openOrFail(c), c.json());
            return null;
        });
        http.route("PATCH", "applications/personal-details", c -> {
            personal(openOrFail(c), c.json());
            return obj("IsSuccess", true);
        });
        http.route("PATCH", "applyv2/editapplicationdetails", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            copy(c.json(), a, "LoanReasonIds", "LoanReasonIds", "LoanReasonDetailed", "LoanReasonDetailed");
            return response(a);
        });
        StubHttp.Handler postEmployment = c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            employment(a, c.json());
            setStage(a, STAGE_INCOME);
            return response(a);
        };
        http.route("POST", "applyV2/submitemployment", postEmployment);
        http.route("POST", "applyv2/submitemploymentdetails", postEmployment);
        http.route("PATCH", "applyv2/editemploymentdetails", c -> {
            employment(openOrFail(c), c.json());
            return null;
        });
        StubHttp.Handler postIncome = c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            income(a, c.json());
            setStage(a, STAGE_EXPENSE);
            return response(a);
        };
        http.route("POST", "applyv2/submitincome", postIncome);
        http.route("PATCH", "applyv2/editincomedetails", c -> {
            income(app(c, str(c.json(), "ApplicationId")), c.json());
            return null;
        });
        http.route("POST", "applyv2/submitexpense", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            JsonObject body = c.json().deepCopy();
            body.remove("ApplicationId");
            copy(body, body, "UtilitiesInsurance", "Utilities");
            a.add("ExpenseDetails", body);
            setStage(a, a.has("BankDetails") ? STAGE_ESIGN_GENERATE : STAGE_BANK);
            return response(a);
        });
        http.route("POST", "applyv2/submitincomeandexpense", c -> response(app(c, str(c.json(), "ApplicationId"))));
        http.route("POST", "applyV2/RunRefreshBankForRepeat", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            setStage(a, bool(c.json(), "ChangeBankAccount") || !a.has("BankDetails") ? STAGE_BANK : STAGE_ESIGN_GENERATE);
            return response(a);
        });

        // Bank verification
        http.route("GET", "institutions", c -> s.db.get("institutions"));
        http.route("PUT", "bank/submitstatements", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            JsonObject feed = bankFeed(c.json());
            setStage(a, STAGE_BANK_SECTION);
            return feed;
        });
        http.route("PATCH", "bank/submitstatementsmfa", c -> {
            bankCode(c.json());
            setStage(app(c, str(c.json(), "ApplicationId")), STAGE_BANK_SECTION);
            return null;
        });
        http.route("GET", "bank/getcustomerbankaccounts", c -> {
            app(c, c.query("applicationId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : array(s.customer(s.caller(c)), "bankAccounts")) {
                JsonObject b = e.getAsJsonObject();
                out.add(obj("BankStateBranch", b.get("SortCode"), "AccountName", b.get("BankName"),
                        "AccountNumber", b.get("AccountNumber"), "AccountHolderName", b.get("AccountName")));
            }
            return out;
        });
        StubHttp.Handler bankAccount = c -> {
            JsonObject body = c.json();
            JsonObject a = app(c, str(body, "ApplicationId"));
            a.add("BankDetails", obj("BankAccountNumber", body.get("AccountNumber"),
                    "BankAccountHolderName", body.get("AccountHolderName"), "AccountName", body.get("AccountHolderName"),
                    "BankStateBranch", body.get("BankStateBranch")));
            setStage(a, STAGE_ESIGN_GENERATE);
            return response(a);
        };
        http.route("POST", "applyV2/SubmitBankAccountDetails", bankAccount);

        // Offer and e-sign
        http.route("POST", "esign/Generate/{applicationId}", c -> {
            JsonObject a = app(c, c.path("applicationId"));
            setStage(a, STAGE_ESIGN);
            return esign(a);
        });
        http.route("GET", "loan/getannualfee", c -> {
            double fee = Double.parseDouble(c.query("amount")) * s.db.get("annualFeeRate").getAsDouble();
            return obj("AnnualFee", Math.round(fee * 100) / 100.0);
        });
        http.route("POST", "esign/updateloclimit", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            a.add("CreditLimit", c.json().get("NewCreditLimit"));
            return obj("IsUpdateSuccess", true);
        });
        http.route("POST", "esign/confirmesign/{applicationId}", c -> underReview(app(c, c.path("applicationId"))));
        http.route("POST", "esign/Confirm/{applicationId}", c -> underReview(app(c, c.path("applicationId"))));

        // One Debt
        http.route("POST", "applyV2/SubmitDebtConsolidation", c -> debtConsolidation(c));
        http.route("POST", "applyV2/EditDebtConsolidation", c -> debtConsolidation(c));
        http.route("GET", "onedebt/onedebtapplication/{applicationId}", c ->
                debtResponse(app(c, c.query("applicationId") != null ? c.query("applicationId") : c.path("applicationId"))));
        http.route("POST", "onedebt/onedebtupdate", c -> {
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            debts(a, c.json().has("CustomerDebts") ? c.json().getAsJsonArray("CustomerDebts") : null);
            return debtResponse(a);
        });
        // The check weighs the request against the customer's maximum: within it, the full amount;
        // debts above it, a reduced offer of the maximum for the debts alone; debts within it but
        // extra cash above it, the maximum; no debt within it, declined.
        http.route("POST", "onedebt/runonedebtchecking/{customerId}", c -> {
            JsonObject customer = s.own(c, c.path("customerId"));
            JsonObject a = app(c, str(c.json(), "ApplicationId"));
            a.remove("OfferedAmount");
            JsonObject d = debtResponse(a);
            double max = customer.has("summary") ? num(customer.getAsJsonObject("summary"), "MaxPersonalLoanAmount")
                    : num(s.db.getAsJsonObject("productDefaults"), "MaximumLoanAmount");
            double debts = num(d, "TotalConsolidatedDebtAmount");
            double smallest = Double.MAX_VALUE;
            for (JsonElement e : array(a, "CustomerDebts")) smallest = Math.min(smallest, num(e.getAsJsonObject(), "BalanceAmount"));
            boolean full = num(d, "TotalRequestedAmount") <= max;
            boolean declined = !full && smallest > max;
            if (declined) a.addProperty("StatusId", STATUS_DECLINED);
            if (!full && !declined) a.addProperty("OfferedAmount", max);
            return obj("FullAmountOffered", full, "IsDeclined", declined, "RemovalOfDebtRequired", false,
                    "DebtConsolidationOfferedOnly", !full && !declined && debts > max,
                    "PartialExtraFundsOffered", !full && !declined && debts <= max,
                    "MessageTitle", "We can offer you a smaller loan", "MessageSubTitle", "Your request is above the most we can lend you.",
                    "RequestedMessage", "You asked for", "PreApprovedMessage", "You're pre-approved for",
                    "OfferedAmount", money(full ? num(d, "TotalRequestedAmount") : declined ? 0 : max),
                    "TotalRequestedAmount", money(num(d, "TotalRequestedAmount")),
                    "DebtConsolidationAmount", money(num(d, "TotalConsolidatedDebtAmount")),
                    "AdditionalFundAmount", money(num(a, "AdditionFundsRequested")), "StageId", a.get("StageId"));
        });

        // Refinance
        http.route("POST", "applyv2/submitrepeat", c -> {
            JsonObject body = c.json();
            String customerId = s.caller(c);
            JsonObject a = newApplication(customerId, "PL", null, "Repeat");
            a.addProperty("LeadSourceName", "Refinance");
            JsonObject details = body.has("RepeatAppDetails") ? body.getAsJsonObject("RepeatAppDetails") : new JsonObject();
            copy(details, a, "MonthlyDuration", "MonthlyDuration", "ReferenceApplicationIds", "ReferenceApplicationIds");
            double total = 0;
            for (JsonElement id : array(details, "ReferenceApplicationIds")) total += num(s.info(id.getAsString()), "BalanceAmount");
            a.addProperty("RequestedAmount", total);
            if (body.has("EmploymentDetails")) employment(a, body.getAsJsonObject("EmploymentDetails"));
            if (body.has("IncomeDetails")) income(a, body.getAsJsonObject("IncomeDetails"));
            if (body.has("ExpenseDetails")) a.add("ExpenseDetails", body.get("ExpenseDetails"));
            setStage(a, STAGE_BANK);
            return obj("ApplicationId", a.get("ApplicationId"), "StageId", a.get("StageId"), "StatusId", a.get("StatusId"),
                    "LoanType", "Repeat", "SuccessTitleMessage", "Application started",
                    "SuccessMessage", "Verify your bank to finish your refinance.");
        });
        http.route("POST", "contactschedule/createorupdatecontactschedule", c -> {
            s.customer(s.caller(c)).add("callBack", c.json());
            return obj("SuccessTitleMessage", "Call booked",
                    "SuccessMessage", "We'll call you between " + str(c.json(), "FromDate") + " and " + str(c.json(), "ToDate") + ".");
        });

        // Freestyle credit limit
        http.route("POST", "creditlimit/increaseordecreasecreditlimitrequestinfo", c -> {
            JsonObject body = c.json();
            JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
            JsonObject info = loan.getAsJsonObject("info");
            double requested = num(body, "RequestedLimit");
            if (requested < num(info, "LimitCreditAmount")) {
                if (num(info, "BalanceAmount") > requested) {
                    return obj("HasBalanceToPay", true, "IsDecreaseLimitUpdated", false,
                            "Message", "Pay your balance down to " + money(requested) + " first.");
                }
                LenderServer.setMoney(info, "LimitCreditAmount", "LimitCreditDisplayAmount", requested);
                MoneyRoutes.refresh(loan);
                return obj("HasBalanceToPay", false, "IsDecreaseLimitUpdated", true, "Message", "Your limit is now " + money(requested) + ".");
            }
            JsonObject customer = s.customer(s.caller(c));
            JsonObject application = obj("ApplicationId", info.get("ApplicationId"), "LoanType", "Repeat",
                    "StageId", STAGE_EMPLOYMENT, "StatusId", LenderServer.STATUS_APPLICATION,
                    "EmploymentDetails", employmentOf(customer), "PersonalDetails", personalOf(customer));
            return obj("HasBalanceToPay", false, "IsDecreaseLimitUpdated", false, "IsThirtyDaysDeclined", false,
                    "IsValidForIncrease", true, "Application", application);
        });
        http.route("POST", "creditlimit/IncreaseCreditLimitWithCustomerData", c -> limitRequest(c, c.json()));
        http.route("POST", "creditlimit/isexistingbankaccount", c -> {
            String number = str(c.json(), "AccountNumber");
            boolean known = false;
            for (JsonElement e : array(s.customer(s.caller(c)), "bankAccounts")) {
                known |= number != null && number.equals(str(e.getAsJsonObject(), "AccountNumber"));
            }
            return new JsonPrimitive(known);
        });
        http.route("POST", "creditlimit/submitbankaccount", c -> {
            JsonObject request = pendingLimit(c);
            request.add("BankAccount", c.json());
            return request;
        });
        http.route("POST", "creditlimit/submitstatements", c -> {
            s.ownLoan(c, str(c.json(), "ApplicationId"));
            return bankFeed(c.json());
        });
        http.route("POST", "creditlimit/submitstatementsmfa", c -> {
            s.ownLoan(c, str(c.json(), "ApplicationId"));
            bankCode(c.json());
            return null;
        });
        http.route("PATCH", "creditlimit/proceedcreditrequestalternativeofferwarning/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            return new JsonPrimitive(s.customer(c.path("customerId")).has("limitRequest"));
        });
        http.route("PATCH", "creditlimit/proceedcreditrequestalternativeoffer/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            return pendingLimit(c);
        });
        http.route("GET", "creditlimit/getpendingcreditlimitrequestinfobycustid/{customerId}", c -> {
            JsonObject customer = s.own(c, c.path("customerId"));
            return customer.has("limitRequest") ? customer.get("limitRequest") : obj("ApplicationId", "0");
        });
        http.route("PATCH", "creditlimit/cancelcreditrequestalternativeoffer/{customerId}", c -> {
            JsonObject customer = s.own(c, c.path("customerId"));
            if (customer.remove("limitRequest") == null) throw new Status(404, "No credit-limit request");
            return null;
        });
    }

    /** The customer's employment on file, under the names an application uses. */
    private static JsonObject employmentOf(JsonObject customer) {
        JsonObject e = customer.getAsJsonObject("employment");
        JsonObject out = new JsonObject();
        copy(e, out, "EmployerName", "EmployerName", "EmployerSectorId", "EmploymentSectorId", "EmployerPhoneNo", "PhoneNo");
        return out;
    }

    /** The customer's personal details on file, under the names an application uses. */
    private static JsonObject personalOf(JsonObject customer) {
        JsonObject p = customer.getAsJsonObject("personal");
        JsonObject out = new JsonObject();
        copy(p, out, "FirstName", "FirstName", "LastName", "LastName", "BirthDate", "DateOfBirth", "MaritalStatusTypeId", "MaritalStatusTypeId",
                "DependentsTypeId", "DependentsTypeId", "Address", "Address");
        return out;
    }

    private JsonObject debtConsolidation(Call c) {
        JsonObject body = c.json();
        JsonObject a = app(c, str(body, "ApplicationId"));
        copy(body, a, "AdditionFundsRequested", "AdditionFundsRequested", "RequestedDuration", "MonthlyDuration",
                "LoanReasonIds", "LoanReasonIds", "LoanReasonDetailed", "LoanReasonDetailed");
        debts(a, body.has("CustomerDebts") ? body.getAsJsonArray("CustomerDebts") : null);
        // The application moves on to employment once the term is chosen.
        int months = (int) num(a, "MonthlyDuration");
        if (months > 0) {
            a.addProperty("DurationInYears", duration(months));
            setStage(a, STAGE_EMPLOYMENT);
        }
        return obj("ApplicationId", Long.parseLong(str(a, "ApplicationId")), "CustomerId", Long.parseLong(str(a, "CustomerId")),
                "StageId", a.get("StageId"), "StatusId", a.get("StatusId"));
    }

}
