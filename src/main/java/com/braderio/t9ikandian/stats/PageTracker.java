/*
 * Reports page starts and ends to Umeng analytics, remembering the last started page so the end
 * call can name it.
 */
package com.braderio.t9ikandian.stats;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面统计
 */
public class PageTracker {
    private static String currentPage;

    public static void onPageStart(Context context, String page) {
        currentPage = page;
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context) {
        // Ends whichever page was started most recently. Before any start, that name is null.
        MobclickAgent.onPageEnd(currentPage);
    }
}
