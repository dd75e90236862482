/*
 * Robolectric tests that drive MainActivity on the JVM through the home screen's one-key clean,
 * the chain of runtime permission requests, the device info window opened by quick menu presses,
 * the update dialog raised by a broadcast, and the fallback when OpenGL fails. Each test builds
 * the activity through its whole start-up with setup(), then moves the main looper itself. Posted
 * work, animations and toasts therefore only show once the test idles the looper. Permission
 * answers are replayed as the result intent the system would deliver, so the activity's own result
 * handling runs.
 */
package com.braderio.t9ikandian;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.t9ikandian.component.activity.MainActivity;
import com.braderio.t9ikandian.component.activity.base.BaseMainActivity;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.gl.GlRenderer;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads the current text of the view with that id; a missing id or a view that is not a
     * TextView throws.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void oneKeyOptimiseCleansAndFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A fake process list, one process with pid 42 and one package, gives the clean a
        // background package to kill; the shadow then reports it as the background package.
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.example.other", 42, new String[]{"com.example.other"});
        shadowOf(am).setProcesses(Collections.singletonList(other));

        // the ring's animations end at once, so the clock moves only where the test moves it
        ValueAnimator.setDurationScale(0);
        // setup() runs the whole start-up through resume, so the check has begun before the first
        // assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("正在检查优化项", text(activity, R.id.tv_tips_main_activity));
        assertEquals("一键优化", text(activity, R.id.tv_clean_main_activity));

        // Six seconds of looper time let the check finish; the score is only required to land
        // between 70 and 95.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        int score = Integer.parseInt(text(activity, R.id.tv_position_main_activity));
        assertTrue(score >= 70 && score <= 95);
        assertEquals("需要清理系统,提升系统性能", text(activity, R.id.tv_tips_main_activity));

        // The kill is asserted before any idling, so the click itself must call into
        // ActivityManager and not a later posted task.
        activity.findViewById(R.id.tv_clean_main_activity).performClick();
        assertEquals("清理中", text(activity, R.id.tv_clean_main_activity));
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());

        // Four more seconds of looper time end the cleaning, after which the score reads 100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("系统已经到达最佳状态", text(activity, R.id.tv_tips_main_activity));
        assertEquals("完成", text(activity, R.id.tv_clean_main_activity));
        assertEquals("100", text(activity, R.id.tv_position_main_activity));

        // A click on the same view once it shows "完成" closes the activity instead of cleaning
        // again.
        activity.findViewById(R.id.tv_clean_main_activity).performClick();
        assertTrue(activity.isFinishing());
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the request code and first permission of the last request, e.g. "1
     * android.permission.READ_PHONE_STATE"; throws NullPointerException if nothing was requested.
     */
    private static String lastRequested(MainActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request.requestCode + " " + request.requestedPermissions[0];
    }

    /**
     * Answers the pending permission request as the system's dialog does.
     */
    private static void answer(MainActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Activity unpacks the permission names and results from these two extras, so the arrays
        // must line up; one result fits the one permission each request asks for.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        // The "@android:requestPermissions:" tag routes the result to onRequestPermissionsResult
        // rather than onActivityResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void permissionsAskedInTurnWithEachDenialToasted() {
        // The order is phone state with code 1, SD-card write with code 2, then SD-card read with
        // code 3; a denial toasts its message and moves on to the next request.
        MainActivity activity = open();
        assertEquals("1 " + Manifest.permission.READ_PHONE_STATE, lastRequested(activity));
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("读取手机信息失败，请在权限设置中打开", ShadowToast.getTextOfLatestToast());
        assertEquals("2 " + Manifest.permission.WRITE_EXTERNAL_STORAGE, lastRequested(activity));
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("写入SD卡失败，请在权限设置中打开", ShadowToast.getTextOfLatestToast());

        // The second activity asks for phone state at start, as nothing is granted yet; both
        // grants happen before its answer, so the write request is skipped and code 3 comes next.
        MainActivity second = open();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        answer(second, PackageManager.PERMISSION_GRANTED);
        assertEquals("3 " + Manifest.permission.READ_EXTERNAL_STORAGE, lastRequested(second));
        answer(second, PackageManager.PERMISSION_DENIED);
        assertEquals("读取SD卡失败，请在权限设置中打开", ShadowToast.getTextOfLatestToast());
        // with both granted before the start, initCore goes straight to read
        assertEquals("3 " + Manifest.permission.READ_EXTERNAL_STORAGE, lastRequested(open()));
    }

    private static TextView shownDeviceInfo() {
        // The device info view is added straight to the window manager, not to the activity's
        // layout, so it is looked up among the window manager's views; null means it is not shown.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.tv_devinfo_notification) {
                return (TextView) view;
            }
        }
        return null;
    }

    private static void pressMenu(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            // Calls onKeyDown directly with a down event only, so no key-up or dispatch path takes
            // part.
            activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
    }

    @Test
    public void fiveQuickMenuPressesShowTheDeviceInfo() throws InterruptedException {
        MainActivity activity = open();
        // Polls up to 50 × 100 ms = 5 s until TvDeviceInfo.model is set, since the shown text is
        // checked against Build.MODEL.
        for (int i = 0; i < 50 && TvDeviceInfo.model == null; i++) {
            Thread.sleep(100);
        }
        // The pause is a real sleep rather than looper time, so the count must measure the 500 ms
        // gap on wall-clock time for this to pass; the four presses after it leave the count at
        // four, with nothing shown.
        pressMenu(activity, 4);
        // a pause of over 500 ms starts the count again
        Thread.sleep(600);
        pressMenu(activity, 4);
        assertNull(shownDeviceInfo());
        pressMenu(activity, 1);
        String text = shownDeviceInfo().getText().toString();
        // Each field ends with "'#\n", and the text closes with "}\n" followed by the app's
        // version code.
        assertTrue(text, text.contains("model='" + Build.MODEL + "'#\n board='" + Build.BOARD + "'#\n"));
        assertTrue(text, text.endsWith("}\n" + TvAppInfo.mVersionCode));
    }

    private static AlertDialog showUpdate(MainActivity activity, boolean mustUpdate) {
        UpdateInfo info = new UpdateInfo();
        info.setTvVersionName("2.0");
        info.setPackageSize("12M");
        info.setDescription("修复问题");
        info.setTvAddress("http://localhost/tv.apk");
        info.setMustUpdate(mustUpdate);
        // The update is sent as a broadcast; idling lets the receiver run and show the dialog
        // before the latest one is taken, which must be a support AlertDialog.
        activity.sendBroadcast(new Intent("action_update").putExtra("EXTRA_MUST_UPDATE", info));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateDialogStartsTheDownloadAndLetsOnlyAnOptionalUpdateWait() {
        MainActivity activity = open();
        AlertDialog dialog = showUpdate(activity, true);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 2.0", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("大小: 12M\n修复问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A forced update can't be dismissed: no cancel, no negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // Start-up has already started services, so the list is cleared to make the next one the
        // service the click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DownloadInfo info = (DownloadInfo) shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                .getSerializableExtra(Constants.EXTRA_DOWNLOAD_INFO);
        // The download service gets this type, the update's address and this app's own package
        // name.
        assertEquals(29, info.getType());
        assertEquals("http://localhost/tv.apk", info.getDownloadUrl());
        assertEquals("com.braderio.t9ikandian", info.getPackageName());

        // A fresh activity shows the optional update, which can be cancelled and offers the
        // negative button.
        AlertDialog optional = showUpdate(open(), false);
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void glFailureRemovesTheGlViewAndToasts() throws Exception {
        MainActivity activity = open();
        ViewGroup root = activity.findViewById(R.id.root_base_ac);
        // The renderer is a private field of BaseMainActivity, reached by reflection to call it
        // from the test thread.
        Field field = BaseMainActivity.class.getDeclaredField("renderer");
        field.setAccessible(true);
        // Every GL call on this proxy returns null: void calls do nothing and glGetString gives
        // null, while a method with a primitive return would throw NullPointerException on
        // unboxing.
        GL10 noGl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class}, (proxy, method, args) -> null);

        ((GlRenderer) field.get(activity)).onSurfaceCreated(noGl, null);
        // The removal of the view and the toast are posted, so they appear only after the looper
        // runs.
        idle();
        for (int i = 0; i < root.getChildCount(); i++) {
            assertFalse(root.getChildAt(i) instanceof GLSurfaceView);
        }
        assertEquals("OpenGL不可用", ShadowToast.getTextOfLatestToast());
    }
}
