/*
 * Extends the base activity with the main screen's startup and background work. initCore, run from
 * onCreate, asks for phone-state then storage permissions one at a time, starts CoreManager and
 * TvManager, attaches a GLSurfaceView whose renderer reports to this activity, registers with
 * ServiceHub and then calls onInitFinished. onEvent passes each event's Boolean to onFlagChanged,
 * and showError removes the GL view and shows a message. Between onStart and onStop a receiver
 * handles connectivity, update and status broadcasts, while onResume and onPause mark the page for
 * PageTracker and five quick menu presses show device info.
 */
package com.braderio.t9ikandian.component.activity.base;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.stats.PageTracker;
import com.braderio.t9ikandian.tv.TvManager;
import com.braderio.t9ikandian.tv.common.Constants;
import com.braderio.t9ikandian.tv.common.DebugLog;
import com.braderio.t9ikandian.tv.common.ToastHelper;
import com.braderio.t9ikandian.tv.common.gl.GlRenderer;
import com.braderio.t9ikandian.tv.common.gl.RendererListener;
import com.braderio.t9ikandian.tv.common.notification.PromptWindow;
import com.braderio.t9ikandian.tv.component.dialog.UpdateDialog;
import com.braderio.t9ikandian.tv.component.service.ServiceHub;
import com.braderio.t9ikandian.tv.component.service.ServiceListener;
import com.braderio.t9ikandian.tv.core.CoreManager;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.tv.entity.TvDeviceInfo;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;

public abstract class BaseMainActivity extends BaseActivity implements RendererListener, ServiceListener {

    private ToastHelper helper;
    private int menuPressCount;//机顶盒菜单按键
    private long lastMenuPressTime;//上次按菜单键时间
    private UpdateDialog updateDialog;
    private ConnectionReceiver receiver;
    protected boolean started;

    /**
     * Request codes let onRequestPermissionsResult tell the phone-state, write and read requests
     * apart.
     */
    private final int requestPhoneState = 1;

    private LinearLayout rootLayout;
    private GLSurfaceView glView;
    private GlRenderer renderer = new GlRenderer();
    private final int requestWriteStorage = 2;
    private final int requestReadStorage = 3;

