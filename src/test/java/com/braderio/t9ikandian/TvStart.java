/*
 * Runs the app as a long-lived host under the Robolectric runner. start() picks up the service
 * intent that MainActivity's start-up issued, builds ServerService from it with a start command,
 * prints the screen state and port, then keeps serving. serve() moves real time and looper time
 * forward together in 100 ms steps, so posted work keeps pace with the phones' socket traffic.
 */
package com.braderio.t9ikandian;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braderio.t9ikandian.component.activity.MainActivity;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: the application, ServerService as the system
 * starts it after TvManager.start, then MainActivity. Prints the home screen and the control port,
 * then serves phones for -Dserve.seconds seconds. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TvStart {

    private static void print(MainActivity activity) {
        System.out.println("home screen: " + text(activity, R.id.tv_tips_main_activity) + " | "
                + text(activity, R.id.tv_position_main_activity) + " | " + text(activity, R.id.tv_clean_main_activity));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void serve(long millis) throws InterruptedException {
        // Rounds up to whole steps: 150 ms gives two steps, 200 ms in all.
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the intent MainActivity passed to startService during setup(), so the service
        // starts with the extras the app gave it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Start flags 0 and start id 1, as for a first start.
        Robolectric.buildService(ServerService.class, started).create().startCommand(0, 1);
        print(activity);
        System.out.println("control port: " + TvDeviceInfo.controlPort);
        // Defaults to 60 s when the property is unset, which is 600 steps of serve().
        long seconds = Long.getLong("serve.seconds", 60);
        System.out.println("serving phones for " + seconds + " s");
        serve(seconds * 1000);
    }
}
