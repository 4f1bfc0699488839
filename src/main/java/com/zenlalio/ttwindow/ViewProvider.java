package com.zenlalio.ttwindow;

import android.content.Context;
import android.view.View;

/**
 * Builds the waterfall window (TTViewWithToolbar > ThemedScrollView > TTListView) for a host
 * and keeps the host's activity context, which the window's dialogs are built with.
 */
public class ViewProvider {

    public static Context mActivityContext;

    public static View getView(Context activityContext) {
        mActivityContext = activityContext;
        return new TTViewWithToolbar(activityContext, new ThemedScrollView(activityContext), null, null);
    }
}
