/*
 * Drives the poster's side of the app under Robolectric, starting from the start screen. Tests tap
 * views and follow the intents each screen starts, while the local HTTP server from AppTest
 * answers the app's requests. Most tests first call savePosterToken, which signs in directly over
 * HTTP and stores the token the way the app would, then reach the poster home through posterHome.
 * Assertions check both what the screens show, through screen, rows and row, and what the server
 * stored, through api with the saved token. waitUntil polls because Volley delivers its answers on
 * the main looper.
 */
package com.quadalin.luckydraw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Poster.AllOptionPosterListActivity;
import com.quadalin.luckydraw.Poster.PosterProgramDetailActivity;
import com.quadalin.luckydraw.Poster.PosterResetPasswordActivity;
import com.quadalin.luckydraw.Poster.RepeateDrawActivity;
import com.quadalin.luckydraw.Poster.WinnerRecordActivity;
import com.quadalin.luckydraw.Preference.SharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-27 of JOBS.md, run from the start screen as a poster runs them, against the stand-in. */
public class PosterJobsTest extends AppTest {

    /** The poster token savePosterToken stored, for asking the stand-in directly. */
    private String token;

    /**
     * Signs in through the poster button. A wrong password must bring the server's refusal toast;
     * the right one stores a poster token and starts the poster home. The home lists only the
     * pending draw, shows the pending indicator and wires the banner's click.
     */
    @Test
    public void job18_posterHomeListsPendingDrawsWithIndicatorAndBanner() throws Exception {
        Activity start = launch(UserOrPosterActivity.class, new Intent(Intent.ACTION_MAIN));
        click(start, "btnposter");
        Activity login = follow();
        // The start screen marks the login as the poster's through the who extra.
        assertEquals("i am poster", login.getIntent().getStringExtra("who"));
        type(login, "etemail", "poster1@example.com");
        type(login, "etpassword", "wrongpass");
        click(login, "btnlogin");
        waitUntil("refusal", () -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "etpassword", "poster1pass");
        click(login, "btnlogin");
        // next only peeks, so follow can still take the same intent right after.
        waitUntil("poster home", () -> next() != null);
        assertNotNull(new SharedPreference().getPosterToken(login));
        Activity home = follow();
        assertTrue(home instanceof AllOptionPosterListActivity);
        // hasOnClickListeners becomes true only after the banner answer is parsed, so it signals
        // that the separate banner request has finished too.
        waitUntil("pending list and banner", () -> screen(home).contains("Test Draw 3 (pending)")
                && view(home, "ivadvertiment").hasOnClickListeners());
        // Test Draw 2 is running, so the pending list must leave it out.
        assertFalse(screen(home).contains("Test Draw 2"));
        assertEquals(View.VISIBLE, view(home, "ivpending").getVisibility());

        // A poster with no pending draw sees no indicator.
        savePosterToken("poster2@example.com", "poster2pass");
        Activity empty = posterHome();
        // Waits for an adapter rather than a row count, because a poster with no pending draw
        // gives no rows to wait for.
        waitUntil("empty list", () -> ((RecyclerView) view(empty, "rvraw")).getAdapter() != null);
        assertEquals(View.GONE, view(empty, "ivpending").getVisibility());
    }

