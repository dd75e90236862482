package com.braderio.t9ikandian;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.braderio.t9ikandian.component.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oneKeyOptimiseCleansAndFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 42, new String[]{"com.example.other"});
        shadowOf(am).setProcesses(Collections.singletonList(other));

        // the ring's animations end at once, so the clock moves only where the test moves it
        ValueAnimator.setDurationScale(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("正在检查优化项", text(activity, R.id.tv_tips_main_activity));
        assertEquals("一键优化", text(activity, R.id.tv_clean_main_activity));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int score = Integer.parseInt(text(activity, R.id.tv_position_main_activity));
        assertTrue(score >= 70 && score <= 95);
        assertEquals("需要清理系统,提升系统性能", text(activity, R.id.tv_tips_main_activity));

        activity.findViewById(R.id.tv_clean_main_activity).performClick();
        assertEquals("清理中", text(activity, R.id.tv_clean_main_activity));
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("系统已经到达最佳状态", text(activity, R.id.tv_tips_main_activity));
        assertEquals("完成", text(activity, R.id.tv_clean_main_activity));
        assertEquals("100", text(activity, R.id.tv_position_main_activity));

        activity.findViewById(R.id.tv_clean_main_activity).performClick();
        assertTrue(activity.isFinishing());
    }
}
