// Stand-in for the app's backend server (not part of the app); stubs/server/README.md describes it.
// Serves every endpoint of the app's API on one port from in-memory state (Store) seeded from standin/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandInServer implements HttpHandler {
    // method, path ("{id}" = last segment), auth (N none, U user, O optional user, P poster), handler name
    private static final String[][] ROUTES = {
            {"GET", "/api/countries", "N", "countries"},
            {"GET", "/api/PromotionBannerlist", "N", "promotion"},
            {"GET", "/api/advertiseBanner", "N", "userBanners"},
            {"GET", "/api/user/advertiseBanner", "N", "posterBanners"},
            {"GET", "/api/get-cms-page-list/{id}", "N", "cms"},
            {"GET", "/api/user-draw-details/{id}", "N", "guestDetail"},
            {"GET", "/api/user-draw-list", "N", "drawList"},
            {"GET", "/api/user-draw-list/{id}", "N", "drawList"},
            {"GET", "/api/user-reward-list", "N", "rewardList"},
            {"GET", "/api/user-reward-list/{id}", "N", "rewardList"},
            {"POST", "/api/user/usersLogin", "N", "usersLogin"},
            {"POST", "/api/user/posterLogin", "N", "posterLogin"},
            {"GET", "/api/user/drawlistsingle/{id}", "U", "userDetail"},
            {"GET", "/api/user/rewardlistsingle/{id}", "U", "userDetail"},
            {"GET", "/api/user/ParticipatedDetail/{id}", "U", "participatedDetail"},
            {"POST", "/api/user/joinDraw", "U", "join"},
            {"POST", "/api/user/joinReward", "U", "join"},
            {"GET", "/api/user/won_draw_notification", "O", "notification"},
            {"POST", "/api/user/update_profile", "U", "updateProfile"},
            {"POST", "/api/user/usersChangePassword", "U", "userPassword"},
            {"GET", "/api/user/Win_draws_details/{id}", "U", "winDetails"},
            {"GET", "/api/user/Win_reward_details/{id}", "U", "winDetails"},
            {"GET", "/api/user/participatingDraw", "U", "participatingDraw"},
            {"GET", "/api/user/participatingReward", "U", "participatingReward"},
            {"GET", "/api/user/participatedDraw", "U", "participatedDraw"},
            {"GET", "/api/user/participatedReward", "U", "participatedReward"},
            {"GET", "/api/user/winDraw", "U", "winDraw"},
            {"GET", "/api/user/winReward", "U", "winReward"},
            {"POST", "/api/user/posterChangePassword", "P", "posterPassword"},
            {"POST", "/api/user/draw", "P", "createDraw"},
            {"GET", "/api/user/draw/{id}", "P", "posterDetail"},
            {"GET", "/api/user/repeatDraw/{id}", "P", "repeatDraw"},
            {"POST", "/api/user/repeatDrawInsert", "P", "repeatInsert"},
            {"GET", "/api/user/pending_draw", "P", "pending"},
            {"GET", "/api/user/exportExcel/{id}", "P", "export"},
            {"GET", "/api/user/history_draw", "P", "history"},
            {"GET", "/api/user/running_draw", "P", "running"},
            {"GET", "/api/user/winner_draw", "P", "winner"},
            {"GET", "/api/user/winnerRecord/{id}", "P", "winnerRecord"},
            {"POST", "/api/user/promoteDraw", "P", "promote"},
            {"GET", "/files/{id}", "N", "file"},
    };

    private final Map<String, String[]> routes = new HashMap<String, String[]>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Store store;
    private final String base;
    private final HttpServer http;
    private final ExecutorService pool;

    private static class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private static class Resp {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        boolean unauthenticated;
    }

    private StandInServer(String host, int port, String base, JsonObject seed) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (String[] r : ROUTES) {
            routes.put(r[1], r);
        }
        this.base = base;
        this.store = new Store(seed, Store.now() / 1000 * 1000);
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) with the classpath seed. */
    public static StandInServer start(int port) {
        return start(port, null, null);
    }

    /** base: public base URL for files (null = "http://" + Host header); seedPath null = classpath seed. */
    public static StandInServer start(int port, String base, String seedPath) {
        try {
            InputStream in = seedPath != null ? new FileInputStream(seedPath)
                    : StandInServer.class.getResourceAsStream("/standin/seed.json");
            if (in == null) {
                throw new IllegalStateException("seed /standin/seed.json not on the class path");
            }
            JsonObject seed;
            try {
                seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            } finally {
                in.close();
            }
            return new StandInServer("127.0.0.1", port, base, seed);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for the system property standin.address. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = 8080;
        String base = null, seed = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--base")) {
                base = args[i + 1];
            } else if (args[i].equals("--seed")) {
                seed = args[i + 1];
            } else {
                throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInServer s = start(port, base, seed);
        System.out.println("Stand-in server listening on http://" + s.address());
        new CountDownLatch(1).await();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Resp r;
            synchronized (store) {
                r = dispatch(ex, new String(body, StandardCharsets.UTF_8));
            }
            ex.getResponseHeaders().set("Content-Type", r.type);
            if (r.unauthenticated) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Token");
            }
            ex.sendResponseHeaders(r.code, r.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] b = "{\"status\":false,\"message\":\"Server error.\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
        } finally {
            ex.close();
        }
    }

    private Resp dispatch(HttpExchange ex, String body) {
        long now = Store.now();
        store.settle(now);
        String host = ex.getRequestHeaders().getFirst("Host");
        store.base = base != null ? base : "http://" + (host != null ? host : address());
        String path = ex.getRequestURI().getPath();
        String[] route = routes.get(path);
        String id = null;
        int slash = path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(path.substring(0, slash) + "/{id}");
            id = path.substring(slash + 1);
        }
        if (route == null) {
            return json(404, false, "Not found.", null);
        }
        if (!route[0].equals(ex.getRequestMethod())) {
            return json(405, false, "Method not allowed.", null);
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        String[] who = token == null ? null : store.tokens.get(token.trim());
        Store.User user = who != null && who[0].equals("user") ? store.users.get(who[1]) : null;
        Store.Poster poster = who != null && who[0].equals("poster") ? store.posters.get(who[1]) : null;
        if (route[2].equals("U") && user == null || route[2].equals("P") && poster == null) {
            Resp r = json(401, true, "Unauthenticated.", null);
            r.unauthenticated = true;
            return r;
        }
        Map<String, String> params = ex.getRequestMethod().equals("POST") ? form(body) : new HashMap<String, String>();
        try {
            return call(route[3], id, params, user, poster, now);
        } catch (Refusal e) {
            return json(200, false, e.getMessage(), null);
        }
    }

    private Resp call(String name, String id, Map<String, String> p, Store.User user, Store.Poster poster, long now)
            throws Refusal {
        Store.Item it;
        JsonArray list = new JsonArray();
        switch (name) {
            case "countries":
                list.add(pair("id", "0", "name", "All countries"));
                for (String[] c : store.countries) {
                    list.add(pair("id", c[0], "name", c[1]));
                }
                return ok("Countries.", list);
            case "promotion":
                it = store.currentPromotion(now);
                if (it == null) {
                    throw new Refusal("No promotion at the moment.");
                }
                return ok("Promotion.", store.drawModel(it, null, now));
            case "userBanners":
                for (String[] b : store.userBanners) {
                    list.add(pair("image", store.url(b[0]), "link", b[1]));
                }
                return ok("Banners.", list);
            case "posterBanners":
                for (String[] b : store.posterBanners) {
                    list.add(pair("draw_image", store.url(b[0]), "link", b[1]));
                }
                return ok("Banners.", list);
            case "cms":
                String[] page = store.pages.get(id);
                if (page == null) {
                    throw new Refusal("Page not found.");
                }
                JsonObject o = pair("slug", page[0], "name", page[1]);
                o.addProperty("description", page[2]);
                return ok("Page.", o);
            case "guestDetail":
                return ok("Details.", store.detail(item(id), null, now));
            case "drawList":
            case "rewardList":
                return ok("Items.", itemList(openItems(name.equals("rewardList"), id, now), user, now));
            case "usersLogin":
                for (Store.User u : store.users.values()) {
                    if (u.email.equalsIgnoreCase(trim(p.get("email"))) && u.password.equals(p.get("password"))) {
                        JsonObject d = store.userJson(u);
                        d.addProperty("token", store.newToken("user", u.id));
                        return ok("Login successful.", d);
                    }
                }
                throw new Refusal("Invalid email or password.");
            case "posterLogin":
                for (Store.Poster u : store.posters.values()) {
                    if (u.email.equalsIgnoreCase(trim(p.get("email"))) && u.password.equals(p.get("password"))) {
                        JsonObject d = pair("id", u.id, "name", u.name);
                        d.addProperty("email", u.email);
                        d.addProperty("token", store.newToken("poster", u.id));
                        return ok("Login successful.", d);
                    }
                }
                throw new Refusal("Invalid email or password.");
            case "userDetail":
                return ok("Details.", store.detail(item(id), user, now));
            case "participatedDetail":
                it = item(id);
                if (it.participant(user) == null) {
                    throw new Refusal("You have not joined this draw.");
                }
                return ok("Details.", store.detail(it, user, now));
            case "join":
                return join(p, user, now);
            case "notification":
                boolean unseen = false;
                for (Store.Item x : store.items.values()) {
                    unseen |= user != null && store.hasWin(x, user) && !user.seenWins.contains(x.id);
                }
                JsonObject n = new JsonObject();
                n.addProperty("status", unseen ? "1" : "0");
                n.addProperty("message", unseen ? "You have a new prize." : "No new prize.");
                n.add("data", null);
                return resp(200, n);
            case "updateProfile":
                String uname = trim(p.get("name")), email = trim(p.get("email"));
                if (uname.isEmpty()) {
                    throw new Refusal("Name is required.");
                }
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new Refusal("Enter a valid email.");
                }
                for (Store.User u : store.users.values()) {
                    if (u != user && u.email.equalsIgnoreCase(email)) {
                        throw new Refusal("This email is already in use.");
                    }
                }
                user.name = uname;
                user.email = email;
                return ok("Profile updated.", store.userJson(user));
            case "userPassword":
                user.password = newPassword(user.password, p);
                user.passwordVerified = "1";
                return ok("Password changed.", null);
            case "posterPassword":
                poster.password = newPassword(poster.password, p);
                return ok("Password changed.", null);
            case "winDetails":
                it = item(id);
                Store.Participant part = it.participant(user);
                if (!store.hasWin(it, user)) {
                    throw new Refusal("You have not won this draw.");
                }
                list.add(store.winRecord(it, part));
                return ok("Win.", list);
            case "participatingDraw":
            case "participatingReward":
            case "participatedDraw":
            case "participatedReward":
            case "winDraw":
            case "winReward":
                List<Store.Item> mine = new ArrayList<Store.Item>();
                for (Store.Item x : store.items.values()) {
                    boolean ended = "2".equals(Store.status(x, now));
                    if (x.isReward() != name.endsWith("Reward") || x.participant(user) == null) {
                        continue;
                    }
                    if (name.startsWith("win") ? store.hasWin(x, user)
                            : name.startsWith("participating") ? !ended : ended) {
                        mine.add(x);
                        if (name.startsWith("win")) {
                            user.seenWins.add(x.id);
                        }
                    }
                }
                return ok("Items.", itemList(mine, user, now));
            case "createDraw":
                return ok("Draw created.", store.drawModel(saveDraw(poster, p, null, now), null, now));
            case "posterDetail":
                return ok("Details.", store.detail(own(poster, id), null, now));
            case "repeatDraw":
                it = own(poster, id);
                poster.repeatSource = it.id;
                return ok("Details.", store.detail(it, null, now));
            case "repeatInsert":
                it = poster.repeatSource == null ? null : store.items.get(poster.repeatSource);
                if (it == null) {
                    throw new Refusal("Open a draw to repeat first.");
                }
                return ok("Draw repeated.", store.drawModel(saveDraw(poster, p, it, now), null, now));
            case "pending":
            case "history":
            case "running":
            case "winner":
                String want = name.equals("pending") ? "0" : name.equals("running") ? "1" : name.equals("winner") ? "2" : null;
                List<Store.Item> own = new ArrayList<Store.Item>();
                for (Store.Item x : store.items.values()) {
                    if (x.posterId.equals(poster.id) && (want == null || want.equals(Store.status(x, now)))) {
                        own.add(x);
                    }
                }
                Collections.sort(own, new Comparator<Store.Item>() {
                    @Override
                    public int compare(Store.Item a, Store.Item b) {
                        return Long.compare(Long.parseLong(b.id), Long.parseLong(a.id));
                    }
                });
                for (Store.Item x : own) {
                    list.add(store.drawModel(x, null, now));
                }
                return ok("Draws.", list);
            case "export":
                it = own(poster, id);
                String file = "export-" + it.id + "-" + System.currentTimeMillis() + ".csv";
                store.files.put(file, store.csv(it));
                return ok("Export ready.", new JsonPrimitive(store.url(file)));
            case "winnerRecord":
                it = own(poster, id);
                if (!"2".equals(Store.status(it, now))) {
                    throw new Refusal("Winners are drawn when the draw ends.");
                }
                for (Store.Row r : Store.ranked(it.rows, false)) {
                    JsonArray winners = new JsonArray();
                    for (Store.Participant x : it.participants) {
                        if (x.main == r) {
                            winners.add(store.winner(x.user, r.rank));
                        }
                    }
                    list.add(store.prize(it, r, winners));
                }
                return ok("Winners.", list);
            case "promote":
                it = own(poster, p.get("draw_id"));
                if ("2".equals(Store.status(it, now))) {
                    throw new Refusal("This draw has ended.");
                }
                if (!"0".equals(store.promotionStatus(it, now))) {
                    throw new Refusal("Promotion already requested.");
                }
                it.promoSeq = ++store.promoCounter;
                return ok("Promotion requested.", store.drawModel(it, null, now));
            case "file":
                byte[] data = store.files.get(id);
                if (data == null) {
                    return json(404, false, "Not found.", null);
                }
                Resp r = new Resp();
                r.body = data;
                r.type = id.endsWith(".csv") ? "text/csv; charset=UTF-8" : "image/png";
                return r;
            default:
                throw new IllegalStateException(name);
        }
    }

    private Resp join(Map<String, String> p, Store.User user, long now) throws Refusal {
        Store.Item it = item(p.get("Draw_id"));
        String status = Store.status(it, now);
        if (status.equals("0")) {
            throw new Refusal("This draw has not started yet.");
        }
        if (status.equals("2")) {
            throw new Refusal("This draw has ended.");
        }
        if (it.participant(user) != null) {
            throw new Refusal("You have already joined this draw.");
        }
        if (it.full()) {
            throw new Refusal("This draw is full.");
        }
        Store.Participant part = new Store.Participant();
        part.user = user;
        part.joined = now;
        part.verification = p.get("Verification_link") == null ? "" : p.get("Verification_link");
        it.participants.add(part);
        return ok("You have joined this draw.", store.drawModel(it, user, now));
    }

    // Create (src null) or repeat (src = the poster's repeat source) a draw; §5.3 and §4 Repeat.
    private Store.Item saveDraw(Store.Poster poster, Map<String, String> p, Store.Item src, long now)
            throws Refusal {
        String name = pick(p, "draw_name", src == null ? "" : src.name).trim();
        if (name.isEmpty()) {
            throw new Refusal("Draw name is required.");
        }
        Long start = src != null && blank(p.get("start_date")) ? Long.valueOf(src.start) : Store.parseDate(p.get("start_date"));
        if (start == null) {
            throw new Refusal("Invalid start_date.");
        }
        Long end = src != null && blank(p.get("end_date")) ? Long.valueOf(src.end) : Store.parseDate(p.get("end_date"));
        if (end == null) {
            throw new Refusal("Invalid end_date.");
        }
        if (end <= start || end <= now) {
            throw new Refusal("The end must be after the start and in the future.");
        }
        int max = 0;
        if (src != null) {
            max = src.maxUser;
        } else if (!trim(p.get("max_user")).isEmpty()) {
            try {
                max = Integer.parseInt(trim(p.get("max_user")));
            } catch (NumberFormatException e) {
                max = -1;
            }
            if (max < 0) {
                throw new Refusal("Invalid max_user.");
            }
        }
        byte[] image = null;
        if (!blank(p.get("draw_image"))) {
            image = png(p.get("draw_image"));
            if (image == null) {
                throw new Refusal("Invalid image.");
            }
        }
        List<Store.Row> rows = prizes(p.get("Prizes"));
        if (rows.isEmpty() && src != null) {
            for (Store.Row r : src.rows) {
                Store.Row c = store.newRow(r.rank, r.count, r.prize);
                c.early = r.early;
                c.eRank = r.eRank;
                c.eCount = r.eCount;
                c.ePrize = r.ePrize;
                rows.add(c);
            }
        }
        if (rows.isEmpty()) {
            throw new Refusal("Add at least one prize.");
        }
        Store.Item it = new Store.Item();
        it.id = String.valueOf(++store.itemSeq);
        it.posterId = poster.id;
        it.name = name;
        it.start = start;
        it.end = end;
        it.maxUser = max;
        it.rows = rows;
        it.detail = pick(p, "draw_detail", src == null ? "" : src.detail);
        it.country = pick(p, "country", src == null ? "" : src.country);
        it.verifText = pick(p, "verifiaction_link", src == null ? "" : src.verifText);
        it.links = Store.parseLinks(it.verifText);
        String channel = pick(p, "channel_link", src == null ? "" : src.channelLink).trim();
        it.channelLink = channel.equals("https://t.me/") ? "" : channel;
        it.prizeDetailLink = src == null ? "" : src.prizeDetailLink;
        it.drawVideo = "";
        if (image != null) {
            it.image = "draw-" + it.id + ".png";
            store.files.put(it.image, image);
        } else {
            it.image = src == null ? Store.DEFAULT_IMAGE : src.image;
        }
        store.items.put(it.id, it);
        return it;
    }

    // Prizes JSON text {"data":[{no_win_prize,no_of_prize,prize}]}; rows get pcheck 1, echeck 0.
    private List<Store.Row> prizes(String text) throws Refusal {
        List<Store.Row> rows = new ArrayList<Store.Row>();
        if (blank(text)) {
            return rows;
        }
        try {
            JsonElement data = JsonParser.parseString(text).getAsJsonObject().get("data");
            if (data == null || data.isJsonNull()) {
                return rows;
            }
            for (JsonElement e : data.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String rank = Store.rankCode(Store.str(o, "no_win_prize", ""));
                String prize = Store.str(o, "prize", "").trim();
                int count = Integer.parseInt(Store.str(o, "no_of_prize", "").trim());
                if (rank == null || count <= 0 || prize.isEmpty()) {
                    throw new Refusal("Invalid prize.");
                }
                rows.add(store.newRow(rank, String.valueOf(count), prize));
            }
        } catch (RuntimeException e) {
            throw new Refusal("Invalid prize.");
        }
        return rows;
    }

    // Base64 image to PNG bytes; other image formats are converted; null if not an image.
    private static byte[] png(String b64) {
        try {
            byte[] b = Base64.getDecoder().decode(b64.replaceAll("\\s", ""));
            if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
                return b;
            }
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(b));
            if (img == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private String newPassword(String current, Map<String, String> p) throws Refusal {
        String np = p.get("new_password") == null ? "" : p.get("new_password");
        if (!current.equals(p.get("old_password"))) {
            throw new Refusal("Old password is incorrect.");
        }
        if (np.length() < 6) {
            throw new Refusal("New password must have at least 6 characters.");
        }
        if (!np.equals(p.get("confirm_password"))) {
            throw new Refusal("Passwords do not match.");
        }
        return np;
    }

    private Store.Item item(String id) throws Refusal {
        Store.Item it = id == null ? null : store.items.get(id.trim());
        if (it == null) {
            throw new Refusal("Draw not found.");
        }
        return it;
    }

    private Store.Item own(Store.Poster poster, String id) throws Refusal {
        Store.Item it = item(id);
        if (!it.posterId.equals(poster.id)) {
            throw new Refusal("Draw not found.");
        }
        return it;
    }

    // Not-ended draws (or rewards) of a country id; "0", absent, empty or non-numeric = all.
    private List<Store.Item> openItems(boolean rewards, String countryId, long now) {
        List<Store.Item> out = new ArrayList<Store.Item>();
        String cid = countryId == null ? "" : countryId.trim();
        String country = null;
        if (cid.matches("\\d+") && !cid.equals("0")) {
            for (String[] c : store.countries) {
                if (c[0].equals(cid)) {
                    country = c[1];
                }
            }
            if (country == null) {
                return out;
            }
        }
        for (Store.Item x : store.items.values()) {
            if (x.isReward() == rewards && !"2".equals(Store.status(x, now))
                    && (country == null || country.equalsIgnoreCase(x.country))) {
                out.add(x);
            }
        }
        return out;
    }

    // User lists: ordered by start_date, then id.
    private JsonArray itemList(List<Store.Item> items, Store.User user, long now) {
        Collections.sort(items, new Comparator<Store.Item>() {
            @Override
            public int compare(Store.Item a, Store.Item b) {
                int c = Long.compare(a.start, b.start);
                return c != 0 ? c : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
            }
        });
        JsonArray list = new JsonArray();
        for (Store.Item x : items) {
            list.add(store.drawModel(x, user, now));
        }
        return list;
    }

    // ---- small helpers ----

    private Resp ok(String message, JsonElement data) {
        return json(200, true, message, data);
    }

    private Resp json(int code, boolean status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.add("data", data);
        return resp(code, o);
    }

    private Resp resp(int code, JsonObject o) {
        Resp r = new Resp();
        r.code = code;
        r.body = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static JsonObject pair(String k1, String v1, String k2, String v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, v1);
        o.addProperty(k2, v2);
        return o;
    }

    private static String pick(Map<String, String> p, String key, String fallback) {
        return blank(p.get(key)) ? fallback : p.get(key);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<String, String>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
