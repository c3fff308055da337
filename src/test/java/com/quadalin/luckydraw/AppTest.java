package com.quadalin.luckydraw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.quadalin.luckydraw.Preference.CommonUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared setup of the app's tests: a fresh stand-in server per test, waits, and what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("standin.address", "127.0.0.1:" + server.port());
        CommonUtils.USER_TOKEN = "";
    }

    @After
    public void stopServer() {
        Glide.tearDown();
        server.stop();
    }

    /** Idles the main looper until the condition holds; Volley delivers its answers there. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Opens each screen and closes it before it takes its answers, then lets them come: no step
     * before visible() idles the main looper, where Volley delivers.
     */
    protected static void closeBeforeTheAnswers(Intent... screens) throws Exception {
        for (Intent screen : screens) {
            Class<? extends Activity> cls = Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(cls, screen).create().start().resume().pause().stop().destroy();
        }
        settle(1500);
    }

    /** Lets the given time pass on the main looper, running what falls due, as on a device. */
    protected static void settle(long millis) {
        for (long passed = 0; passed < millis; passed += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent of the activity started last, or null; taking it off the queue. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that was started last, as the system would. */
    protected static Activity follow() throws Exception {
        Intent next = started();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        Class<?> cls = Class.forName(next.getComponent().getClassName());
        return launch(cls.asSubclass(Activity.class), next);
    }

    /** The view with that id in a dialog of the screen, else on the screen; "id@2" takes the third shown.
     * With none shown, the hidden one. */
    protected static View view(Activity activity, String idName) {
        int index = idName.contains("@") ? Integer.parseInt(idName.substring(idName.indexOf('@') + 1)) : 0;
        idName = idName.contains("@") ? idName.substring(0, idName.indexOf('@')) : idName;
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = dialog(activity);
        View found = dialog != null ? dialog.findViewById(id) : null;
        if (found != null) {
            return found;
        }
        List<View> matches = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, matches);
        return matches.size() > index ? matches.get(index) : activity.findViewById(id);
    }

    private static void find(View view, int id, List<View> matches) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            matches.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, matches);
            }
        }
    }

    /** The dialog showing over this activity, or null. */
    protected static Dialog dialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    /** Taps the date field, picks the day (month from 0) in the picker it opens, then OK. */
    protected static void pickDate(Activity activity, String idName, int year, int month, int day) {
        click(activity, idName);
        activity.getFragmentManager().executePendingTransactions();
        ((DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog")).onDayOfMonthSelected(year, month, day);
        click(activity, "mdtp_ok");
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Taps the time field, sets the dial of the picker it opens, then OK. */
    protected static void pickTime(Activity activity, String idName, int hour, int minute) {
        click(activity, idName);
        activity.getFragmentManager().executePendingTransactions();
        ((RadialPickerLayout) view(activity, "mdtp_time_picker")).setTime(new Timepoint(hour, minute));
        click(activity, "mdtp_ok");
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Clicks a menu item, of a popup menu showing or else of the toolbar, as a tap on it would. */
    protected static void menu(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView list = first(WindowManagerGlobal.getInstance().getRootView(name), ListView.class);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                if (list.getItemAtPosition(i) instanceof MenuItem && ((MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                    list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                    return;
                }
            }
        }
        Toolbar bar = first(activity.getWindow().getDecorView(), Toolbar.class);
        if (bar == null || bar.getMenu().findItem(id) == null) {
            throw new IllegalStateException("no menu item " + idName);
        }
        bar.getMenu().performIdentifierAction(id, 0);
    }

    protected static <T extends View> T first(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of the screen and of a dialog showing over it, one a line. */
    protected static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog(activity);
        if (dialog != null) {
            out.append("[dialog]\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
