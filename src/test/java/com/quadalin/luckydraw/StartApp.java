package com.quadalin.luckydraw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the stand-in server, the routing, then the launcher activity,
 * and prints what each screen shows. -Dsteps="btnuser;etemail=a@b;menu:zh;back" runs the steps in
 * order (the README lists their forms). As the host does, the started screens are kept as a stack:
 * every screen a step starts is opened in order, and when the top one finishes, the one below is
 * resumed.
 */
public class StartApp extends AppTest {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toasts;

    @Test
    public void start() throws Exception {
        stack.push(Robolectric.buildActivity(UserOrPosterActivity.class, new Intent(Intent.ACTION_MAIN)).setup());
        settle(1500);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || stack.isEmpty()) {
                continue;
            }
            try {
                if (!act(stack.peek().get(), step)) {
                    continue;
                }
            } catch (RuntimeException e) {
                System.out.println("[" + step + " failed: " + e + "]");
                continue;
            }
            settle(1500);
            while (host()) {
                settle(1500);
            }
            show(step);
        }
    }

    /** Does one step on the screen on top; false when it names no view there. */
    private static boolean act(Activity activity, String step) {
        String kind = step.matches("(menu|date|time|image):.*") ? step.substring(0, step.indexOf(':')) : "";
        String target = step.substring(kind.isEmpty() ? 0 : kind.length() + 1);
        String id = target.contains("=") ? target.substring(0, target.indexOf('=')) : target;
        String value = target.contains("=") ? target.substring(target.indexOf('=') + 1) : null;
        if (step.equals("back")) {
            // A dialog showing takes the back key first.
            if (dialog(activity) != null) {
                dialog(activity).onBackPressed();
            } else {
                activity.onBackPressed();
            }
        } else if (kind.equals("menu")) {
            menu(activity, id);
        } else if (view(activity, id) == null) {
            System.out.println("[no view " + id + "]");
            return false;
        } else if (kind.equals("image")) {
            image(activity, id, "cancel".equals(value));
        } else if (kind.equals("date")) {
            LocalDate day = LocalDate.parse(value);
            pickDate(activity, id, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        } else if (kind.equals("time")) {
            LocalTime time = LocalTime.parse(value);
            pickTime(activity, id, time.getHour(), time.getMinute());
        } else if (view(activity, id) instanceof Spinner) {
            Spinner spinner = (Spinner) view(activity, id);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (String.valueOf(spinner.getItemAtPosition(i)).equals(value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        } else if (value != null) {
            type(activity, id, value);
        } else {
            click(activity, id);
        }
        return true;
    }

    /** Taps the control and answers the chooser it opens as the camera app would, or as a cancelled pick. */
    private static void image(Activity activity, String id, boolean cancel) {
        click(activity, id);
        Intent chooser = started();
        if (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            // The permission dialog: the permissions asked for are allowed, and the control is tapped again.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            System.out.println("[permissions allowed]");
            click(activity, id);
            chooser = started();
        }
        if (chooser == null) {
            System.out.println("[no chooser opened]");
            return;
        }
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(activity).receiveResult(chooser, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                cancel ? null : new Intent().putExtra("data", photo));
    }

    /**
     * The host's part after a step: opens every screen started, in order (a task-clearing one
     * finishes those below it), then removes the finished ones and resumes the new top.
     * True when anything was started or finished.
     */
    private boolean host() throws Exception {
        boolean changed = false;
        for (Intent next; (next = started()) != null; changed = true) {
            if (next.getComponent() == null) {
                // A chooser or a link: the host would hand it to another app.
                System.out.println("[intent] " + next + (next.getData() != null ? " " + next.getDataString() : ""));
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> below : stack) {
                    below.get().finish();
                }
            }
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            stack.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next).setup());
        }
        ActivityController<? extends Activity> top = stack.peek();
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                it.remove();
                (screen == top ? screen.pause().stop() : screen).destroy();
                changed = true;
            }
        }
        if (!stack.isEmpty() && stack.peek() != top) {
            stack.peek().restart().resume();
        }
        return changed;
    }

    private void show(String step) {
        if (stack.isEmpty()) {
            System.out.println("=== " + step + " -> (the app has closed)");
            return;
        }
        Activity activity = stack.peek().get();
        System.out.println("=== " + step + " -> " + activity.getClass().getSimpleName());
        System.out.print(screen(activity));
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
    }
}
