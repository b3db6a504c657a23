/*
 * Stand-in for the lender's API server (behind the app's core/network/RxApiInterface): the
 * money routes. Balances, repayments, the Freestyle line of credit and its card, withdrawals and
 * pay-anyone transfers. Every write changes the loan that later reads return.
 */
package au.com.dravalix.stubs.lender;

import au.com.dravalix.stubs.lender.StubHttp.Call;
import au.com.dravalix.stubs.lender.StubHttp.Status;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;

import static au.com.dravalix.stubs.lender.LenderServer.array;
import static au.com.dravalix.stubs.lender.LenderServer.bool;
import static au.com.dravalix.stubs.lender.LenderServer.money;
import static au.com.dravalix.stubs.lender.LenderServer.num;
import static au.com.dravalix.stubs.lender.LenderServer.obj;
import static au.com.dravalix.stubs.lender.LenderServer.setMoney;
import static au.com.dravalix.stubs.lender.LenderServer.str;

/** Loan balances, repayments, card, withdrawals and transfers. */
final class MoneyRoutes {

    private static final int PAGE_SIZE = 10;
    private static final String[] CARD_STATUS = {null, "Active", "PreActive", "Inactive", "Deactivated",
            "LostOrStolen", "Expired", "SuspectedFraud", "Closed"};

    private final LenderServer s;

    private MoneyRoutes(LenderServer server) {
        s = server;
    }

    static void register(LenderServer server) {
        new MoneyRoutes(server).routes();
    }

    static boolean isFreestyle(JsonObject info) {
        return "CCC".equalsIgnoreCase(str(info, "ProductName"));
    }

    /** Recomputes what follows from a loan's balance: available credit, amounts to pay, card. */
    static void refresh(JsonObject loan) {
        JsonObject info = loan.getAsJsonObject("info");
        double balance = num(info, "BalanceAmount");
        setMoney(info, "BalanceAmount", "BalanceDisplayAmount", balance);
        for (JsonElement e : array(loan, "schedule")) {
            JsonObject due = e.getAsJsonObject();
            if ("Paid".equals(str(due, "AmortizationStatus"))) continue;
            info.add("NextPaymentDate", due.get("PaymentDate"));
            info.add("NextPaymentDisplayDate", due.get("PaymentDisplayDate"));
            setMoney(info, "NextPaymentAmount", "NextPaymentDisplayAmount", num(due, "PaymentAmount"));
            break;
        }
        JsonArray amounts = new JsonArray();
        double next = Math.min(num(info, "NextPaymentAmount"), balance);
        amounts.add(obj("Type", "Next", "DisplayType", "Next repayment", "Amount", next, "DisplayAmount", money(next)));
        if (num(info, "TotalOverdueAmount") > 0) {
            double overdue = num(info, "TotalOverdueAmount");
            amounts.add(obj("Type", "Arrears", "DisplayType", "Overdue amount", "Amount", overdue,
                    "DisplayAmount", money(overdue)));
        }
        amounts.add(obj("Type", "Full", "DisplayType", "Full balance", "Amount", balance, "DisplayAmount", money(balance)));
        info.add("PaymentAmounts", amounts);
        if (isFreestyle(info)) {
            double available = num(info, "LimitCreditAmount") - balance;
            setMoney(info, "AvailableCreditAmount", "AvailableCreditDisplayAmount", available);
            if (loan.has("card")) loan.getAsJsonObject("card").addProperty("Balance", available);
        }
        JsonObject owing = loan.getAsJsonObject("balance");
        if (owing != null) {
            double other = num(owing, "RemainingInterest") + num(owing, "RemainingAnnualFee")
                    + num(owing, "RemainingAccountKeepingFee") + num(owing, "RemainingOtherFee")
                    + num(owing, "RemainingChargeAmount") + num(owing, "RemainingEstablishmentFee")
                    + num(owing, "RemamingAdminFee");
            setMoney(owing, "RemainingPrincipal", "RemainingPrincipalDisplayAmount", Math.max(0, balance - other));
            setMoney(owing, "PaidBackSoFar", "PaidBackSoFarDisplayAmount", num(owing, "PaidBackSoFar"));
            setMoney(owing, "AccountFee", "AccountDisplayAmount",
                    num(owing, "RemainingAnnualFee") + num(owing, "RemainingAccountKeepingFee"));
            setMoney(info, "ClearedRepaymentAmount", "ClearedRepaymentDisplayAmount", num(owing, "PaidBackSoFar"));
        }
    }

