/*
 * Starts ServerService from any context. A repeated call while the service is running reaches the
 * existing service instead of creating a new one.
 */
package com.braderio.t9ikandian.tv;

import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.tv.component.service.ServerService;

public class TvManager {

    public static void start(Context context) {
        context.startService(new Intent(context, ServerService.class));
    }
}