    /**
     * Asks for one permission per call: write storage first, and read storage only once write is
     * granted; with both held it does nothing.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestWriteStorage);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestReadStorage);
        }
    }

    /**
     * helper must exist before loadDeviceInfo uses it; the GL view is appended to root_base_ac
     * without a depth buffer, and its renderer reports back through this activity.
     */
    private void initGlView() {
        helper = new ToastHelper(this);
        renderer.setListener(this);
        glView = new GLSurfaceView(this);
        glView.setEGLConfigChooser(false);
        glView.setRenderer(renderer);
        rootLayout = findView(R.id.root_base_ac);
        rootLayout.addView(glView);
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        // helper.load runs on a background thread and nothing waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                helper.load();
            }
        }).start();
    }

    @Override
    public void onEvent(Object data) {
        // Events delivered here must carry a Boolean, otherwise this cast throws
        // ClassCastException.
        onFlagChanged((Boolean) data);
    }


    @Override
    public void showError(final String msg) {
        try {
            // Posting to the main thread lets callers on other threads report an error; the GL
            // view is taken off the screen before the message is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootLayout.removeView(glView);
                    ToastHelper.show(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so ServiceHub no longer delivers events to a
        // destroyed activity.
        ServiceHub.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.log(tag, "keyCode: " + keyCode + "\nevent: " + event.getKeyCode());
        // Five quick presses of the menu key show the device info
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            long curMenuPressTime = System.currentTimeMillis();
            // Presses more than 500 ms apart restart the count: presses at 0, 300, 600, 900 and
            // 1200 ms reach five, while a 600 ms gap before the fourth press drops the count back
            // to 1.
            if ((curMenuPressTime - lastMenuPressTime) > 500 && menuPressCount != 0) {
                menuPressCount = 0;
            }
            lastMenuPressTime = curMenuPressTime;
            menuPressCount++;
            if (menuPressCount == 5) {
                PromptWindow window = new PromptWindow(this);
                View v = LayoutInflater.from(this).inflate(R.layout.notification_show_devinfo, null);
                ((TextView) v.findViewById(R.id.tv_devinfo_notification)).setText(TvDeviceInfo.printfInfo().replace(",", "#\n") + "\n" + TvAppInfo.mVersionCode);
                window.show(v);
                menuPressCount = 0;
                // Returning true consumes the fifth press, so the default key handling does not
                // run for it.
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Whether granted or not, the chain moves on to the storage permissions.
            case requestPhoneState:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    Toast.makeText(this, "读取手机信息失败，请在权限设置中打开", Toast.LENGTH_SHORT).show();
                    requestStoragePermission();
                }
                break;
            case requestWriteStorage:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "写入SD卡失败，请在权限设置中打开", Toast.LENGTH_SHORT).show();
                }
                break;
            case requestReadStorage:
                // On grant the chain is re-entered, which requests nothing more once both storage
                // permissions are held.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                } else {
                    Toast.makeText(this, "读取SD卡失败，请在权限设置中打开", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageStart(this, "主页");
    }

    private void registerConnectivityReceiver() {   //注册网络状态广播接收器
        // unregisterConnectivityReceiver clears the field, so each onStart builds a fresh
        // receiver.
        if (receiver == null) {
            receiver = new ConnectionReceiver();
        }
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        f.addAction("action_update");            //自动更新对话框跳转
        f.addAction(Constants.ACTION_STATUS);
        registerReceiver(receiver, f);
    }

    @Override
    protected void onStart() {
        started = true;
        // Subclasses get one network callback on every start, before any connectivity broadcast
        // arrives.
        onNetworkChanged();
        registerConnectivityReceiver();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Matches the registration in onStart, so broadcasts are only handled while the activity
        // is started.
        unregisterConnectivityReceiver();
        super.onStop();
    }

    private void unregisterConnectivityReceiver() { //注销网络状态接收器
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check makes repeat calls do nothing.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    onNetworkChanged();
                } else if ("action_update".equals(action)) {
                    UpdateInfo updateInfo = (UpdateInfo) intent.getSerializableExtra("EXTRA_MUST_UPDATE");
                    // The dialog is built once from the first UpdateInfo; later update broadcasts
                    // show that same instance again.
                    if (updateDialog == null) {
                        updateDialog = UpdateDialog.newInstance(updateInfo);
                    }
                    updateDialog.show(getSupportFragmentManager(), "");
                } else if (Constants.ACTION_STATUS.equals(action)) {
                    int typeId = intent.getIntExtra(Constants.EXTRA_TYPE, Constants.TYPE_DEFAULT);
                    if (typeId == Constants.TYPE_DEFAULT) {
                        int size = intent.getIntExtra(Constants.EXTRA_VALUE, Constants.VALUE_DEFAULT);
                    }
                }
            }
        }
    }


    @Override
    protected void initCore() {
        // Permission requests are asynchronous, so the initialization below continues without
        // waiting; the answers arrive in onRequestPermissionsResult, which carries on the storage
        // chain.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    requestPhoneState);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestWriteStorage);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        requestReadStorage);
            }
        }
        // Runs from BaseActivity.onCreate, before onStart: the core and TV managers start first,
        // then the onPrepare hook, the GL view, ServiceHub registration, and finally
        // onInitFinished once everything is set up.
        CoreManager.init(this);
        TvManager.start(this);
        onPrepare();
        initGlView();
        ServiceHub.getInstance().register(this);
        onInitFinished();
    }

    protected abstract void onFlagChanged(boolean enable);

    protected abstract void onInitFinished();

    protected abstract void onNetworkChanged();

    /**
     * Optional hook, empty by default, run after the managers start and before the GL view is
     * attached.
     */
    protected void onPrepare() {
    }
}