    @Test
    public void job19_drawsByStateInTheirRows() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        // Each entry holds the home control to tap, the title the list shows first, then every
        // draw the list must show. list.length - 2 is the expected row count, for example 5 - 2 =
        // 3 for the history.
        String[][] lists = {
                {"btnhistory", "Draw History", "Test Draw 3 (pending)", "Test Draw 2 (running)", "Test Draw 1 (ended)"},
                {"btnrunning", "Running Draws", "Test Draw 2 (running)"},
                {"btnwinner", "Winners", "Test Draw 1 (ended)"},
                {"llpendingdraw", "Pending Draws", "Test Draw 3 (pending)"}};
        Activity home = posterHome();
        for (String[] list : lists) {
            Activity main = open(home, list[0]);
            waitUntil(list[1], () -> rows(main) == list.length - 2);
            String shown = screen(main);
            assertTrue(shown, shown.startsWith(list[1] + "\n"));
            for (int i = 2; i < list.length; i++) {
                assertTrue(shown, shown.contains(list[i]));
            }
            // Back must start a fresh home; follow then throws "no activity was started" if it did
            // not, and the next loop taps on that new home.
            main.onBackPressed();
            home = follow();
        }
        Activity winners = open(home, "btnwinner");
        waitUntil("winner row", () -> rows(winners) == 1);
        // The count in the winners row is the 2 participants of Test Draw 1, the same total that
        // job25's dialog shows.
        assertEquals("2", ((TextView) row(winners, "Test Draw 1").findViewById(R.id.tvcount)).getText().toString());
    }

    /**
     * Fills the new-draw form step by step and checks the screen's refusals before anything is
     * sent. It then submits and reads the created draw back from the server to check that each
     * field arrived.
     */
    @Test
    public void job20_createDrawWithImageCountryDatesAndPrizes() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity add = open(posterHome(), "btnaddnew");
        assertTrue(add instanceof AddProgramActivity);

        // An image is picked, then a second pick is cancelled: the first image stays.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An 8 by 8 red bitmap, returned under the data extra the way a camera result carries one.
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        pickImage(add, Activity.RESULT_OK, new Intent().putExtra("data", image));
        pickImage(add, Activity.RESULT_CANCELED, null);

        // With only an image chosen, submit is refused by a toast.
        click(add, "btnsubmit");
        assertEquals("Fill all the above fields first", ShadowToast.getTextOfLatestToast());

        type(add, "etprogramtitle", "Poster Test Draw");
        type(add, "etchannellink", "example_test");
        type(add, "etverificationlink", "https://t.me/example_test");
        type(add, "etprogramdetail", "A draw made in the test");
        type(add, "etmaxuser", "20");
        Spinner country = (Spinner) view(add, "spcountry");
        country.setSelection(((ArrayAdapter) country.getAdapter()).getPosition("Taiwan"));
        // Without dates and times the form is refused on the screen, and nothing is sent.
        int toasts = ShadowToast.shownToastCount();
        click(add, "btnsubmit");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Fill all the above fields first", ShadowToast.getTextOfLatestToast());
        // Start is three days and end five days from now, both at 9:05, so the dates lie in the
        // future and stamp can predict what the server stores.
        Calendar start = daysAhead(3);
        Calendar end = daysAhead(5);
        pickDates(add, start, end);

        // Rank 0 with an empty name is refused, and the prize dialog stays open. The name is then
        // typed into that same dialog and added again, not reopened.
        addPrize(add, 0, "", "1");
        assertEquals("Fill all the above fields first", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(add, "et_drawprice", "Test bike");
        click(add, "btn_add");
        // Spinner index 1 is the Second Prize rank, here with a count of 2.
        addPrize(add, 1, "Test helmet", "2");
        // Each prize shows its rank title, its count in parentheses and its name, in the order
        // added.
        assertTrue(screen(add).contains("First Prize\n(1)\nTest bike\nSecond Prize\n(2)\nTest helmet\n"));

        click(add, "btnsubmit");
        waitUntil("history", () -> next() != null);
        assertEquals("Draw created.", ShadowToast.getTextOfLatestToast());
        Activity history = follow();
        assertEquals("history", history.getIntent().getStringExtra("intent"));
        waitUntil("new draw listed", () -> screen(history).startsWith("Draw History\nPoster Test Draw\n"));

        // The newest draw comes first in the history answer, so index 0 is the one just made.
        JSONObject made = api("GET", "/api/user/history_draw", token, null).getJSONArray("data").getJSONObject(0);
        // The stored image file carries the draw's id, which also shows that the first pick
        // survived the cancelled second one.
        assertTrue(made.getString("draw_image").endsWith("/files/draw-" + made.getString("id") + ".png"));
        JSONObject detail = api("GET", "/api/user/draw/" + made.getString("id"), token, null).getJSONObject("data");
        assertEquals("Taiwan", detail.getString("country"));
        // The stored dates must equal the picked local date and time written in stamp's format,
        // with seconds at 00.
        assertEquals(stamp(start), detail.getString("start_date"));
        assertEquals(stamp(end), detail.getString("end_date"));
        assertEquals("20", detail.getString("max_user"));
        JSONArray prizes = detail.getJSONArray("Prize_list");
        assertEquals(2, prizes.length());
        // prize() joins no_win_prize, no_of_prize and prize: spinner index 0 became rank 1, and
        // index 1 became rank 2.
        assertEquals("1 1 Test bike", prize(prizes.getJSONObject(0)));
        assertEquals("2 2 Test helmet", prize(prizes.getJSONObject(1)));
    }

    /**
     * Opens an ended draw from the history through its banner image. Checks that the detail shows
     * title, channel link, country, description, prizes and both dates. Then checks that share
     * starts a chooser wrapping a text intent.
     */
    @Test
    public void job21_readMyDrawWithPrizesAndShare() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity history = open(posterHome(), "btnhistory");
        waitUntil("history", () -> rows(history) == 3);
        row(history, "Test Draw 1 (ended)").findViewById(R.id.ivbanner).performClick();
        Activity detail = follow();
        assertTrue(detail instanceof PosterProgramDetailActivity);
        waitUntil("detail", () -> screen(detail).contains("Test gift card"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("Test Draw 1 (ended)\nhttps://t.me/example_channel\nTaiwan\n"));
        assertTrue(shown, shown.contains("test draw. Winners are drawn."));
        assertTrue(shown, shown.contains("First Prize\n(1)\nTest gift card\nSecond Prize\n(1)\nTest earbuds\n"));
        // (?s) lets .* cross line breaks. Under Start date the pattern needs a four-digit year
        // with two-digit month and day, then a time of three two-digit fields.
        assertTrue(shown, shown.matches("(?s).*Start date\n\\d{4}-\\d\\d-\\d\\d\n\\d\\d:\\d\\d:\\d\\d\nEnd date\n.*"));

        click(detail, "btnshare");
        // started takes the chooser off the queue; the share intent itself travels as its
        // EXTRA_INTENT.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lucky Draw", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the text is checked: the package id query at its tail.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.quadalin.luckydraw"));
    }

    /**
     * Repeats an ended draw. The form comes prefilled from the original, and the copy is refused
     * while its dates are still unset. After new dates and an added fifth-rank prize, the copy is
     * listed first and stores all three prizes.
     */
    @Test
    public void job22_repeatDrawKeepsCountryAndPrizesWithTheOnesAdded() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity history = open(posterHome(), "btnhistory");
        waitUntil("history", () -> rows(history) == 3);
        row(history, "Test Draw 1 (ended)").findViewById(R.id.btnrepeatepro).performClick();
        Activity repeat = follow();
        assertTrue(repeat instanceof RepeateDrawActivity);
        waitUntil("prefilled", () -> screen(repeat).contains("Test gift card"));
        assertEquals("Test Draw 1 (ended)", ((TextView) view(repeat, "etprogramtitle")).getText().toString());
        // The channel field holds only the name, without the link prefix the detail screen shows.
        assertEquals("example_channel", ((TextView) view(repeat, "etchannellink")).getText().toString());
        assertEquals("Taiwan", ((Spinner) view(repeat, "spcountry")).getSelectedItem());
        assertTrue(screen(repeat).contains("First Prize\n(1)\nTest gift card\nSecond Prize\n(1)\nTest earbuds\n"));

        // Without new dates the stand-in refuses the copy.
        click(repeat, "btnsubmit");
        waitUntil("refusal", () -> "Invalid start_date.".equals(ShadowToast.getTextOfLatestToast()));

        Calendar start = daysAhead(2);
        Calendar end = daysAhead(4);
        pickDates(repeat, start, end);
        // Spinner index 4 is the fifth rank, stored as no_win_prize 5, as the last prize check
        // shows.
        addPrize(repeat, 4, "Test pen", "4");
        click(repeat, "btnsubmit");
        waitUntil("history", () -> next() != null);
        Activity again = follow();
        // Four rows: the three draws the history started with, plus the copy.
        waitUntil("copy listed", () -> rows(again) == 4);
        assertTrue(screen(again).startsWith("Draw History\nTest Draw 1 (ended)\n"));

        String copy = api("GET", "/api/user/history_draw", token, null).getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject detail = api("GET", "/api/user/draw/" + copy, token, null).getJSONObject("data");
        assertEquals("Taiwan", detail.getString("country"));
        assertEquals(stamp(start), detail.getString("start_date"));
        JSONArray prizes = detail.getJSONArray("Prize_list");
        // The two prizes carried over keep their ranks and counts, and the added one follows them.
        assertEquals(3, prizes.length());
        assertEquals("1 1 Test gift card", prize(prizes.getJSONObject(0)));
        assertEquals("2 1 Test earbuds", prize(prizes.getJSONObject(1)));
        assertEquals("5 4 Test pen", prize(prizes.getJSONObject(2)));
    }

    /**
     * Creates a draw that is running now directly on the server, then asks for its promotion from
     * the running list. The first request is accepted, the reloaded row turns orange and the
     * server records promotion_status 1. A second request is refused.
     */
    @Test
    public void job23_promoteRunningDraw() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        // The server gets GMT times in a pattern without zero padding. Start is 3600000 ms (one
        // hour) before now and end is 86400000 ms (one day) after, so the draw is running when the
        // list loads.
        SimpleDateFormat gmt = new SimpleDateFormat("yyyy-M-d H:m:00");
        gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        api("POST", "/api/user/draw", token, "draw_name=Running+Test+Draw&country=Taiwan"
                + "&start_date=" + URLEncoder.encode(gmt.format(new Date(System.currentTimeMillis() - 3600000)), "UTF-8")
                + "&end_date=" + URLEncoder.encode(gmt.format(new Date(System.currentTimeMillis() + 86400000)), "UTF-8")
                + "&Prizes=" + URLEncoder.encode("{\"data\":[{\"no_win_prize\":\"1\",\"no_of_prize\":\"1\",\"prize\":\"Test pen\"}]}", "UTF-8"));
        Activity running = open(posterHome(), "btnrunning");
        waitUntil("running", () -> rows(running) == 2);
        // The draw the running list started with has its promote controls hidden, while the new
        // draw shows them.
        assertEquals(View.GONE, row(running, "Test Draw 2").findViewById(R.id.rvpromote).getVisibility());
        View promote = row(running, "Running Test Draw").findViewById(R.id.ivpromot);
        assertTrue(promote.isShown());
        promote.performClick();
        waitUntil("requested", () -> "Promotion requested.".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("reloaded", () -> rows(running) == 2
                && background(row(running, "Running Test Draw")) == R.drawable.bg_border_edittext_orenge);
        // The new draw comes first in running_draw's data, so index 0 holds its promotion_status.
        assertEquals("1", api("GET", "/api/user/running_draw", token, null).getJSONArray("data").getJSONObject(0)
                .getString("promotion_status"));

        row(running, "Running Test Draw").findViewById(R.id.ivpromot).performClick();
        waitUntil("refusal", () -> "Promotion already requested.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the ended draw's winner record and checks each prize title with one winner's name and
     * handle.
     */
    @Test
    public void job24_winnersOfEndedDrawPerPrize() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity winners = open(posterHome(), "btnwinner");
        waitUntil("winner row", () -> rows(winners) == 1);
        row(winners, "Test Draw 1").performClick();
        Activity record = follow();
        assertTrue(record instanceof WinnerRecordActivity);
        waitUntil("winners", () -> screen(record).contains("Second Prize"));
        String shown = screen(record);
        // \d matches the user number, as in Test User 2 and @example_user2. The pattern does not
        // tie the two digits together, so the later check needs both users present.
        String winner = "Test User \\d\n@example_user\\d\n";
        assertTrue(shown, shown.matches("Test Draw 1 \\(ended\\)\nFirst Prize : Test gift card\n"
                + winner + "Second Prize : Test earbuds\n" + winner));
        assertTrue(shown.contains("Test User 1\n@example_user1\n") && shown.contains("Test User 2\n@example_user2\n"));
    }

    /**
     * Works from the winners row. The count opens a Total users dialog. The download control opens
     * an export dialog with a CSV link, which the test fetches and taps. The video control opens a
     * dialog holding a video view.
     */
    @Test
    public void job25_totalUsersExportAndVideoDialogs() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity winners = open(posterHome(), "btnwinner");
        waitUntil("winner row", () -> rows(winners) == 1);
        View row = row(winners, "Test Draw 1");

        row.findViewById(R.id.tvcount).performClick();
        // endsWith ties the text to the dialog section that screen() appends last.
        assertTrue(screen(winners).endsWith("[dialog]\nTotal users\n2\n"));
        ShadowDialog.getLatestDialog().dismiss();

        row.findViewById(R.id.ivdownloaddrawvideo).performClick();
        waitUntil("export dialog", () -> screen(winners).contains("Participants sheet"));
        TextView link = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvlink);
        String url = link.getText().toString();
        // The export file name carries draw id 1 and a number.
        assertTrue(url, url.matches("http://.*/files/export-1-\\d+\\.csv"));
        String csv = fetch(url);
        assertTrue(csv, csv.startsWith("name,email,telegram_id,joined_at,verification_link,win_rank\r\n"
                + "Test User 1,user1@example.com,@example_user1,"));
        // A header plus two participant rows makes 3 lines; trim drops the final line break, so
        // split leaves no empty tail.
        assertEquals(3, csv.trim().split("\r\n").length);
        link.performClick();
        // Tapping the link must start a view intent for exactly that URL.
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        row.findViewById(R.id.ivdrawvideo).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        assertTrue(video.findViewById(R.id.videoview).isShown());
    }

    /**
     * Changes the poster password. A wrong old password is refused and the screen stays open. The
     * right one finishes the screen with a toast, and from then on direct sign-ins accept only the
     * new password.
     */
    @Test
    public void job26_changePosterPassword() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity home = posterHome();
        menu(home, "resetpwd");
        Activity reset = follow();
        assertTrue(reset instanceof PosterResetPasswordActivity);
        type(reset, "etoldpwd", "notmypass");
        type(reset, "etnewpwd", "newpass1");
        type(reset, "etconpwd", "newpass1");
        click(reset, "btnresetpwd");
        waitUntil("refusal", () -> "Old password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        // The screen not finishing shows that the refusal kept it open.
        assertFalse(reset.isFinishing());

        type(reset, "etoldpwd", "poster1pass");
        click(reset, "btnresetpwd");
        waitUntil("changed", () -> reset.isFinishing());
        assertEquals("Password changed.", ShadowToast.getTextOfLatestToast());
        assertTrue(login("poster1@example.com", "newpass1").getBoolean("status"));
        assertFalse(login("poster1@example.com", "poster1pass").getBoolean("status"));
    }

    /**
     * Signs out from the toolbar menu. No in the confirm dialog keeps both the home and the token.
     * Yes finishes the home, removes the poster token and starts the login.
     */
    @Test
    public void job27_posterSignOut() throws Exception {
        savePosterToken("poster1@example.com", "poster1pass");
        Activity home = posterHome();
        menu(home, "logout");
        assertTrue(screen(home).contains("[dialog]\nLogout\nDo you want to log out?\n"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles the looper so anything the button posted runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertNotNull(new SharedPreference().getPosterToken(home));

        menu(home, "logout");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // getPosterToken gives null once the key is gone.
        assertNull(new SharedPreference().getPosterToken(home));
        assertTrue(follow() instanceof LoginActivity);
    }

    /** A poster screen closed before its answers come drops them. */
    @Test
    public void closedScreensDropLateAnswers() throws Exception {
        // The test passes when no late answer throws during closeBeforeTheAnswers' settle time.
        // The detail screen is given a DrawModel parsed from JSON holding only an id.
        savePosterToken("poster1@example.com", "poster1pass");
        Context app = RuntimeEnvironment.getApplication();
        closeBeforeTheAnswers(new Intent(app, AllOptionPosterListActivity.class), new Intent(app, AddProgramActivity.class),
                new Intent(app, PosterProgramDetailActivity.class).putExtra("item_draw_list",
                        new Gson().fromJson("{\"id\":\"1\"}", DrawModel.class)));
    }

    // ---- helpers ----

    /** Signs in over HTTP and stores the poster token the way LoginActivity does. */
    private void savePosterToken(String email, String password) throws Exception {
        // The token comes from data.token of the login answer and is also kept in the field for
        // later api calls.
        token = login(email, password).getJSONObject("data").getString("token");
        // Stored through the application context, in the same preferences file the screens read.
        new SharedPreference().save(RuntimeEnvironment.getApplication(), SharedPreference.POSTER_TOKEN, token);
    }

    /** The start screen's poster button, which opens the poster home for a stored token. */
    private static Activity posterHome() throws Exception {
        // A fresh start screen every time. With a poster token stored, its poster button leads
        // straight to the home, which the assertion below checks.
        Activity start = launch(UserOrPosterActivity.class, new Intent(Intent.ACTION_MAIN));
        click(start, "btnposter");
        Activity home = follow();
        assertTrue(home instanceof AllOptionPosterListActivity);
        return home;
    }

    /** Taps a control and follows the screen it opens. */
    private static Activity open(Activity activity, String idName) throws Exception {
        click(activity, idName);
        return follow();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) view(activity, "rvdraw");
    }

    /**
     * Peeks without removing, unlike started, so a wait on next leaves the intent for follow.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before the list loads.
     */
    private static int rows(Activity activity) {
        RecyclerView list = list(activity);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list row showing the text. */
    private static View row(Activity activity, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found.
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder out = new StringBuilder();
            texts(list.getChildAt(i), out);
            if (out.indexOf(text) >= 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + screen(activity));
    }

    /**
     * Unlike AppTest's collect, this includes hidden views and empty texts, so a row matches on
     * any text it holds.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static int background(View row) {
        // Gives 0 for a row without a background; otherwise the resource id Robolectric recorded
        // when the drawable was created.
        return row.getBackground() == null ? 0 : shadowOf(row.getBackground()).getCreatedFromResId();
    }

    /** Taps the banner and answers the picker it opens. */
    private static void pickImage(Activity activity, int resultCode, Intent result) {
        // The banner must open a chooser. receiveResult hands the given result to the activity as
        // the picker's answer, and idle runs the work that follows.
        click(activity, "ivbanner");
        Intent picker = started();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the prize dialog and picks the rank by spinner index, with 0 as First Prize. It types
     * the name and count, then taps add; an invalid entry leaves the dialog open.
     */
    private static void addPrize(Activity activity, int rank, String prize, String count) {
        click(activity, "btnaddprice");
        ((Spinner) view(activity, "spwineer")).setSelection(rank);
        type(activity, "et_drawprice", prize);
        type(activity, "et_noprice", count);
        click(activity, "btn_add");
    }

    /**
     * Today plus the given days at 9:05. Seconds stay as they are now, and stamp drops them by
     * writing 00.
     */
    private static Calendar daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 5);
        return day;
    }

    private static String stamp(Calendar day) {
        // Uses the local time zone, unlike the GMT format in job23.
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        return out.format(day.getTime());
    }

    /** Sets both dates and times through the pickers the date and time fields open. */
    private static void pickDates(Activity activity, Calendar start, Calendar end) {
        // Calendar's MONTH counts from 0, which matches pickDate's month argument.
        pickDate(activity, "tv_start_date", start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        pickTime(activity, "tv_start_time", start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE));
        pickDate(activity, "tv_end_date", end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        pickTime(activity, "tv_end_time", end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
    }

    private static String prize(JSONObject row) throws Exception {
        return row.getString("no_win_prize") + " " + row.getString("no_of_prize") + " " + row.getString("prize");
    }

    /**
     * Direct poster sign-in that returns the parsed answer. status is true only for correct
     * credentials, as job26 checks.
     */
    private JSONObject login(String email, String password) throws Exception {
        return api("POST", "/api/user/posterLogin", null, "email=" + URLEncoder.encode(email, "UTF-8")
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    /** Asks the stand-in directly, as the app would. */
    private JSONObject api(String method, String path, String auth, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + server.address() + path).openConnection();
        http.setRequestMethod(method);
        if (auth != null) {
            // The raw token goes in the header, with no scheme before it.
            http.setRequestProperty("Authorization", auth);
        }
        if (form != null) {
            // getOutputStream needs doOutput set first; the form is sent as URL-encoded UTF-8.
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws for an HTTP error status, so only answers with a success status
        // reach the JSON parse.
        return new JSONObject(read(http.getInputStream()));
    }

    private static String fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until the stream ends.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The text is decoded only after all bytes are in, so a multibyte character split across
        // two chunks stays whole.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
