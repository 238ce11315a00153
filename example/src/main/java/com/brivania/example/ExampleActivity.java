/*
 * In onCreate, builds a FYBigPopDialog with the small type, the sure button in the configured
 * theme colour and a listener that logs under TAG. It then shows the dialog under the tag
 * "welcome", which ExampleLauncher looks up. Both callbacks log the same line, so the log shows
 * the flag but not which callback ran.
 */
package com.brivania.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.widget.FYBigPopDialog;

/**
 * Shows one FYBigPopDialog and logs the tag its listener receives.
 */
public class ExampleActivity extends Activity {
    /**
     * Public so ExampleLauncher can read this Activity's log entries by tag.
     */
    public static final String TAG = "FYCoreExample";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FYBigPopDialog dialog = new FYBigPopDialog();
        dialog.setType(FYBigPopDialog.FY_SMALL_DIALOG);
        dialog.setTitleStr("Welcome back");
        dialog.setContentStr("Your daily reward is ready.");
        dialog.setmCancelStr("Later");
        dialog.setmSureStr("Collect");
        dialog.setmSureColor(FYCoreConfigManager.getInstance().getThemeColor());
        dialog.setOnContinueCancelClick(new FYBigPopDialog.OnContinueCancelClick() {
            @Override
            public void onContinueClicked(String flag) {
                Log.i(TAG, "dialog button: " + flag);
            }

            @Override
            public void onCancelClicked(String flag) {
                Log.i(TAG, "dialog button: " + flag);
            }
        });
        dialog.show(getFragmentManager(), "welcome");
    }
}
