/*
 * Drives the user side of the app end to end under Robolectric against a local HTTP server, one
 * job per test method, each starting from the launcher screen or from an activity built with an
 * intent. Tests move between screens through helpers that click or type by view id name, follow
 * the intent a screen started, and wait on conditions while the main looper runs. Signing in goes
 * straight over HTTP, and the answer is stored in SharedPreference so that later screens find a
 * token. Some tests point the standin.address property at a port that fails or never answers, then
 * put it back. One test binds an adapter to a holder directly to check recycling.
 */
package com.quadalin.luckydraw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quadalin.luckydraw.Adapters.UserWinnerDetailAdapter;
import com.quadalin.luckydraw.Models.DrawModel;
import com.quadalin.luckydraw.Models.UserWinnerModel;
import com.quadalin.luckydraw.Models.UserWinnerPrizeModel;
import com.quadalin.luckydraw.Poster.AllOptionPosterListActivity;
import com.quadalin.luckydraw.Preference.SharedPreference;
import com.quadalin.luckydraw.User.AllOptionUserListActivity;
import com.quadalin.luckydraw.User.MerchantsActivity;
import com.quadalin.luckydraw.User.ParticipatedProgramDetailActivity;
import com.quadalin.luckydraw.User.ParticipatedRewardDetailActivity;
import com.quadalin.luckydraw.User.ParticipatentsSpActivity;
import com.quadalin.luckydraw.User.PrivacyPolicyActivity;
import com.quadalin.luckydraw.User.PrizeIWonActivity1;
import com.quadalin.luckydraw.User.RewardPrizeIWonActivity;
import com.quadalin.luckydraw.User.UserAvailableRewardDetailActivity;
import com.quadalin.luckydraw.User.UserMainActivity;
import com.quadalin.luckydraw.User.UserProfileActivity;
import com.quadalin.luckydraw.User.UserProgramDetailActivity;
import com.quadalin.luckydraw.User.UserRewardDetailActivity;

import cn.iwgang.countdownview.CountdownView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-17 of JOBS.md (user side), each from its start screen against the stand-in. */
public class UserJobsTest extends AppTest {

    /**
     * The server accepts these credentials for the first test user; tests use them both over HTTP
     * and through the login screen.
     */
    static final String USER1 = "user1@example.com", PASS1 = "user1pass";

    // ---- jobs ----

    @Test
    public void job01_userButtonOpensLoginAsUserOrTheHomeWithAToken() throws Exception {
        // With no token stored, btnuser must open LoginActivity carrying the "who" extra.
        click(start(), "btnuser");
        Intent login = started();
        assertOpens(LoginActivity.class, login);
        assertEquals("i am user", login.getStringExtra("who"));

        // signIn stores a token, so a fresh start screen's btnuser now goes straight to the home
        // list.
        signIn(USER1, PASS1);
        click(start(), "btnuser");
        assertOpens(AllOptionUserListActivity.class, started());
    }

    @Test
    public void job02_languageFromTheStartMenuCarriesOnAndTheFlagSwitchesBack() throws Exception {
        Activity start = start();
        // Picking zh finishes the current start screen and opens a Chinese one, and the language
        // then carries through to the login and the home.
        menu(start, "zh");
        Activity zh = follow();
        assertTrue(start.isFinishing());
        assertTrue(screen(zh).contains("我是用戶"));
        click(zh, "btnuser");
        Activity login = follow();
        assertTrue(screen(login).contains("用戶登入"));
        Activity home = signInWith(login, USER1, PASS1);
        assertTrue(screen(home).contains("所有抽獎"));

        // The flag on the home switches back to English, again finishing the old screen.
        click(home, "ivlanguage");
        Activity en = follow();
        assertTrue(home.isFinishing());
        assertTrue(screen(en).contains("All Draws"));
        // The zh start screen still takes its menu, and eng shows the English start text.
        menu(zh, "eng");
        assertTrue(screen(follow()).contains("I am a User"));
    }

