package com.zenlalio.ttwindow;

import android.app.Activity;
import android.os.Bundle;

import com.zenlalio.standalone.ttwindow.R;

/**
 * The program's launcher: hosts the window that ViewProvider builds.
 */
public class TTWindowTest extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewProvider.getView(this));
    }

    @Override
    public void onBackPressed() {
        TitleView titleView = (TitleView) findViewById(R.id.titleview);
        if (titleView != null && titleView.isAnyPopupShowing()) {
            titleView.dismissPopups();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ViewProvider.mActivityContext == this) {
            ViewProvider.mActivityContext = null;
        }
    }
}
