/*
 * Backend stand-in for the app's PHP backend. This is NOT the real server: it is a small local
 * replacement so the app (and its tests) have something working to talk to.
 *
 * It serves, on http://localhost:PORT/:
 *   - the "TAkaPay/..." PHP paths the app calls through Volley (GET lists and settings as JSON,
 *     form-urlencoded POSTs that change balances, store requests, cards and accounts);
 *   - placeholder PNG images for the file names under TAkaPay/ExchangeRate/, OnlineBankingList/,
 *     WithdrawAddBankList/ and OtherSettings/;
 *   - GET /v6/latest/USD, a stand-in for the exchange-rate service (open.er-api.com);
 *   - /gateway/pay?id=N, a stand-in payment page for the auto add-money packages;
 *   - the push (Firebase/firebase.php) and SMS (Firebase/sms/smsgetway.php) gateways, which only
 *     print what they would have sent.
 * Staff-entered data is read from a text file (see its top comment); accounts, cards, balance
 * changes and requests then live in memory only.
 *
 * Run from the project root (JDK 17, no libraries):
 *     java stubs/backend/Backend.java [PORT]
 * PORT: first argument, else env BACKEND_PORT, else 8089.
 * Data file: env BACKEND_DATA, else stubs/backend/data.txt relative to the working directory.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    // ---------------------------------------------------------------- data file (read-only)

    static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    static final Map<String, Map<String, String>> SETTINGS = new HashMap<>();
    static final Pattern KEY_VALUE = Pattern.compile("^[A-Za-z_][A-Za-z0-9_]*\\s*=.*");

    static void load(Path file) throws IOException {
        String section = null;
        List<String> header = null;
        for (String raw : Files.readAllLines(file, UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                header = null;
                continue;
            }
            if (section == null) throw new IOException("data line outside a section: " + line);
            if (SETTINGS.containsKey(section) || (header == null && !TABLES.containsKey(section)
                    && KEY_VALUE.matcher(line).matches())) {
                int eq = line.indexOf('=');
                SETTINGS.computeIfAbsent(section, k -> new LinkedHashMap<>())
                        .put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            } else if (header == null) {
                header = fields(line);
                TABLES.put(section, new ArrayList<>());
            } else {
                List<String> values = fields(line);
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < header.size(); i++) row.put(header.get(i), i < values.size() ? values.get(i) : "");
                TABLES.get(section).add(row);
            }
        }
    }

    static List<String> fields(String line) {
        List<String> out = new ArrayList<>();
        for (String f : line.split("\\|", -1)) out.add(f.trim());
        return out;
    }

    static List<Map<String, Object>> table(String name) {
        return TABLES.getOrDefault(name, List.of());
    }

    static String setting(String section, String key) {
        return SETTINGS.getOrDefault(section, Map.of()).getOrDefault(key, "");
    }

    // ---------------------------------------------------------------- in-memory state (guarded by LOCK)

    static final Object LOCK = new Object();
    static final Map<String, Map<String, Object>> accounts = new LinkedHashMap<>();   // by mobNum
    static final List<Map<String, Object>> cards = new ArrayList<>();
    static final List<Map<String, Object>> transactions = new ArrayList<>();          // balance changes
    static final List<Map<String, Object>> bankAddMoney = new ArrayList<>();          // AddMoney/reqBankAddmon
    static final List<Map<String, Object>> mobileAddMoney = new ArrayList<>();        // AddMoney/reqMbaddmon
    static final List<Map<String, Object>> cardAddMoney = new ArrayList<>();          // AddMoney/reqcardamount
    static final List<Map<String, Object>> bankWithdraws = new ArrayList<>();         // Withdraw/insertbankData
    static final List<Map<String, Object>> mobileWithdraws = new ArrayList<>();       // Withdraw/insertData
    static final List<Map<String, Object>> recharges = new ArrayList<>();             // MobileRecharge/insertDAta
    static final List<Map<String, Object>> billPayments = new ArrayList<>();          // Paybill/addData
    static final List<Map<String, Object>> autoAdds = new ArrayList<>();              // history/addautoadd
    static final List<Map<String, Object>> offerRequests = new ArrayList<>();         // Buissnessactive/reqOffer
    static final Set<String> paidPackages = new HashSet<>();
    static int nextCardId = 1;

    static final String[] ACCOUNT_FIELDS = {"mobNum", "pass", "pin", "name", "email", "country",
            "userStatus", "veriType", "GroupMess", "profile", "balance", "serverOff"};
    static final String[] CARD_FIELDS = {"name", "mobNum", "cardNumber", "cardType", "expireDate", "cvv",
            "address", "city", "postcode", "country", "cardMobNum"};

    // ---------------------------------------------------------------- HTTP plumbing

    record Request(String method, String path, Map<String, String> params, String host) {
        /** A parameter, trimmed; "" when absent. */
        String p(String key) {
            return params.getOrDefault(key, "").trim();
        }

        /** http://host:port of this request, as the client addressed us. */
        String base() {
            return "http://" + host;
        }
    }

    record Reply(int status, String type, byte[] body) {
        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(UTF_8));
        }

        static Reply text(String s) {
            return new Reply(200, "text/plain; charset=utf-8", s.getBytes(UTF_8));
        }

        static Reply html(int status, String s) {
            return new Reply(status, "text/html; charset=utf-8", s.getBytes(UTF_8));
        }
    }

    static final Map<String, Function<Request, Reply>> GET = new HashMap<>();
    static final Map<String, Function<Request, Reply>> POST = new HashMap<>();
    static final List<String> IMAGE_DIRS = List.of("/TAkaPay/ExchangeRate/", "/TAkaPay/OnlineBankingList/",
            "/TAkaPay/WithdrawAddBankList/", "/TAkaPay/OtherSettings/");
    static int port;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String envPort = System.getenv("BACKEND_PORT");
        port = Integer.parseInt(args.length > 0 ? args[0] : envPort != null && !envPort.isBlank() ? envPort.trim() : "8089");
        String dataFile = System.getenv().getOrDefault("BACKEND_DATA", "stubs/backend/data.txt");
        load(Path.of(dataFile));
        for (Map<String, Object> seed : table("accounts")) accounts.put((String) seed.get("mobNum"), new LinkedHashMap<>(seed));
        routes();

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(16));   // Volley fires requests in parallel
        server.start();
        System.out.println("backend stand-in listening on http://localhost:" + port + "/");
    }

    static void serve(HttpExchange ex) {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            System.out.println(method + " " + path);

            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if (method.equals("POST")) params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(method, path, params, host == null || host.isBlank() ? "localhost:" + port : host);

            Reply reply;
            Function<Request, Reply> route = (method.equals("GET") ? GET : method.equals("POST") ? POST : Map.<String, Function<Request, Reply>>of()).get(path);
            if (route != null) {
                synchronized (LOCK) {
                    reply = route.apply(req);
                }
            } else if (method.equals("GET") && isImage(path)) {
                reply = new Reply(200, "image/png", placeholderPng(path.substring(path.lastIndexOf('/') + 1)));
            } else if (GET.containsKey(path) || POST.containsKey(path)) {
                reply = Reply.json(405, Map.of("error", "Method " + method + " not allowed for " + path));
            } else {
                reply = Reply.json(404, Map.of("error", "Not found: " + path));
            }
            send(ex, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, Reply.json(500, Map.of("error", String.valueOf(e))));
            } catch (IOException ignored) {
                // the client is gone
            }
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        ex.getResponseBody().write(reply.body());
    }

    /** Parses "a=1&b=x+y" (query string or form-urlencoded body), UTF-8. */
    static Map<String, String> parseForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException malformed) {
            return s;
        }
    }

    static boolean isImage(String path) {
        for (String dir : IMAGE_DIRS) {
            if (path.startsWith(dir) && path.length() > dir.length() && !path.toLowerCase().endsWith(".php")) return true;
        }
        return false;
    }

    /** A 48x32 PNG of one solid colour derived from the file name. */
    static byte[] placeholderPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    /** Copies rows with the given fields; "out=in" renames field in to out. Missing fields become "". */
    static List<Map<String, Object>> project(Collection<Map<String, Object>> rows, String... spec) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String s : spec) {
                int eq = s.indexOf('=');
                m.put(eq < 0 ? s : s.substring(0, eq), row.getOrDefault(eq < 0 ? s : s.substring(eq + 1), ""));
            }
            out.add(m);
        }
        return out;
    }

    /** Stores every form parameter of the request as a new "Pending" row with the next id. */
    static Map<String, Object> store(List<Map<String, Object>> list, Request r) {
        Map<String, Object> row = new LinkedHashMap<>(r.params());
        row.remove("type");   // always "insert"
        row.put("id", String.valueOf(list.size() + 1));
        row.put("status", "Pending");
        list.add(row);
        return row;
    }

    static Reply storeRequest(List<Map<String, Object>> list, Request r, String message) {
        if (r.p("mobNum").isEmpty()) return Reply.json(obj("status", "error", "message", "missing_fields"));
        store(list, r);
        return Reply.json(obj("status", "success", "message", message));
    }

    static boolean anyEmpty(Request r, String... keys) {
        for (String k : keys) if (r.p(k).isEmpty()) return true;
        return false;
    }

    static Map<String, Object> result(boolean success, String message) {
        return obj("success", success, "message", message);
    }

    /** Lenient amount: trimmed, thousands separators dropped; null when not a number. */
    static BigDecimal amount(String s) {
        try {
            return new BigDecimal(s.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Plain decimal string with at least one decimal place: 5000 -> "5000.0", 12.50 -> "12.5". */
    static String plain(BigDecimal v) {
        BigDecimal s = v.stripTrailingZeros();
        return (s.scale() <= 0 ? s.setScale(1) : s).toPlainString();
    }

    static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).toString();
    }

    static String trxId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
    }

    static String oneLine(String s) {
        return s.replaceAll("\\r?\\n", " / ");
    }

    static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- balances (Calculation/*)

    /** Changes user_id's balance by amount (debit or credit) and records the change. */
    static Reply changeBalance(Request r, boolean debit, String type, String okText) {
        Map<String, Object> account = accounts.get(r.p("user_id"));
        if (account == null) return Reply.text("User not found");
        BigDecimal amount = amount(r.p("amount"));
        if (amount == null || amount.signum() <= 0) return Reply.text("Invalid amount");
        BigDecimal balance = amount(String.valueOf(account.get("balance")));
        if (balance == null) balance = BigDecimal.ZERO;
        if (debit && balance.compareTo(amount) < 0) return Reply.text("Insufficient balance");
        account.put("balance", plain(debit ? balance.subtract(amount) : balance.add(amount)));
        transactions.add(obj("sender_id", r.p("user_id"), "transaction_type", type,
                "amount", plain(amount), "date_time", now(), "trxid", trxId()));
        return Reply.text(okText);
    }

    // ---------------------------------------------------------------- routes

    static void get(String path, Function<Request, Reply> handler) {
        GET.put(path.startsWith("/") ? path : "/TAkaPay/" + path, handler);
    }

    static void post(String path, Function<Request, Reply> handler) {
        POST.put(path.startsWith("/") ? path : "/TAkaPay/" + path, handler);
    }

    static void routes() {
        // --- lists the staff side maintains
        get("ExchangeRate/getExchange.php", r -> Reply.json(table("exchangeRates")));
        get("OnlineBankingList/getData.php", r -> Reply.json(table("receivingBanks")));
        get("WithdrawAddBankList/getData.php", r -> Reply.json(table("withdrawBanks")));
        get("OtherSettings/getHomslieder.php", r -> Reply.json(project(table("slider"), "img")));
        get("Buissnessactive/getOffer.php", r -> Reply.json(table("businessPackages")));
        get("autocard/getCard.php", r -> Reply.json(table("autoAddPackages").stream()
                .map(p -> obj("id", p.get("id"), "amount", p.get("amount"), "link", r.base() + "/gateway/pay?id=" + p.get("id")))
                .toList()));
        get("OtherSettings/getAbount.php", r -> {
            Map<String, Object> docs = new LinkedHashMap<>();
            SETTINGS.getOrDefault("documents", Map.of()).forEach((key, file) -> docs.put(key,
                    r.base() + "/TAkaPay/OtherSettings/" + URLEncoder.encode(file, UTF_8).replace("+", "%20")));
            return Reply.json(List.of(docs));
        });

        // --- settings
        get("OtherSettings/getfacebook.php", r -> Reply.json(obj("whatsapp", setting("settings", "whatsapp"))));
        get("OtherSettings/getintensive.php", r -> Reply.json(obj("intensive", setting("settings", "intensive"),
                "aboutText", setting("settings", "aboutText"))));
        get("OtherSettings/getNotice.php", r -> Reply.json(obj("notice", setting("settings", "notice"))));
        get("OtherSettings/getAgentNumber.php", r -> Reply.json(obj("bkash", setting("agentNumbers", "bkash"),
                "nagad", setting("agentNumbers", "nagad"), "rocket", setting("agentNumbers", "rocket"))));

        // --- accounts
        get("accountlist/getUserDetails.php", r -> Reply.json(project(accounts.values(), ACCOUNT_FIELDS)));
        post("accountlist/createAccount.php", r -> {
            if (anyEmpty(r, "name", "email", "pass", "pin", "mobNum", "country")) return Reply.json(result(false, "missing_fields"));
            if (accounts.containsKey(r.p("mobNum"))) return Reply.json(result(false, "This number already has an account"));
            accounts.put(r.p("mobNum"), obj("mobNum", r.p("mobNum"), "pass", r.p("pass"), "pin", r.p("pin"),
                    "name", r.p("name"), "email", r.p("email"), "country", r.p("country"), "userStatus", "Decline",
                    "veriType", "Decline", "GroupMess", "", "profile", "", "balance", "0.0", "serverOff", "", "token", ""));
            return Reply.json(result(true, "Account created"));
        });
        post("accountlist/updatePin.php", r -> {
            String type = r.p("type");
            if (!Set.of("name", "pass", "pin").contains(type)) return Reply.json(result(false, "Unknown type"));
            Map<String, Object> account = accounts.get(r.p("mobNum"));
            if (account == null) return Reply.json(result(false, "User not found"));
            if (r.p(type).isEmpty()) return Reply.json(result(false, "missing_fields"));
            account.put(type, r.p(type));
            return Reply.json(result(true, "Updated"));
        });
        post("accountlist/verifyAccount.php", r -> {
            Map<String, Object> account = accounts.get(r.p("mobNum"));
            if (account == null) return Reply.json(result(false, "User not found"));
            account.put("imgFront", r.p("imgFront"));
            account.put("imgBack", r.p("imgBack"));
            account.put("userStatus", r.p("userStatus").isEmpty() ? "Pending" : r.p("userStatus"));
            if (!r.p("variType").isEmpty()) account.put("veriType", r.p("variType"));
            return Reply.json(result(true, "Verification submitted"));
        });
        post("accountlist/updateToken.php", r -> {
            Map<String, Object> account = accounts.get(r.p("mobNum"));
            if (account == null) return Reply.json(result(false, "User not found"));
            account.put("token", r.p("token"));
            return Reply.json(obj("success", true));
        });

        // --- cards
        get("accountlist/getCard.php", r -> Reply.json(project(cards, "id", "name", "mobNum", "cardNumber", "cardType",
                "expireDate", "cvv", "address", "city", "postcode", "country", "cardMobNum", "status")));
        post("card/addCard.php", r -> {
            if (anyEmpty(r, CARD_FIELDS)) return Reply.json(result(false, "missing_fields"));
            Map<String, Object> card = obj("id", nextCardId++);   // a JSON number: CardActivity reads getInt("id")
            for (String f : CARD_FIELDS) card.put(f, r.p(f));
            card.put("status", "PENDING");
            cards.add(card);
            return Reply.json(result(true, "Card added"));
        });
        post("card/upstatus.php", r -> {
            for (Map<String, Object> card : cards) {
                if (String.valueOf(card.get("id")).equals(r.p("id"))) {
                    if (r.p("status").isEmpty()) return Reply.json(result(false, "missing_fields"));
                    card.put("status", r.p("status"));
                    return Reply.json(result(true, "Status updated"));
                }
            }
            return Reply.json(result(false, "Card not found"));
        });

        // --- balance changes
        post("Calculation/withdraw.php", r -> changeBalance(r, true, "WITHDRAW", "Withdraw successful!"));
        post("Calculation/payBill.php", r -> changeBalance(r, true, "PAY_BILL", "Bill paid successfully!"));
        post("Calculation/mobileRecharge.php", r -> changeBalance(r, true, "MOBILE_RECHARGE", "Mobile recharge successful!"));
        post("Calculation/addMoney.php", r -> changeBalance(r, false, "ADD_MONEY", "Money added successfully!"));
        get("Calculation/getTransaction.php", r -> Reply.json(transactions));

        // --- requests the staff side settles later (stored as "Pending"), and their histories
        post("Withdraw/insertData.php", r -> storeRequest(mobileWithdraws, r, "Withdraw request stored"));
        post("Withdraw/insertbankData.php", r -> storeRequest(bankWithdraws, r, "Bank withdraw request stored"));
        post("Paybill/addData.php", r -> storeRequest(billPayments, r, "Bill payment stored"));
        post("MobileRecharge/insertDAta.php", r -> storeRequest(recharges, r, "Recharge request stored"));
        post("AddMoney/reqBankAddmon.php", r -> storeRequest(bankAddMoney, r, "Add money request stored"));
        post("AddMoney/reqMbaddmon.php", r -> storeRequest(mobileAddMoney, r, "Add money request stored"));
        post("history/addautoadd.php", r -> storeRequest(autoAdds, r, "Auto add money stored"));
        post("Buissnessactive/reqOffer.php", r -> storeRequest(offerRequests, r, "Offer request stored"));

        get("history/getaddmoneyBank.php", r -> Reply.json(project(bankAddMoney, "id", "number=mobNum", "status", "amount",
                "acNum=acNo", "bankName", "trxId=sendNo", "intensive=senName", "date")));
        get("history/getmbaddmone.php", r -> Reply.json(project(mobileAddMoney, "id", "number=mobNum", "status", "amount",
                "date", "trxId", "intensive", "oparator=payType", "senNum")));
        get("history/getbankwith.php", r -> Reply.json(project(bankWithdraws, "id", "mobNum", "recNum=recNo", "amount",
                "date", "status", "trxId", "bankName=bankname")));
        get("history/getmbwith.php", r -> Reply.json(project(mobileWithdraws, "id", "mobNum", "recNum", "amount=totalAmount",
                "status", "lastNum=paymentType", "date", "oparator", "trxId")));
        get("history/getRecharge.php", r -> Reply.json(project(recharges, "id", "mobNum", "recNum=recNo", "amount", "date", "status")));
        get("history/getpaybill.php", r -> Reply.json(project(billPayments, "id", "mobNum", "recNum=billno", "amount", "date", "status")));

        // --- card add money: the request, then the code the user received
        post("AddMoney/reqcardamount.php", r -> {
            if (anyEmpty(r, "mobNum", "cardNum", "mainAmount", "bdAmount")) return Reply.text("missing_fields");
            Map<String, Object> row = store(cardAddMoney, r);
            row.put("date", now());
            row.put("otp", "");
            return Reply.text("success");
        });
        post("AddMoney/reqcardotp.php", r -> {
            if (anyEmpty(r, "mobNum", "cardNum", "otp")) return Reply.text("missing_fields");
            for (int i = cardAddMoney.size() - 1; i >= 0; i--) {
                Map<String, Object> row = cardAddMoney.get(i);
                if (r.p("mobNum").equals(row.get("mobNum")) && r.p("cardNum").equals(row.get("cardNum"))) {
                    row.put("otp", r.p("otp"));
                    return Reply.text("success");
                }
            }
            return Reply.text("not_found");
        });

        // --- outgoing messages: only logged here
        post("Firebase/firebase.php", r -> {
            System.out.println("PUSH " + oneLine(r.p("title")) + ": " + oneLine(r.p("body")));
            return Reply.json(obj("status", "success", "message", "Notification sent"));
        });
        get("Firebase/sms/smsgetway.php", r -> {
            System.out.println("SMS to " + r.p("title") + ": " + oneLine(r.p("body")));
            return Reply.json(obj("status", "success", "message", "SMS sent"));
        });

        // --- outside the TAkaPay tree: the exchange-rate service and the payment gateway
        get("/v6/latest/USD", r -> {
            Map<String, Object> rates = new LinkedHashMap<>();
            SETTINGS.getOrDefault("usdRates", Map.of()).forEach((code, rate) -> rates.put(code, amount(rate)));
            return Reply.json(obj("result", "success", "base_code", "USD", "rates", rates));
        });
        get("/gateway/pay", r -> {
            Map<String, Object> pkg = table("autoAddPackages").stream()
                    .filter(p -> p.get("id").equals(r.p("id"))).findFirst().orElse(null);
            if (pkg == null) return Reply.html(404, "<!doctype html><html><body><h1>Unknown package</h1></body></html>");
            boolean paid = paidPackages.contains(r.p("id"));
            // Unpaid: reloads itself every 3 s and never contains the word PaymentWeb looks for.
            return Reply.html(200, "<!doctype html><html><head><meta charset=\"utf-8\">"
                    + (paid ? "" : "<meta http-equiv=\"refresh\" content=\"3\">")
                    + "<title>Payment</title></head><body><h1>Package " + escapeHtml(r.p("id")) + "</h1>"
                    + "<p>Amount: " + escapeHtml(String.valueOf(pkg.get("amount"))) + "</p>"
                    + (paid ? "<h2>Payment Successful</h2>" : "<h2>Unpaid</h2><p>Waiting for the payment.</p>")
                    + "</body></html>");
        });
        // Only a test calls this: it plays the customer completing the payment. Nothing else marks a
        // package paid.
        post("/gateway/markPaid", r -> {
            if (table("autoAddPackages").stream().noneMatch(p -> p.get("id").equals(r.p("id"))))
                return Reply.json(404, Map.of("error", "Unknown package: " + r.p("id")));
            paidPackages.add(r.p("id"));
            return Reply.json(obj("status", "success", "message", "Package " + r.p("id") + " marked paid"));
        });
    }

    // ---------------------------------------------------------------- tiny JSON writer

    static final class Json {
        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        static void write(StringBuilder sb, Object v) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Map<?, ?> map) {
                sb.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    sb.append(sep);
                    quote(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                    sep = ",";
                }
                sb.append('}');
            } else if (v instanceof Collection<?> list) {
                sb.append('[');
                String sep = "";
                for (Object item : list) {
                    sb.append(sep);
                    write(sb, item);
                    sep = ",";
                }
                sb.append(']');
            } else if (v instanceof BigDecimal d) {
                sb.append(d.toPlainString());
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                quote(sb, v.toString());
            }
        }

        static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\b' -> sb.append("\\b");
                    case '\f' -> sb.append("\\f");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> {
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                    }
                }
            }
            sb.append('"');
        }
    }
}
