package com.quadalin.luckydraw;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host would: the stand-in server, the routing, then the launcher activity,
 * and prints what each screen shows. -Dsteps="btnuser;etemail=a@b;menu:zh;back" taps views by id
 * ("id@1": the second view with that id, as in a list), types into them, picks toolbar items and
 * presses back, in order, following each screen opened.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = launch(UserOrPosterActivity.class, new Intent(Intent.ACTION_MAIN));
        settle(1500);
        show(activity, "start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String id = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            if (step.equals("back")) {
                // A dialog showing takes the back key first.
                if (dialog(activity) != null) {
                    dialog(activity).onBackPressed();
                } else {
                    activity.onBackPressed();
                }
            } else if (step.startsWith("menu:")) {
                menu(activity, step.substring(5));
            } else if (view(activity, id) == null) {
                System.out.println("[no view " + id + "]");
                continue;
            } else if (step.contains("=")) {
                type(activity, id, step.substring(step.indexOf('=') + 1));
            } else {
                click(activity, step);
            }
            settle(1500);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                // A chooser or a link: the host would hand it to another app.
                System.out.println("[intent] " + started());
            } else if (next != null) {
                activity = follow();
                settle(1500);
            }
            show(activity, step);
        }
    }

    private static void show(Activity activity, String step) {
        System.out.println("=== " + step + " -> " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(screen(activity));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }
}