    @Test
    public void job03_backAsksBeforeLeavingTheStartAndTheHome() throws Exception {
        signIn(USER1, PASS1);
        Activity start = start();
        click(start, "btnuser");
        Activity home = follow();
        // The same exit dialog is checked on both screens: cancel keeps the screen open, and ok
        // finishes it.
        for (Activity shown : new Activity[] {start, home}) {
            shown.onBackPressed();
            assertTrue(screen(shown).contains("Do you want to exit?"));
            click(shown, "btn_cancel");
            assertFalse(screen(shown).contains("Do you want to exit?"));
            assertFalse(shown.isFinishing());
            shown.onBackPressed();
            click(shown, "btn_ok");
            assertTrue(shown.isFinishing());
        }
    }

    @Test
    public void job04_signInAsUserAfterAMistakeAsPosterOrAsGuest() throws Exception {
        // The guest button opens the home list without storing any user token.
        click(loginFrom("btnuser"), "btnguest");
        assertOpens(AllOptionUserListActivity.class, started());
        assertNull(preference().getUserToken(app()));

        Activity login = loginFrom("btnuser");
        type(login, "etemail", USER1);
        // A wrong password keeps the login open and shows the server's refusal as a toast; the
        // same screen then signs in.
        type(login, "etpassword", "wrongpass");
        click(login, "btnlogin");
        waitUntil("refusal", () -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        signInWith(login, USER1, PASS1);
        assertNotNull(preference().getUserToken(app()));
        assertEquals("Test User 1", preference().getUserdetails(app(), "userdetails").getName());

        // The poster button opens the login in poster mode with no guest option, and signing in
        // there stores a poster token and opens the poster list.
        Activity poster = loginFrom("btnposter");
        assertTrue(screen(poster).contains("Poster sign in"));
        assertFalse(screen(poster).contains("Continue as guest"));
        assertEquals(AllOptionPosterListActivity.class, signInWith(poster, "poster1@example.com", "poster1pass").getClass());
        assertNotNull(preference().getPosterToken(app()));
    }

    @Test
    public void job05_expiredSessionGoesToLoginAndTheTokenNoLongerOpensTheHome() throws Exception {
        // A token the server does not know, stored as LoginActivity stores one
        preference().save(app(), SharedPreference.USER_TOKEN, "expired-token");
        // The server does not know this token, so the participating list gets a 401. It finishes,
        // toasts the server's message and opens login, and btnuser no longer skips login.
        click(home(), "btnparticipating");
        Activity list = follow();
        waitUntil("401", list::isFinishing);
        assertEquals("Unauthenticated.", ShadowToast.getTextOfLatestToast());
        assertOpens(LoginActivity.class, started());
        click(start(), "btnuser");
        assertOpens(LoginActivity.class, started());
    }

    @Test
    public void job06_homeShowsPromotionRotatingAdsAndTheNewWinIcon() throws Exception {
        signIn(USER1, PASS1);
        Activity home = home();
        RecyclerView banner = (RecyclerView) byId(home, "rvheader");
        // The promotion banner holds exactly one row and the new-win icon shows; a signed-in user
        // gets no country spinner.
        waitUntil("promotion and win icon", () -> banner.isShown() && banner.getChildCount() == 1 && byId(home, "ivnoti").isShown());
        assertTrue(screen(home).contains("Dashboard"));
        assertFalse(byId(home, "spcountry").isShown());

        // The ads are ready once the ad view has a click listener; the ad shown 6 s later must be
        // a different banner-user image.
        waitUntil("ads", () -> byId(home, "ivadvertisment").hasOnClickListeners());
        later(6000);
        String first = adShown(home);
        later(6000);
        String second = adShown(home);
        assertTrue(first + " then " + second, first.contains("banner-user-") && second.contains("banner-user-") && !first.equals(second));

        // Tapping the promotion row opens draw 2's detail with hide_join empty, the same as a list
        // row passes it (see item).
        banner.getChildAt(0).performClick();
        Intent detail = started();
        assertOpens(UserProgramDetailActivity.class, detail);
        assertEquals("2", ((DrawModel) detail.getSerializableExtra("item_draw_list")).getId());
        assertEquals("", detail.getStringExtra("hide_join"));
    }

    @Test
    public void job07_allListsTheRunningAndUpcomingOfTheGuestsCountry() throws Exception {
        click(loginFrom("btnuser"), "btnguest");
        Activity home = follow();
        Spinner countries = (Spinner) byId(home, "spcountry");
        // The spinner has 4 entries with Taiwan at position 1, and selecting it makes btnall pass
        // intentid "1" to the list.
        waitUntil("countries", () -> countries.getCount() == 4 && countries.isShown());
        assertEquals("Taiwan", countries.getItemAtPosition(1));
        countries.setSelection(1);
        click(home, "btnall");
        Activity list = follow();
        assertEquals("1", list.getIntent().getStringExtra("intentid"));
        waitUntil("both tabs", () -> screen(list).contains("Test Draw 2 (running)") && screen(list).contains("Test Reward 1 (runs for days)"));
        // Draw 1 and Draw 3 must be absent from this country's list.
        assertFalse(screen(list).contains("Test Draw 1 (ended)"));
        assertFalse(screen(list).contains("Test Draw 3 (pending)"));

        // Without a country list (its request failed), every country's draws are listed.
        String address = System.getProperty("standin.address");
        // Nothing answers on port 1 of localhost, so the home's country request fails during
        // settle. The address is restored before btnall so that the list itself still loads.
        System.setProperty("standin.address", "127.0.0.1:1");
        Activity offline = launch(AllOptionUserListActivity.class, new Intent());
        settle(500);
        System.setProperty("standin.address", address);
        click(offline, "btnall");
        Activity all = follow();
        waitUntil("all countries", () -> screen(all).contains("Test Draw 2 (running)") && screen(all).contains("Test Draw 4"));
    }

    @Test
    public void job08_drawDetailShowsItsPartsCountdownAndShares() throws Exception {
        signIn(USER1, PASS1);
        Activity list = allList();
        // Draw 3 starts last, below the running draws.
        ((RecyclerView) byId(list, "rvmain").getParent()).scrollToPosition(2);
        waitUntil("draw 3", () -> screen(list).contains("Test Draw 3 (pending)"));
        Activity detail = open(list, "Test Draw 3 (pending)");
        waitUntil("detail", () -> screen(detail).contains("Test travel voucher"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("Test Draw 3 (pending)") && shown.contains("A pending test draw that starts tomorrow."));
        assertTrue(byId(detail, "timer").isShown());
        // Draw 3 starts tomorrow, so more than 20 hours, counted in milliseconds, must remain on
        // the countdown.
        assertTrue(((CountdownView) byId(detail, "coundown")).getRemainTime() > 20 * 3600 * 1000L);

        click(detail, "btnshare");
        Intent chooser = started();
        // Sharing goes through a chooser that wraps the send intent, whose text holds a link with
        // the app's package id.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Lucky Draw", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.quadalin.luckydraw"));
    }

    @Test
    public void job09_joinADrawWithItsLinksOnceAndAsGuestGoToLogin() throws Exception {
        click(loginFrom("btnuser"), "btnguest");
        // open with null taps the home's promotion banner. As a guest, join leads to login and
        // closes the detail.
        Activity guest = open(follow(), null);
        waitUntil("detail", () -> screen(guest).contains("Test phone"));
        click(guest, "btnjoin");
        assertOpens(LoginActivity.class, started());
        assertTrue(guest.isFinishing());

        String token = signIn(USER1, PASS1);
        // The join dialog is open. An empty first link is refused by a toast, and two links then
        // submit, finish the detail and open UserMainActivity on its participating part.
        Activity detail = joinDialogOfDraw2();
        assertTrue(screen(detail).contains("Verification link 2- Visit"));
        click(detail, "btnsubmit");
        assertEquals("Please enter the channel link", ShadowToast.getTextOfLatestToast());
        type(detail, "etchlink1", "https://t.me/me");
        type(detail, "etchlink2", "https://example.com/me");
        click(detail, "btnsubmit");
        waitUntil("joined", detail::isFinishing);
        assertEquals("You have successfully submitted your entry", ShadowToast.getTextOfLatestToast());
        Intent next = started();
        assertOpens(UserMainActivity.class, next);
        assertEquals("participating", next.getStringExtra("intent"));
        // The server then lists draw 2 first among the user's participating draws.
        assertEquals("2", ask("/api/user/participatingDraw", token).getJSONArray("data").getJSONObject(0).getString("id"));

        // After the join, reopening draw 2 shows the refusal text and a disabled join button.
        Activity again = open(allList(), "Test Draw 2 (running)");
        waitUntil("refused", () -> screen(again).contains("You cannot join: it is full or you have joined."));
        assertFalse(byId(again, "btnjoin").isEnabled());
    }

    @Test
    public void job10_readAndJoinAReward() throws Exception {
        String token = signIn(USER1, PASS1);
        Activity detail = open(allList(), "Test Reward 1 (runs for days)");
        waitUntil("detail", () -> screen(detail).contains("Test mug"));
        String shown = screen(detail);
        assertTrue(shown, shown.contains("Test coffee voucher") && shown.contains("Test tablet") && shown.contains("Early Bird Prize"));
        click(detail, "btnjoinreward");
        // Runs the delayed post that opens the reward's join dialog, which takes a single link.
        later(1500);
        type(detail, "etchlink1", "https://t.me/me");
        click(detail, "btnsubmit");
        waitUntil("joined", detail::isFinishing);
        assertEquals("You have successfully submitted your entry", ShadowToast.getTextOfLatestToast());
        assertEquals("participating", started().getStringExtra("intent"));
        // The joined reward, id 4, now heads the user's participating rewards.
        assertEquals("4", ask("/api/user/participatingReward", token).getJSONArray("data").getJSONObject(0).getString("id"));
    }

    @Test
    public void job11_participatingListsWhatIJoinedThatRuns() throws Exception {
        String token = signIn(USER1, PASS1);
        // The joins are made over HTTP. Verification_link has the five-slot form the app sends for
        // two links, with the empty slots kept, as the export check in
        // joinAfterAFailedSubmitSendsTheLinksOnce shows.
        ask("/api/user/joinDraw", token, "Draw_id", "2", "Verification_link", "[https://t.me/me, https://example.com/me, , , ]");
        ask("/api/user/joinReward", token, "Draw_id", "4", "Verification_link", "[https://t.me/me]");
        click(home(), "btnparticipating");
        Activity list = follow();
        waitUntil("both tabs", () -> screen(list).contains("Test Draw 2 (running)") && screen(list).contains("Test Reward 1 (runs for days)"));
        assertFalse(screen(list).contains("Test Draw 1 (ended)"));
        tap(list, "Test Draw 2 (running)");
        // Rows of the participating list open details with hide_join set to "btn".
        assertEquals("btn", started().getStringExtra("hide_join"));
    }

    @Test
    public void job12_participatedListsTheEndedOnesAndOpensTheirDetails() throws Exception {
        signIn(USER1, PASS1);
        click(home(), "btnparticipated");
        Activity list = follow();
        waitUntil("both tabs", () -> screen(list).contains("Test Draw 1 (ended)") && screen(list).contains("Test Reward 2 (short, ended)"));
        Activity draw = open(list, "Test Draw 1 (ended)");
        waitUntil("draw", () -> screen(draw).contains("Test gift card") && screen(draw).contains("Test earbuds"));
        // Ended items open the Participated detail screens, not the ones used for joining.
        assertEquals(ParticipatedProgramDetailActivity.class, draw.getClass());
        Activity reward = open(list, "Test Reward 2 (short, ended)");
        waitUntil("reward", () -> screen(reward).contains("Test speaker"));
        assertEquals(ParticipatedRewardDetailActivity.class, reward.getClass());
    }

    @Test
    public void job13_prizesIWonShowRankAndPrize() throws Exception {
        String token = signIn(USER1, PASS1);
        // The expected rank and prizes are read from the server first, so the screens are compared
        // with its answer rather than with fixed text.
        JSONObject drawWin = ask("/api/user/Win_draws_details/1", token).getJSONArray("data").getJSONObject(0);
        String rank = drawWin.getString("win_no"), prize = drawWin.getString("prize");
        String rewardPrize = ask("/api/user/Win_reward_details/5", token).getJSONArray("data").getJSONObject(0).getString("prize");
        click(home(), "llprizeiwon");
        Activity list = follow();
        waitUntil("both tabs", () -> screen(list).contains("Test Draw 1 (ended)") && screen(list).contains("Test Reward 2 (short, ended)"));
        Activity draw = open(list, "Test Draw 1 (ended)");
        waitUntil("draw win", () -> text(draw, "tvwiningprize").equals(prize));
        assertEquals(PrizeIWonActivity1.class, draw.getClass());
        assertEquals(rank, text(draw, "tvprizetitle"));
        Activity reward = open(list, "Test Reward 2 (short, ended)");
        waitUntil("reward win", () -> text(reward, "tvwiningprize").equals(rewardPrize));
        assertEquals(RewardPrizeIWonActivity.class, reward.getClass());
        assertEquals("Test tote bag", text(reward, "tvwinearlybirdprize"));
    }

    @Test
    public void job14_profileShowsAndUpdatesTheStoredDetails() throws Exception {
        signIn(USER1, PASS1);
        click(home(), "btnmyprofile");
        Activity profile = follow();
        // Each stored detail of user 1 must appear somewhere on the profile.
        for (String detail : new String[] {"Test User 1", "@example_user1", USER1, "0900000001", "Taiwan", "TU000001"}) {
            assertTrue(detail, screen(profile).contains(detail));
        }
        // Another user's email is refused by the server's toast. A new name with a free email then
        // updates, and the stored userdetails follow it.
        type(profile, "etemail", "user2@example.com");
        click(profile, "btnupdate");
        waitUntil("refusal", () -> "This email is already in use.".equals(ShadowToast.getTextOfLatestToast()));
        type(profile, "etname", "Test User One");
        type(profile, "etemail", "one@example.com");
        click(profile, "btnupdate");
        waitUntil("updated", () -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertOpens(AllOptionUserListActivity.class, started());
        assertEquals("Test User One", preference().getUserdetails(app(), "userdetails").getName());
        assertEquals("one@example.com", preference().getUserdetails(app(), "userdetails").getEmail());
    }

    @Test
    public void job15_changePasswordFromTheProfile() throws Exception {
        signIn(USER1, PASS1);
        click(home(), "btnmyprofile");
        click(follow(), "btnchangepassword");
        Activity reset = follow();
        // Each try holds the old password, the new one, the confirmation and the expected toast: a
        // wrong old password, then a mismatch, then success, which finishes the screen.
        String[][] tries = {{"wrongpass", "newpass1", "newpass1", "Old password is incorrect."},
                {PASS1, "newpass1", "newpass2", "Passwords do not match."}, {PASS1, "newpass1", "newpass1", "Password changed."}};
        for (String[] t : tries) {
            type(reset, "etoldpwd", t[0]);
            type(reset, "etnewpwd", t[1]);
            type(reset, "etconpwd", t[2]);
            click(reset, "btnresetpwd");
            waitUntil(t[3], () -> t[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(reset.isFinishing());
        // The new password now signs in over HTTP.
        assertTrue(ask("/api/user/usersLogin", null, "email", USER1, "password", "newpass1").getBoolean("status"));
    }

    @Test
    public void job16_headerMenuOpensTheThreePages() throws Exception {
        signIn(USER1, PASS1);
        Activity home = home();
        // Each page has a menu key, a title and a piece of its body, and screens is aligned with
        // it by index; the title must be followed by a newline to count.
        String[][] pages = {{"privacy", "Privacy Policy", "This test app keeps your name"},
                {"merchant", "Merchants", "Merchants post draws"}, {"participated", "Participants Support", "Questions about a draw?"}};
        Class<?>[] screens = {PrivacyPolicyActivity.class, MerchantsActivity.class, ParticipatentsSpActivity.class};
        for (int i = 0; i < pages.length; i++) {
            String[] page = pages[i];
            click(home, "icon");
            menu(home, page[0]);
            Activity shown = follow();
            assertEquals(screens[i], shown.getClass());
            waitUntil(page[1], () -> screen(shown).contains(page[1] + "\n") && screen(shown).contains(page[2]));
        }
    }

    @Test
    public void job17_signOutAsksThenClearsAndOpensLogin() throws Exception {
        signIn(USER1, PASS1);
        Activity home = home();
        click(home, "btnlogout");
        assertTrue(screen(home).contains("Do you want to log out?"));
        // button1 confirms the sign-out dialog. Signing out clears the token and the details, so
        // btnuser on a new start screen shows login again.
        click(home, "button1");
        waitUntil("signed out", home::isFinishing);
        assertOpens(LoginActivity.class, started());
        assertNull(preference().getUserToken(app()));
        assertNull(preference().getUserdetails(app(), "userdetails"));
        click(start(), "btnuser");
        assertOpens(LoginActivity.class, started());
    }

    // ---- rules the joins rest on ----

    @Test
    public void joinAfterAFailedSubmitSendsTheLinksOnce() throws Exception {
        signIn(USER1, PASS1);
        Activity detail = joinDialogOfDraw2();
        type(detail, "etchlink1", "https://t.me/me");
        type(detail, "etchlink2", "https://example.com/me");
        // The first submit finds no server
        String address = System.getProperty("standin.address");
        System.setProperty("standin.address", "127.0.0.1:1");
        click(detail, "btnsubmit");
        // settle lets the failed request finish before the address is restored, and the dialog
        // must still be open for the second submit.
        settle(1000);
        System.setProperty("standin.address", address);
        assertTrue(screen(detail).contains("[dialog]"));
        click(detail, "btnsubmit");
        waitUntil("joined", detail::isFinishing);
        // A poster token fetches the export URL for draw 2. The CSV must hold the two links as one
        // quoted field in the five-slot form.
        String poster = ask("/api/user/posterLogin", null, "email", "poster1@example.com", "password", "poster1pass").getJSONObject("data").getString("token");
        String csv = fetch(ask("/api/user/exportExcel/2", poster).getString("data"), null);
        assertTrue(csv, csv.contains("\"[https://t.me/me, https://example.com/me, , , ]\""));
    }

    @Test
    public void joinMadeElsewhereMeanwhileGetsTheServersRefusal() throws Exception {
        String token = signIn(USER1, PASS1);
        Activity detail = joinDialogOfDraw2();
        // The join is made over HTTP while the dialog is open, so the app's submit meets the
        // server's refusal: the dialog closes and the detail stays open.
        ask("/api/user/joinDraw", token, "Draw_id", "2", "Verification_link", "[https://t.me/me, https://example.com/me, , , ]");
        type(detail, "etchlink1", "https://t.me/me");
        type(detail, "etchlink2", "https://example.com/me");
        click(detail, "btnsubmit");
        waitUntil("refusal", () -> "You have already joined this draw.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen(detail).contains("[dialog]"));
        assertFalse(detail.isFinishing());
    }

    /** Ads rotate, also when they come after the first turn, and a tap opens the ad shown. */
    @Test
    public void adsRotateAndATapOpensTheAdShown() throws Exception {
        signIn(USER1, PASS1);
        // items pairs each screen with the id put in its intent; the home and the profile take
        // none.
        Class<?>[] screens = {AllOptionUserListActivity.class, UserProfileActivity.class, UserProgramDetailActivity.class,
                UserRewardDetailActivity.class, UserAvailableRewardDetailActivity.class};
        String[] items = {"", "", "2", "4", "4"};
        Activity[] shown = new Activity[screens.length];
        String address = System.getProperty("standin.address");
        // Port 0 binds a free port that is listened on but never answered, so the home's first
        // requests hang instead of failing.
        try (ServerSocket silent = new ServerSocket(0)) {
            // The home's answers come on Volley's retry, 2.5 s on, after its first turn.
            System.setProperty("standin.address", "127.0.0.1:" + silent.getLocalPort());
            for (int i = 0; i < screens.length; i++) {
                // The screens are only created, not resumed.
                shown[i] = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), item(screens[i], items[i])).create().get();
                if (i == 0) {
                    // Only the home waits on the silent port. The address is restored after its
                    // first 6 s, so the other screens and the home's retry reach the server.
                    later(6000);
                    System.setProperty("standin.address", address);
                }
            }
            waitUntil("ads", () -> Arrays.stream(shown).allMatch(screen -> ad(screen).hasOnClickListeners()));
        } finally {
            System.setProperty("standin.address", address);
        }
        // 30 s are 5 turns of the 6 s screens and 3 of the 10 s ones: each then shows the other ad.
        String[] before = new String[shown.length];
        for (int turn = 0; turn < 2; turn++) {
            later(30000);
            for (int i = 0; i < shown.length; i++) {
                // The regex keeps only the user-N part of the URL, so ".../banner-user-1.png"
                // becomes "user-1". That must differ from the previous turn, and a tap must start
                // the link ending in it.
                String ad = adShown(shown[i]).replaceAll(".*/banner-(user-\\d)\\.png", "$1");
                assertNotEquals(shown[i] + " shows " + ad + " again", before[i], ad);
                ad(shown[i]).performClick();
                assertEquals("https://example.com/ads/" + ad, started().getDataString());
                before[i] = ad;
            }
        }
    }

    /** A screen closed before its answers come drops them, and its timers stop with it. */
    @Test
    public void closedScreensDropLateAnswersAndStopTheirTimers() throws Exception {
        signIn(USER1, PASS1);
        // Every screen kind that loads data is handed over as an intent built by item.
        closeBeforeTheAnswers(item(ParticipatedProgramDetailActivity.class, "1"), item(ParticipatedRewardDetailActivity.class, "5"),
                item(UserProgramDetailActivity.class, "2"), item(UserRewardDetailActivity.class, "4"),
                item(UserAvailableRewardDetailActivity.class, "4"), item(AllOptionUserListActivity.class, ""),
                item(UserProfileActivity.class, ""));
        // With no task left on the main looper, no timer or late answer of the closed screens is
        // pending.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** A winner row shows every prize of its entry, and a recycled row keeps nothing of the entry before. */
    @Test
    public void winnerRowsShowEveryPrizeAndNothingOfTheRowBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserWinnerModel both = new UserWinnerModel(), earlyOnly = new UserWinnerModel();
        // The first entry has win_no 1 and two prizes. The second has win_no 0 and no prize list
        // set, so it must clear both prize texts.
        both.setWin_no("1");
        both.setUserWinnerPrizelist(new ArrayList<>(Arrays.asList(new UserWinnerPrizeModel("1", "1", "1", "1", "Test phone"),
                new UserWinnerPrizeModel("2", "1", "6", "5", "Test sticker pack"))));
        earlyOnly.setWin_no("0");
        UserWinnerDetailAdapter adapter = new UserWinnerDetailAdapter(activity, new ArrayList<>(Arrays.asList(both, earlyOnly)));
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        UserWinnerDetailAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(row, 0);
        // The prize names are joined with a newline, in list order.
        assertEquals("Test phone\nTest sticker pack", ((TextView) row.itemView.findViewById(R.id.tvprizeamount)).getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvprizeamount)).getText().toString());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvno_win_prize)).getText().toString());
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreference preference() {
        return new SharedPreference();
    }

    /**
     * Each call launches a new launcher screen with ACTION_MAIN.
     */
    private static Activity start() {
        return launch(UserOrPosterActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** The sign-in screen that a start screen button opens. */
    private static Activity loginFrom(String button) throws Exception {
        click(start(), button);
        return follow();
    }

    /** Signs in on the sign-in screen; the home it opens. */
    private static Activity signInWith(Activity login, String email, String password) throws Exception {
        type(login, "etemail", email);
        type(login, "etpassword", password);
        click(login, "btnlogin");
        // The login finishing marks a successful sign-in, and follow then opens the screen the
        // login started.
        waitUntil("home", login::isFinishing);
        return follow();
    }

    /** The start screen, then btnuser: the home a stored token opens. */
    private Activity home() throws Exception {
        click(start(), "btnuser");
        Activity home = follow();
        // The home counts as ready once its country spinner has an adapter, which callers rely on
        // before clicking.
        waitUntil("countries", () -> ((Spinner) byId(home, "spcountry")).getAdapter() != null);
        return home;
    }

    /** The home's btnall list of all countries, once both tabs have loaded. */
    private Activity allList() throws Exception {
        click(home(), "btnall");
        Activity list = follow();
        // Waits for a row from each tab so that callers can tap either kind.
        waitUntil("lists", () -> screen(list).contains("Test Draw 2 (running)") && screen(list).contains("Test Reward 1 (runs for days)"));
        return list;
    }

    /** The signed-in user's detail screen of draw 2, from the all list, with its join dialog open. */
    private Activity joinDialogOfDraw2() throws Exception {
        Activity detail = open(allList(), "Test Draw 2 (running)");
        waitUntil("detail", () -> screen(detail).contains("Test phone"));
        click(detail, "btnjoin");
        // The dialog opens on a delayed post, which later runs.
        later(1500);
        return detail;
    }

    /** Taps the row showing this text (or the home's promotion banner, for null); the screen it opens. */
    private static Activity open(Activity from, String row) throws Exception {
        if (row == null) {
            RecyclerView banner = (RecyclerView) byId(from, "rvheader");
            // The banner holds its single row once the promotion has loaded.
            waitUntil("promotion", () -> banner.getChildCount() == 1);
            banner.getChildAt(0).performClick();
        } else {
            tap(from, row);
        }
        return follow();
    }

    /** Signs in over HTTP and stores the answer as LoginActivity does; returns the token. */
    private String signIn(String email, String password) throws Exception {
        // The token and the whole data object are stored under the keys that the screens and
        // preference() read back, so the app treats the user as signed in.
        JSONObject data = ask("/api/user/usersLogin", null, "email", email, "password", password).getJSONObject("data");
        new SharedPreference().save(RuntimeEnvironment.getApplication(), SharedPreference.USER_TOKEN, data.getString("token"));
        new SharedPreference().save(RuntimeEnvironment.getApplication(), "userdetails", data.toString());
        return data.getString("token");
    }

    /** Asks the stand-in directly; name/value params make it a POST. */
    private JSONObject ask(String path, String token, String... params) throws Exception {
        // The server field comes from AppTest and gives the host and port of the running server.
        return new JSONObject(fetch("http://" + server.address() + path, token, params));
    }

    private static String fetch(String url, String token, String... params) throws Exception {
        // The token is sent as it is in the Authorization header, with no scheme prefix.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        if (params.length > 0) {
            StringBuilder body = new StringBuilder();
            // params alternate name and value and must come in pairs, and only the values are
            // URL-encoded: ("email", "a b") becomes email=a+b.
            for (int i = 0; i < params.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // Turning on output makes HttpURLConnection send a POST; with no params the request is
            // a GET.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // At status 400 or above the body is on the error stream, so refusals come back as JSON
        // too.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes Scanner return the whole body as one token; an empty body makes
        // next() throw.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    private static void assertOpens(Class<?> cls, Intent intent) {
        // The started intent names its screen by class name, so names are compared.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Lets the clock run on, for delayed posts (the join dialog, the ad rotation). */
    private static void later(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the row or item that shows this text. */
    private static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matching TextView to the nearest ancestor with a click listener. If the
        // text is not found, find returns null and this throws.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The view with that id on the screen, shown or not. */
    private static View byId(Activity activity, String idName) {
        // The id is looked up by name at run time, so tests can name ids as strings; a name that
        // is not found gives 0.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** The trimmed text of the view with that id. */
    private static String text(Activity activity, String idName) {
        return ((TextView) byId(activity, idName)).getText().toString().trim();
    }

    /** The URL of the ad image the screen loaded last. */
    private static String adShown(Activity activity) {
        int tag = activity.getResources().getIdentifier("glide_custom_view_target_tag", "id", activity.getPackageName());
        String request = String.valueOf(ad(activity).getTag(tag));
        // Glide keeps its request on the view under glide_custom_view_target_tag. Its text is cut
        // from just after "[" to just before ", transcodeClass", so the result starts with
        // "model=" and then the URL.
        return request.substring(request.indexOf("[model=") + 1, request.indexOf(", transcodeClass"));
    }

    /** The screen's rotating ad. */
    private static View ad(Activity activity) {
        View ad = byId(activity, "ivadvertisment");
        // The screens spell the ad view's id in one of two ways.
        return ad != null ? ad : byId(activity, "ivadvertiment");
    }

    /** The intent that opens the screen for the draw or reward with this id, as its list row does. */
    private static Intent item(Class<?> screen, String id) {
        // Only the id is set on the DrawModel; every other field keeps its default.
        return new Intent(app(), screen).putExtra("hide_join", "")
                .putExtra("item_draw_list", new Gson().fromJson("{\"id\":\"" + id + "\"}", DrawModel.class));
    }

    private static View find(View view, String text) {
        // Searches depth first in child order, and the first TextView whose whole text equals the
        // string wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
