// Stand-in for the app's backend server (not part of the app): the in-memory state (API.md §3),
// loaded from the seed file, the lifecycle rules (§4) and the JSON shapes of §2.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Store {
    static final String DEFAULT_IMAGE = "default-draw.png";
    static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    static class User {
        String id, name, email, password, telegramId, phoneNo, country, uniqueId, passwordVerified;
        final Set<String> seenWins = new HashSet<String>();
    }

    static class Poster {
        String id, name, email, password, repeatSource;
    }

    static class Row {
        String id, rank, count, prize;
        boolean early;
        String eRank = "0", eCount = "0", ePrize = "0";
    }

    static class Participant {
        User user;
        long joined;
        String verification;
        Row main, early;
    }

    static class Item {
        String id, posterId, name, image, detail, country, channelLink, verifText, prizeDetailLink, drawVideo;
        long start, end, promoSeq;
        int maxUser;
        boolean settled;
        List<String> links = new ArrayList<String>();
        List<Row> rows = new ArrayList<Row>();
        final List<Participant> participants = new ArrayList<Participant>();

        boolean isReward() {
            return "0".equals(posterId);
        }

        Participant participant(User u) {
            for (Participant p : participants) {
                if (u != null && p.user == u) {
                    return p;
                }
            }
            return null;
        }

        boolean full() {
            return maxUser > 0 && participants.size() >= maxUser;
        }
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Poster> posters = new LinkedHashMap<String, Poster>();
    final List<String[]> countries = new ArrayList<String[]>();
    final Map<String, Item> items = new LinkedHashMap<String, Item>();
    final List<String[]> userBanners = new ArrayList<String[]>();
    final List<String[]> posterBanners = new ArrayList<String[]>();
    final Map<String, String[]> pages = new LinkedHashMap<String, String[]>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final Map<String, String[]> tokens = new HashMap<String, String[]>();
    final Random random = new Random();
    final SecureRandom secure = new SecureRandom();
    String promotionId;
    String base;
    long itemSeq, rowSeq, promoCounter;

    Store(JsonObject seed, long t0) {
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id", "");
            u.name = str(o, "name", "");
            u.email = str(o, "email", "");
            u.password = str(o, "password", "");
            u.telegramId = str(o, "telegram_id", "");
            u.phoneNo = str(o, "phone_no", "");
            u.country = str(o, "country", "");
            u.uniqueId = str(o, "unique_id", "");
            u.passwordVerified = str(o, "password_verified", "0");
            users.put(u.id, u);
        }
        for (JsonElement e : arr(seed, "posters")) {
            JsonObject o = e.getAsJsonObject();
            Poster p = new Poster();
            p.id = str(o, "id", "");
            p.name = str(o, "name", "");
            p.email = str(o, "email", "");
            p.password = str(o, "password", "");
            posters.put(p.id, p);
        }
        for (JsonElement e : arr(seed, "countries")) {
            countries.add(new String[]{str(e.getAsJsonObject(), "id", ""), str(e.getAsJsonObject(), "name", "")});
        }
        for (JsonElement e : arr(seed, "draws")) {
            loadItem(e.getAsJsonObject(), str(e.getAsJsonObject(), "poster_id", "1"), t0);
        }
        for (JsonElement e : arr(seed, "rewards")) {
            loadItem(e.getAsJsonObject(), "0", t0);
        }
        for (JsonElement e : arr(seed, "user_banners")) {
            userBanners.add(new String[]{str(e.getAsJsonObject(), "image", ""), str(e.getAsJsonObject(), "link", "")});
            placeholder(userBanners.get(userBanners.size() - 1)[0]);
        }
        for (JsonElement e : arr(seed, "poster_banners")) {
            posterBanners.add(new String[]{str(e.getAsJsonObject(), "draw_image", ""), str(e.getAsJsonObject(), "link", "")});
            placeholder(posterBanners.get(posterBanners.size() - 1)[0]);
        }
        for (JsonElement e : arr(seed, "cms_pages")) {
            JsonObject o = e.getAsJsonObject();
            pages.put(str(o, "slug", ""), new String[]{str(o, "slug", ""), str(o, "name", ""), str(o, "description", "")});
        }
        promotionId = str(seed, "promotion", "");
        placeholder(DEFAULT_IMAGE);
    }

    private void loadItem(JsonObject o, String posterId, long t0) {
        Item it = new Item();
        it.id = str(o, "id", "");
        itemSeq = Math.max(itemSeq, Long.parseLong(it.id));
        it.posterId = posterId;
        it.name = str(o, "name", "");
        it.image = str(o, "image", DEFAULT_IMAGE);
        placeholder(it.image);
        it.detail = str(o, "detail", "");
        it.country = str(o, "country", "");
        it.start = t0 + hours(o, "start_offset_hours");
        it.end = t0 + hours(o, "end_offset_hours");
        it.maxUser = Integer.parseInt(str(o, "max_user", "0"));
        it.channelLink = str(o, "channel_link", "");
        it.verifText = str(o, "verifiaction_link", "");
        it.links = parseLinks(it.verifText);
        it.prizeDetailLink = str(o, "prize_detail_link", "");
        it.drawVideo = str(o, "draw_video", "");
        for (JsonElement e : arr(o, "prizes")) {
            JsonObject r = e.getAsJsonObject();
            Row row = newRow(rankCode(str(r, "no_win_prize", "")), str(r, "no_of_prize", "1"), str(r, "prize", ""));
            if (r.has("e_no_win_prize")) {
                row.early = true;
                row.eRank = rankCode(str(r, "e_no_win_prize", ""));
                row.eCount = str(r, "e_no_of_prize", "1");
                row.ePrize = str(r, "e_prize", "");
            }
            it.rows.add(row);
        }
        for (JsonElement e : arr(o, "participants")) {
            JsonObject p = e.getAsJsonObject();
            Participant part = new Participant();
            part.user = users.get(str(p, "user_id", ""));
            part.joined = t0 + hours(p, "joined_offset_hours");
            part.verification = str(p, "verification_link", "");
            it.participants.add(part);
        }
        Collections.sort(it.participants, new Comparator<Participant>() {
            @Override
            public int compare(Participant a, Participant b) {
                return Long.compare(a.joined, b.joined);
            }
        });
        items.put(it.id, it);
    }

    Row newRow(String rank, String count, String prize) {
        Row row = new Row();
        row.id = String.valueOf(++rowSeq);
        row.rank = rank;
        row.count = count;
        row.prize = prize;
        return row;
    }

    // ---- lifecycle (§4) ----

    static long now() {
        return System.currentTimeMillis();
    }

    static String status(Item it, long now) {
        return now < it.start ? "0" : now < it.end ? "1" : "2";
    }

    void settle(long now) {
        for (Item it : items.values()) {
            if (it.settled || now < it.end) {
                continue;
            }
            it.settled = true;
            for (Row r : ranked(it.rows, false)) {
                List<Participant> pool = new ArrayList<Participant>();
                for (Participant p : it.participants) {
                    if (p.main == null) {
                        pool.add(p);
                    }
                }
                Collections.shuffle(pool, random);
                int n = Math.min(Integer.parseInt(r.count), pool.size());
                for (int i = 0; i < n; i++) {
                    pool.get(i).main = r;
                }
            }
            for (Row r : ranked(it.rows, true)) {
                int n = Integer.parseInt(r.eCount);
                for (Participant p : it.participants) {
                    if (n <= 0) {
                        break;
                    }
                    if (p.early == null) {
                        p.early = r;
                        n--;
                    }
                }
            }
        }
    }

    // Rows in rank order; with early, only early-bird rows, by their early-bird rank.
    static List<Row> ranked(List<Row> rows, final boolean early) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : rows) {
            if (!early || r.early) {
                out.add(r);
            }
        }
        Collections.sort(out, new Comparator<Row>() {
            @Override
            public int compare(Row a, Row b) {
                int c = Integer.compare(Integer.parseInt(early ? a.eRank : a.rank), Integer.parseInt(early ? b.eRank : b.rank));
                return c != 0 ? c : Long.compare(Long.parseLong(a.id), Long.parseLong(b.id));
            }
        });
        return out;
    }

    Item currentPromotion(long now) {
        Item seedItem = items.get(promotionId);
        if (seedItem != null && !"2".equals(status(seedItem, now))) {
            return seedItem;
        }
        Item best = null;
        for (Item it : items.values()) {
            if (it.promoSeq > 0 && !"2".equals(status(it, now)) && (best == null || it.promoSeq < best.promoSeq)) {
                best = it;
            }
        }
        return best;
    }

    String promotionStatus(Item it, long now) {
        return it == currentPromotion(now) ? "2" : it.promoSeq > 0 ? "1" : "0";
    }

    boolean hasWin(Item it, User u) {
        Participant p = it.participant(u);
        return p != null && it.settled && (p.main != null || p.early != null);
    }

    static List<String> parseLinks(String text) {
        List<String> out = new ArrayList<String>();
        for (String part : text.split("[\\s,]+")) {
            if (!part.isEmpty() && out.size() < 5) {
                out.add(part.contains("://") ? part : "https://" + part);
            }
        }
        return out;
    }

    // "1".."6" or an English label (First/Frist ... Special, optional " Prize"); null if neither.
    static String rankCode(String s) {
        String v = s.trim().toLowerCase(Locale.US);
        if (v.endsWith("prize")) {
            v = v.substring(0, v.length() - 5).trim();
        }
        String[][] names = {{"1", "first", "frist"}, {"2", "second"}, {"3", "third", "thrid"},
                {"4", "fourth", "forth"}, {"5", "fifth"}, {"6", "special"}};
        for (String[] n : names) {
            for (String name : n) {
                if (name.equals(v)) {
                    return n[0];
                }
            }
        }
        return null;
    }

    static String date(long t, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(GMT);
        return f.format(new Date(t));
    }

    // App dates are "yyyy-M-d H:m:00", GMT; strict. Null if not a date.
    static Long parseDate(String s) {
        if (s == null) {
            return null;
        }
        String v = s.trim();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
        f.setTimeZone(GMT);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(v, pos);
        return d == null || pos.getIndex() != v.length() ? null : d.getTime();
    }

    String newToken(String kind, String id) {
        byte[] b = new byte[24];
        secure.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        tokens.put(sb.toString(), new String[]{kind, id});
        return sb.toString();
    }

    String url(String file) {
        return base + "/files/" + file;
    }

    // ---- JSON shapes (§2) ----

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("telegram_id", u.telegramId);
        o.addProperty("phone_no", u.phoneNo);
        o.addProperty("country", u.country);
        o.addProperty("unique_id", u.uniqueId);
        o.addProperty("password_verified", u.passwordVerified);
        return o;
    }

    JsonObject drawModel(Item it, User caller, long now) {
        JsonObject o = new JsonObject();
        String status = status(it, now);
        o.addProperty("id", it.id);
        o.addProperty("poster_id", it.posterId);
        o.addProperty("draw_name", it.name);
        o.addProperty("reward_name", it.name);
        o.addProperty("draw_image", url(it.image));
        o.addProperty("reward_image", url(it.image));
        o.addProperty("start_date", date(it.start, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("end_date", date(it.end, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("channel_link", it.channelLink);
        o.addProperty("telegram_id", "");
        o.addProperty("draw_video", it.drawVideo);
        o.addProperty("promotion_status", promotionStatus(it, now));
        o.addProperty("verifiaction_link", it.verifText);
        o.addProperty("draw_status", status);
        boolean joined = it.participant(caller) != null;
        o.addProperty("is_avilable", "1".equals(status) && !it.full() && !joined ? "1" : "0");
        o.addProperty("total_users", String.valueOf(it.participants.size()));
        return o;
    }

    JsonObject detail(Item it, User caller, long now) {
        JsonObject o = drawModel(it, caller, now);
        o.addProperty("draw_detail", it.detail);
        o.addProperty("country", it.country);
        o.addProperty("max_user", String.valueOf(it.maxUser));
        o.addProperty("current_time", date(now, "dd:MM:yyyy HH:mm"));
        o.addProperty("join_user", it.full() || it.participant(caller) != null ? "0" : "1");
        for (int i = 0; i < 5; i++) {
            o.add("verifiaction_link_" + i, i < it.links.size() ? new JsonPrimitive(it.links.get(i)) : JsonNull.INSTANCE);
        }
        o.addProperty("prize_detail_link", it.prizeDetailLink);
        JsonArray prizes = new JsonArray();
        for (Row r : ranked(it.rows, false)) {
            prizes.add(prize(it, r, new JsonArray()));
        }
        o.add("Prize_list", prizes);
        return o;
    }

    JsonObject prize(Item it, Row r, JsonArray winners) {
        JsonObject o = new JsonObject();
        o.addProperty("priseId", r.id);
        o.addProperty("draw_id", it.id);
        o.addProperty("reward_id", it.isReward() ? it.id : "0");
        o.addProperty("no_win_prize", r.rank);
        o.addProperty("no_of_prize", r.count);
        o.addProperty("prize", r.prize);
        o.addProperty("winnner_no", r.rank);
        o.addProperty("items", "");
        o.addProperty("e_no_win_prize", r.eRank);
        o.addProperty("e_no_of_prize", r.eCount);
        o.addProperty("e_prize", r.ePrize);
        o.addProperty("pcheck", 1);
        o.addProperty("echeck", r.early ? 1 : 0);
        o.add("winnerlist", winners);
        return o;
    }

    JsonObject winRecord(Item it, Participant p) {
        JsonObject o = new JsonObject();
        Poster owner = posters.get(it.posterId);
        o.addProperty("drawid", it.id);
        o.addProperty("poster_name", it.isReward() || owner == null ? "" : owner.name);
        o.addProperty("draw_name", it.name);
        o.addProperty("draw_image", url(it.image));
        o.addProperty("country", it.country);
        o.addProperty("start_date", date(it.start, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("end_date", date(it.end, "yyyy-MM-dd HH:mm:ss"));
        o.addProperty("draw_detail", it.detail);
        o.addProperty("draw_video", it.drawVideo);
        o.addProperty("win_no", p.main != null ? p.main.rank : "0");
        o.addProperty("prize", p.main != null ? p.main.prize : "0");
        o.addProperty("e_prize", p.early != null ? p.early.ePrize : "0");
        o.addProperty("pcheck", p.main != null ? 1 : 0);
        o.addProperty("echeck", p.early != null ? 1 : 0);
        JsonObject won = new JsonObject();
        won.addProperty("id", p.main != null ? p.main.id : "0");
        won.addProperty("draw_id", it.id);
        won.addProperty("no_win_prize", p.main != null ? p.main.rank : "0");
        won.addProperty("no_of_prize", p.main != null ? p.main.count : "0");
        won.addProperty("prize", p.main != null ? p.main.prize : "0");
        o.add("Prize_list", won);
        return o;
    }

    JsonObject winner(User u, String rank) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("phone_no", u.phoneNo);
        o.addProperty("telegram_id", u.telegramId);
        o.addProperty("country", u.country);
        o.addProperty("password_verified", u.passwordVerified);
        o.addProperty("win_no", rank);
        return o;
    }

    // ---- exports and files ----

    byte[] csv(Item it) {
        StringBuilder sb = new StringBuilder("name,email,telegram_id,joined_at,verification_link,win_rank\r\n");
        for (Participant p : it.participants) {
            String rank = p.main != null ? p.main.rank : "";
            if (p.early != null) {
                rank = (rank.isEmpty() ? "" : rank + " ") + "E" + p.early.eRank;
            }
            String[] cells = {p.user.name, p.user.email, p.user.telegramId,
                    date(p.joined, "yyyy-MM-dd HH:mm:ss"), p.verification, rank};
            for (int i = 0; i < cells.length; i++) {
                String c = cells[i];
                if (c.contains(",") || c.contains("\"") || c.contains("\n") || c.contains("\r")) {
                    c = "\"" + c.replace("\"", "\"\"") + "\"";
                }
                sb.append(i > 0 ? "," : "").append(c);
            }
            sb.append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void placeholder(String name) {
        if (!files.containsKey(name)) {
            files.put(name, png(320, 160, 0x404040 | (name.hashCode() & 0xBFBFBF)));
        }
    }

    // A one-colour RGB PNG, written by hand (no AWT needed).
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] line = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                line[1 + 3 * x] = (byte) (rgb >> 16);
                line[2 + 3 * x] = (byte) (rgb >> 8);
                line[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) {
                z.write(line);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                    (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- seed helpers ----

    static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static long hours(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : Math.round(e.getAsDouble() * 3600) * 1000L;
    }
}
