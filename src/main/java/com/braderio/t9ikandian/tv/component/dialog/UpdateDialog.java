/*
 * Asks the user to install a newer version of the TV app. Tapping update starts
 * DownloadManagerService with a DownloadInfo for the new apk. The UpdateInfo travels in the
 * fragment arguments, so onCreateDialog can rebuild the dialog after the fragment is recreated.
 */
package com.braderio.t9ikandian.tv.component.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.tv.component.service.DownloadManagerService;
import com.braderio.t9ikandian.tv.entity.DownloadInfo;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;

/**
 * 升级对话框
 */
public class UpdateDialog extends DialogFragment {
    private static final String ARG_INFO = "update_info";

    public static UpdateDialog newInstance(UpdateInfo info) {
        UpdateDialog dialog = new UpdateDialog();
        Bundle args = new Bundle();
        // Stored in the arguments rather than a field, so the info survives the fragment being
        // destroyed and rebuilt.
        args.putSerializable(ARG_INFO, info);
        dialog.setArguments(args);
        // A required update can't be dismissed.
        dialog.setCancelable(!info.isMustUpdate());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final UpdateInfo info = (UpdateInfo) getArguments().getSerializable(ARG_INFO);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("发现新版本 " + info.getTvVersionName())
                .setMessage("大小: " + info.getPackageSize() + "\n" + info.getDescription())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Type 29, with this app's own package name and label. Only the download
                        // URL comes from the update info.
                        DownloadInfo download = new DownloadInfo();
                        download.setType(29);
                        download.setDownloadUrl(info.getTvAddress());
                        download.setPackageName(getActivity().getPackageName());
                        download.setAppName(getString(R.string.app_name));
                        DownloadManagerService.start(getActivity(), download);
                    }
                });
        // A required update gets no dismiss button. Together with setCancelable(false), update is
        // the only way out.
        if (!info.isMustUpdate()) {
            builder.setNegativeButton("稍后再说", null);
        }
        return builder.create();
    }
}