    /** A Freestyle transaction, newest first. */
    private static void addTransaction(JsonObject loan, String name, String type, String direction,
                                       double amount, JsonObject extra) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject t = obj("ApplicationId", str(loan.getAsJsonObject("info"), "ApplicationId"),
                "Direction", direction, "TransactionAmount", amount,
                "TransactionDisplayAmount", ("Debit".equals(direction) ? "-" : "") + money(amount),
                "TransactionDate", now.withNano(0).toString(),
                "TransactionDisplayDate", now.format(LenderServer.TXN_TIME),
                "TransactionName", name, "TypeDescription", type, "Status", "Pending",
                "TransactionCategory", type);
        if (extra != null) for (String k : extra.keySet()) t.add(k, extra.get(k));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(t);
        newestFirst.addAll(array(loan, "transactions"));
        loan.add("transactions", newestFirst);
    }

    private double amountOf(JsonObject body, String field) {
        double amount = num(body, field);
        if (amount <= 0) throw new Status(400, "Enter an amount above zero");
        return amount;
    }

    /** Records a repayment on a loan and lowers its balance. */
    private void repay(JsonObject loan, double amount, String method) {
        JsonObject info = loan.getAsJsonObject("info");
        double balance = num(info, "BalanceAmount");
        if (amount > balance + 0.001) {
            throw new Status(400, "The amount is more than the balance of " + money(balance));
        }
        info.addProperty("BalanceAmount", balance - amount);
        if (num(info, "TotalOverdueAmount") > 0) {
            double overdue = Math.max(0, num(info, "TotalOverdueAmount") - amount);
            setMoney(info, "TotalOverdueAmount", "TotalOverdueDisplayAmount", overdue);
            if (overdue == 0) {
                info.addProperty("InArrears", false);
                info.addProperty("MissedPaymentCount", 0);
            }
        }
        JsonObject owing = loan.getAsJsonObject("balance");
        if (owing != null) owing.addProperty("PaidBackSoFar", num(owing, "PaidBackSoFar") + amount);
        String today = LenderServer.isoDate(LocalDate.now());
        array(loan, "repayments").add(obj("TransactionId", String.valueOf(s.nextId()), "TranAmount", amount,
                "ApplicationId", str(info, "ApplicationId"), "TranDate", today,
                "TranDisplayAmount", money(amount), "DateCreated", today, "PaymentMethod", method));
        for (JsonElement e : array(loan, "schedule")) {
            JsonObject due = e.getAsJsonObject();
            if (!"Paid".equals(str(due, "AmortizationStatus")) && amount + 0.001 >= num(due, "PaymentAmount")) {
                due.addProperty("AmortizationStatus", "Paid");
                break;
            }
        }
        if (isFreestyle(info)) addTransaction(loan, "Repayment", "Repayment", "Credit", amount, null);
        refresh(loan);
    }

    /** Moves money out of a Freestyle line: a withdrawal or a transfer. */
    private void draw(JsonObject loan, double amount, String name, String type, JsonObject extra) {
        JsonObject info = loan.getAsJsonObject("info");
        if (!isFreestyle(info)) throw new Status(400, "Only a line of credit can be drawn on");
        double available = num(info, "AvailableCreditAmount");
        if (amount > available + 0.001) {
            throw new Status(400, "The amount is more than your available credit of " + money(available));
        }
        info.addProperty("BalanceAmount", num(info, "BalanceAmount") + amount);
        info.addProperty("LastWithdrawalAmount", amount);
        addTransaction(loan, name, type, "Debit", amount, extra);
        refresh(loan);
    }

    /** The monthly repayment on a balance, from the loan's rate and term. */
    static double monthlyRepayment(double principal, double annualRate, int months) {
        if (months <= 0) return principal;
        double r = annualRate / 12;
        return r == 0 ? principal / months : principal * r / (1 - Math.pow(1 + r, -months));
    }

    private boolean canDraw(JsonObject loan) {
        JsonObject info = loan.getAsJsonObject("info");
        JsonObject card = loan.getAsJsonObject("card");
        return isFreestyle(info) && !bool(info, "InArrears") && num(info, "AvailableCreditAmount") > 0
                && (card == null || !"Inactive".equals(str(card, "CardStatus")));
    }

    private double transferredToday(JsonObject loan) {
        String today = LocalDate.now().toString();
        double sum = 0;
        for (JsonElement e : array(loan, "transactions")) {
            JsonObject t = e.getAsJsonObject();
            if ("PayAnyone".equals(str(t, "TransactionCategory")) && str(t, "TransactionDate").startsWith(today)) {
                sum += num(t, "TransactionAmount");
            }
        }
        return sum;
    }

    private JsonObject paged(JsonArray all, int page, String listName) {
        page = Math.max(page, 1);
        int pages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) items.add(all.get(i));
        JsonObject pageInfo = obj("CurrentPage", page, "NextPage", Math.min(page + 1, pages), "PageSize", PAGE_SIZE,
                "PreviousPage", Math.max(page - 1, 1), "ShowNext", page < pages, "ShowPrevious", page > 1,
                "ShowFirst", page > 1, "ShowLast", page < pages, "TotalItemsCount", all.size(), "TotalPages", pages);
        return obj(listName, items, "Page", pageInfo);
    }

    private JsonObject cardOf(Call c) {
        JsonObject loan = s.freestyleLoanOf(s.caller(c));
        return loan.getAsJsonObject("card");
    }

    private void setCardStatus(JsonObject loan, String code) {
        int i = Integer.parseInt(code);
        if (i < 1 || i >= CARD_STATUS.length) throw new Status(400, "Unknown card status " + code);
        loan.getAsJsonObject("card").addProperty("CardStatus", CARD_STATUS[i]);
    }

    private void routes() {
        StubHttp http = s.http;
        // Balances and schedules
        http.route("GET", "loan/remainingbalance", c -> s.ownLoan(c, c.query("applicationId")).get("balance"));
        http.route("GET", "applications/remaining-balance/{applicationId}", c ->
                s.ownLoan(c, c.path("applicationId")).get("balance"));
        http.route("GET", "payment/repayments", c -> {
            JsonArray upcoming = new JsonArray();
            for (JsonElement e : array(s.ownLoan(c, c.query("applicationId")), "schedule")) {
                if (!"Paid".equals(str(e.getAsJsonObject(), "AmortizationStatus"))) upcoming.add(e);
            }
            return upcoming;
        });
        http.route("GET", "payment/pastrepayments", c -> {
            JsonArray all = array(s.ownLoan(c, c.query("applicationId")), "repayments");
            JsonArray newestFirst = new JsonArray();
            for (int i = all.size() - 1; i >= 0; i--) newestFirst.add(all.get(i));
            return newestFirst;
        });
        http.route("GET", "product/productdetails/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            JsonArray products = new JsonArray();
            for (JsonElement e : s.loansOf(c.path("customerId"), false)) {
                JsonObject info = e.getAsJsonObject();
                JsonObject p = info.deepCopy();
                JsonObject loan = s.loan(str(info, "ApplicationId"));
                JsonObject owing = loan.getAsJsonObject("balance");
                if (owing != null) {
                    p.addProperty("PaidBackSoFarAmount", String.valueOf(num(owing, "PaidBackSoFar")));
                    p.add("PaidBackSoFarDisplayAmount", owing.get("PaidBackSoFarDisplayAmount"));
                }
                if (loan.has("card")) p.add("FreestyleCardStatus", loan.getAsJsonObject("card").get("CardStatus"));
                products.add(p);
            }
            return obj("Products", products);
        });
        http.route("GET", "autopay/getvehicledetails/{applicationId}", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId") != null ? c.query("applicationId") : c.path("applicationId"));
            if (!loan.has("vehicle")) throw new Status(404, "No vehicle on this loan");
            return loan.get("vehicle");
        });
        http.route("GET", "mmeplus/getmmeplustransactions", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId"));
            String page = c.query("pageNumber");
            return paged(array(loan, "purchases"), page == null ? 1 : Integer.parseInt(page), "Purchases");
        });

        // Repay
        http.route("GET", "payment/carddetails", c -> {
            JsonObject customer = s.customer(s.caller(c));
            s.ownLoan(c, c.query("applicationId"));
            return obj("DebitCreditCards", array(customer, "paymentMethods"));
        });
        http.route("POST", "payment/SurchargeAmount", c -> {
            JsonObject body = c.json();
            s.ownLoan(c, str(body, "ApplicationId"));
            double rate = s.db.get("cardSurchargeRate").getAsDouble();
            double surcharge = Math.round(num(body, "Amount") * rate * 100) / 100.0;
            return obj("SurchargeAmount", surcharge, "SurchargeDisplayAmount", money(surcharge),
                    "SurchargeText", String.format("A card surcharge of %.1f%% (%s) applies.", rate * 100, money(surcharge)));
        });
        http.route("GET", "payment/haslastschedulepayment", c -> {
            String today = LenderServer.isoDate(LocalDate.now());
            boolean recent = false;
            for (JsonElement e : array(s.ownLoan(c, c.query("applicationId")), "repayments")) {
                recent |= today.equals(str(e.getAsJsonObject(), "TranDate"));
            }
            return obj("HasLastSchedulePayment", recent);
        });
        http.route("POST", "payment/cardpayment", c -> {
            JsonObject body = c.json();
            JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
            String number = str(body, "CardNumber");
            repay(loan, amountOf(body, "PaymentAmount"), "Card");
            if (bool(body, "SaveCard") && number != null && number.length() >= 4) {
                JsonArray methods = array(s.customer(s.caller(c)), "paymentMethods");
                String last4 = number.substring(number.length() - 4);
                methods.add(obj("PaymentType", "CreditCard", "Token", s.nextId(), "NameOnCard", str(body, "NameOnCard"),
                        "CardNumber", "**** **** **** " + last4, "DisplayText", "Card ending " + last4,
                        "CardExpiryMonth", str(body, "CardExpiryMonth"), "CardExpiryYear", str(body, "CardExpiryYear")));
            }
            return obj("IsSuccess", true);
        });
        http.route("POST", "payment/processdirectdebitpayment", c -> {
            JsonObject body = c.json();
            JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
            double amount = amountOf(body, "Amount");
            repay(loan, amount, "DirectDebit");
            String title = "Payment scheduled";
            String message = money(amount) + " will be debited from your bank account.";
            return obj("IsPaymentSuccess", true, "SuccessMessageTitle", title, "SuccessMessageBody", message,
                    "MessageTitle", title, "MessageBody", message);
        });

        // Freestyle line of credit and card
        http.route("GET", "freestyle/getfreestyleinfo/{customerId}", c -> {
            s.own(c, c.path("customerId"));
            return cardOf(c);
        });
        http.route("GET", "freestyle/getfreestyleinfo", c -> {
            JsonObject loan = s.freestyleLoanOf(s.caller(c));
            JsonObject freedom = loan.getAsJsonObject("card").deepCopy();
            freedom.add("Status", freedom.get("CardStatus"));
            freedom.add("Transactions", array(loan, "transactions"));
            return freedom;
        });
        http.route("PATCH", "freestyle/updatecardstatus", c -> {
            setCardStatus(s.ownLoan(c, str(c.json(), "ApplicationId")), str(c.json(), "CardStatusId"));
            return null;
        });
        http.route("PATCH", "applications/freedom/cardstatus/{applicationId}/{statusId}", c -> {
            setCardStatus(s.ownLoan(c, c.path("applicationId")), c.path("statusId"));
            return null;
        });
        http.route("GET", "freestyle/freestylecontract", c -> contract(s.ownLoan(c, c.query("applicationId"))));
        http.route("GET", "applications/freedom/contract/{applicationId}", c ->
                contract(s.ownLoan(c, c.path("applicationId"))));
        // The contract page that the app shows in a web view; its link signs it.
        http.route("GET", "contracts/{applicationId}", c -> "<html><body><h1>Freestyle card contract</h1>"
                + "<p>Account " + c.path("applicationId") + ". Read the terms, then sign.</p>"
                + "<p><a href=\"/contracts/" + c.path("applicationId") + "/sign\">Sign the contract</a></p></body></html>");
        http.route("GET", "contracts/{applicationId}/sign", c -> {
            JsonObject info = s.info(c.path("applicationId"));
            info.addProperty("HasVirtualCard", true);
            return "<html><body><h1>Signed</h1><p>Your virtual card is ready.</p></body></html>";
        });
        http.route("POST", "applications/freedom/create-card/{applicationId}", c -> {
            JsonObject info = s.ownLoan(c, c.path("applicationId")).getAsJsonObject("info");
            info.addProperty("HasVirtualCard", true);
            return obj("IsSuccess", true);
        });
        http.route("POST", "freestyle/terminatecreditlimit", c -> {
            JsonObject loan = s.ownLoan(c, str(c.json(), "ApplicationId"));
            JsonObject info = loan.getAsJsonObject("info");
            if (num(info, "BalanceAmount") > 0) throw new Status(400, "Pay the balance before closing the account");
            info.addProperty("StatusId", LenderServer.STATUS_REPAID);
            info.addProperty("StatusDescription", "Closed");
            info.add("TerminateReason", c.json().get("TerminateReason"));
            if (loan.has("card")) loan.getAsJsonObject("card").addProperty("CardStatus", "Closed");
            return null;
        });
        http.route("GET", "freestyle/getfreestyletransactions", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId"));
            String page = c.query("pageNumber");
            return paged(array(loan, "transactions"), page == null ? 1 : Integer.parseInt(page), "Transactions");
        });
        http.route("GET", "applications/freedom/transaction/{applicationId}/{pageNo}", c -> paged(
                array(s.ownLoan(c, c.path("applicationId")), "transactions"),
                Integer.parseInt(c.path("pageNo")), "Transactions").get("Transactions"));

        // Withdraw
        http.route("GET", "loan/canwithdraw", c -> obj("CanWithdraw", canDraw(s.ownLoan(c, c.query("applicationId")))));
        http.route("GET", "payanyone/canwithdrawpayanyone", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId"));
            return obj("CanWithdraw", canDraw(loan) && transferredToday(loan) < s.db.get("payAnyoneDailyLimit").getAsDouble());
        });
        http.route("GET", "bank/getcustomerlocbankdetails/{customerId}", c ->
                array(s.own(c, c.path("customerId")), "bankAccounts"));
        http.route("GET", "calculator/singlerepayment", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId"));
            double principal = num(loan.getAsJsonObject("info"), "BalanceAmount") + Double.parseDouble(c.query("amount"));
            double monthly = monthlyRepayment(principal, num(loan, "annualRate"), (int) num(loan, "termMonths"));
            return obj("FrequencyTitle", "Monthly", "IndividualRepaymentAmount", String.format("%.2f", monthly),
                    "IndividualRepaymentDisplayAmount", money(monthly));
        });
        http.route("GET", "estimates/repayment/single/{applicationId}/{amount}", c -> {
            JsonObject loan = s.ownLoan(c, c.path("applicationId"));
            double monthly = monthlyRepayment(Double.parseDouble(c.path("amount")), num(loan, "annualRate"),
                    (int) num(loan, "termMonths"));
            return obj("FrequencyTitle", "Monthly", "IndividualRepaymentAmount", String.format("%.2f", monthly),
                    "IndividualRepaymentDisplayAmount", money(monthly));
        });
        http.route("POST", "loan/locwithdraw", c -> {
            JsonObject body = c.json();
            JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
            double amount = amountOf(body, "DrawAmount");
            double minimum = s.db.get("minimumDrawAmount").getAsDouble();
            if (amount < minimum) {
                return obj("LocWithdrawSuccess", false, "IsDrawAmountLessThanMinimumDrawAmount", true,
                        "ErrorResult", StubHttp.error("The minimum withdrawal is " + money(minimum)).get("ErrorResult"));
            }
            if (!canDraw(loan)) {
                return obj("LocWithdrawSuccess", false, "IsDrawAmountLessThanMinimumDrawAmount", false,
                        "ErrorResult", StubHttp.error("Withdrawals are not available on this account").get("ErrorResult"));
            }
            JsonArray banks = array(s.customer(s.caller(c)), "bankAccounts");
            String bank = banks.size() > 0 ? str(banks.get(0).getAsJsonObject(), "BankName") : "your bank";
            draw(loan, amount, "Withdrawal to " + bank, "Withdrawal", null);
            return obj("LocWithdrawSuccess", true, "IsDrawAmountLessThanMinimumDrawAmount", false);
        });

        // Pay anyone
        http.route("GET", "payanyone/transferdailylimit", c -> {
            JsonObject loan = s.ownLoan(c, c.query("applicationId"));
            double limit = s.db.get("payAnyoneDailyLimit").getAsDouble();
            return obj("DailyLimit", limit, "DailyLimitDisplay", money(limit),
                    "RemainingDailyLimit", Math.max(0, limit - transferredToday(loan)));
        });
        http.route("GET", "payanyone/recipientdetails", c -> {
            s.ownLoan(c, c.query("applicationId"));
            JsonArray active = new JsonArray();
            for (JsonElement e : array(s.customer(s.caller(c)), "recipients")) {
                if (bool(e.getAsJsonObject(), "IsActive")) active.add(e);
            }
            return obj("RecipientBankDetails", active);
        });
        http.route("PATCH", "payanyone/deletecustomerrecipients", c -> {
            JsonObject body = c.json();
            s.ownLoan(c, str(body, "ApplicationId"));
            JsonArray ids = body.has("CustomerRecipientIds") ? body.getAsJsonArray("CustomerRecipientIds") : new JsonArray();
            for (JsonElement e : array(s.customer(s.caller(c)), "recipients")) {
                JsonObject r = e.getAsJsonObject();
                if (ids.contains(new JsonPrimitive((int) num(r, "CustomerRecipientId")))) r.addProperty("IsActive", false);
            }
            return null;
        });
        http.route("POST", "payanyone/transfer", c -> {
            JsonObject body = c.json();
            JsonObject loan = s.ownLoan(c, str(body, "ApplicationId"));
            double amount = amountOf(body, "Amount");
            double limit = s.db.get("payAnyoneDailyLimit").getAsDouble();
            if (!canDraw(loan)) throw new Status(400, "Transfers are not available on this account");
            if (transferredToday(loan) + amount > limit + 0.001) {
                throw new Status(400, "This transfer is over your daily limit of " + money(limit));
            }
            String name = str(body, "AccountName") != null ? str(body, "AccountName") : str(body, "CustomerName");
            JsonObject extra = obj("RecipientName", name, "SortCode", body.get("SortCode"),
                    "PayAnyoneDescription", body.get("Note"));
            JsonObject customer = s.customer(s.caller(c));
            if (str(body, "AccountNumber") == null && str(body, "MobileNumber") != null) {
                // A transfer to a mobile number waits for the recipient; the link carries a token.
                String token = s.code(10);
                JsonObject pending = obj("Amount", String.format("%.2f", amount), "AmountDisplay", money(amount),
                        "CustomerName", name, "MobileNumber", body.get("MobileNumber"),
                        "ApplicationId", body.get("ApplicationId"), "Note", body.get("Note"));
                s.section("transferTokens").add(token, pending);
                extra.addProperty("TransferToken", token);
            }
            draw(loan, amount, "Pay anyone to " + name, "PayAnyone", extra);
            if (bool(body, "IsSaveContact") && str(body, "CustomerRecipientId") == null) {
                String number = str(body, "AccountNumber");
                array(customer, "recipients").add(obj("CustomerRecipientId", s.nextId(), "RecipientBankId", s.nextId(),
                        "AccountName", body.get("AccountName"), "CustomerName", name,
                        "MobileNumber", body.get("MobileNumber"), "SortCode", body.get("SortCode"),
                        "AccountNumberEncrypted", number == null ? null : "****" + number.substring(Math.max(0, number.length() - 3)),
                        "AccountNumberHashed", number == null ? null : "****" + number.substring(Math.max(0, number.length() - 4)),
                        "AccountTypeId", 1, "BankName", null, "IsActive", true));
            }
            return obj("IsTransferSuccess", true);
        });
        http.route("GET", "payanyone/transactiondetails", c -> {
            s.ownLoan(c, c.query("applicationId"));
            JsonObject pending = s.section("transferTokens").getAsJsonObject(String.valueOf(c.query("token")));
            if (pending == null) throw new Status(404, "This payment link has expired");
            return pending;
        });
    }

    private JsonObject contract(JsonObject loan) {
        JsonObject info = loan.getAsJsonObject("info");
        return obj("HasVirtualCard", bool(info, "HasVirtualCard"),
                "ContractUrl", s.baseUrl() + "contracts/" + str(info, "ApplicationId"));
    }
}
