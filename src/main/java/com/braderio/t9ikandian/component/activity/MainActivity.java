/*
 * Runs a one-button optimize screen. onStart animates the circular bar to 100 over 3 to 6 seconds
 * and, half a second before it fills, shows a random score of 70 to 95 with a prompt to clean. The
 * first click calls Cleaner.clean, replays the bar over 2 to 4 seconds with the button disabled,
 * then shows the finished state and 100; a later click closes the activity. The cleaning flag,
 * shared by onStart, its delayed runnable and handleClick, decides which path a click takes.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.component.activity.base.BaseMainActivity;
import com.braderio.t9ikandian.component.cleaner.Cleaner;

import java.util.Random;

public class MainActivity extends BaseMainActivity {
    private CircularProgressBar progressBar;
    private TextView tipsView;
    private TextView cleanButton;
    /**
     * True from onStart until the first click; while true a click cleans, once false a click
     * finishes the activity and the delayed check in onStart skips its update.
     */
    private boolean cleaning;
    public final String tag2 = "MainActivity";
    private TextView positionView;

    private int randomInRange(int left, int right) {
        int min = Math.min(left, right);
        int max = Math.max(left, right);
        // Gives min to max inclusive for positive bounds: for (2, 4), nextInt(4) yields 0 to 3,
        // modulo 3 maps these to 0, 1, 2, 0, and adding 2 gives 2 to 4.
        return new Random().nextInt(max) % (max - min + 1) + min;
    }

    @Override
    protected void handleClick(View view, int viewId) {
        if (viewId == R.id.tv_clean_main_activity) {
            MobclickAgent.onEvent(this, "1");
            if (cleaning) {
                Cleaner.clean(this);
                cleaning = false;
                // Restart from empty, since the onStart animation left the bar at or moving toward
                // 100.
                progressBar.setProgress(0);
                int duration = 1000 * randomInRange(2, 4);
                progressBar.setProgressWithAnimation(100, duration);
                cleanButton.setText("清理中");
                // Stays disabled until the runnable below fires, so a click during the animation
                // cannot reach finish().
                cleanButton.setClickable(false);
                // The delay equals the animation duration, so the finished text and 100 appear as
                // the bar fills.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cleanButton.setClickable(true);
                        tipsView.setText("系统已经到达最佳状态");
                        cleanButton.setText("完成");
                        positionView.setText("100");
                    }
                }, duration);
            } else {
                finish();
            }

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.test_activity_main;
    }

    @Override
    protected void onFlagChanged(boolean enable) {

    }

    @Override
    protected void bindViews() {
        this.progressBar = findView(R.id.cpb_main_activity);
        this.tipsView = findView(R.id.tv_tips_main_activity);
        this.cleanButton = findView(R.id.tv_clean_main_activity);
        this.positionView = findView(R.id.tv_position_main_activity);
        // Clicks reach handleClick through BaseActivity.onClick with the view id.
        cleanButton.setOnClickListener(this);
    }

    @Override
    protected void onInitFinished() {

    }

    @Override
    protected void onNetworkChanged() {

    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    protected void onIntent(Intent intent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the screen resets to the unchecked
        // state each time, even after a finished clean.
        cleanButton.setClickable(true);
        cleaning = true;
        tipsView.setText("正在检查优化项");
        cleanButton.setText("一键优化");
        int duration = 1000 * randomInRange(3, 6);
        progressBar.setProgressWithAnimation(100, duration);

        // Fires 500 ms before the bar fills; with a 4000 ms animation the score appears at 3500
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // a clean started before the check ends shows its own result
                if (!cleaning) {
                    return;
                }
                int position = randomInRange(70, 95);
                positionView.setText(position + "");
                tipsView.setText("需要清理系统,提升系统性能");
            }
        }, duration - 500);
    }

}
