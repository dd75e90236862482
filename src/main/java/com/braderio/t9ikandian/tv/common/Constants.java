/*
 * Shared broadcast keys, class names, the control port and the control-type codes used across the
 * TV side.
 */
package com.braderio.t9ikandian.tv.common;

public class Constants {
    /**
     * Status broadcast that the home screen listens for.
     */
    public static final String ACTION_STATUS = "com.braderio.t9ikandian.action_status";
    /**
     * Extras carried by the ACTION_STATUS broadcast. TYPE_DEFAULT and VALUE_DEFAULT are their
     * default values.
     */
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_VALUE = "extra_value";
    public static final int TYPE_DEFAULT = 0;
    public static final int VALUE_DEFAULT = 0;

    /**
     * Class name of the play screen.
     */
    public static final String PLAY_ACTIVITY = "com.braderio.t9ikandian.component.activity.PlayActivity";

    /**
     * TCP port the phones connect to.
     */
    public static final int CONTROL_PORT = 8899;

    /**
     * Control types of the phone's requests.
     */
    public static final int TYPE_CONNECT = 1;
    /**
     * ClientSession.dispatch switches on these four codes. Any other code is only logged and gets
     * no reply.
     */
    public static final int TYPE_PLAY = 2;
    public static final int TYPE_MEMORY = 3;
    public static final int TYPE_CLEAN = 4;
    /**
     * Key of the DownloadInfo in DownloadManagerService's start intent.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "extra_download_info";
}
