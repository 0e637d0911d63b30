// Stand-in for activity-transition's launcher (com.kogitune.activity_transition.ActivityTransitionLauncher):
// starts the next screen, without the shared-view zoom.
package com.kogitune.activity_transition;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class ActivityTransitionLauncher {
    private final Activity mActivity;

    private ActivityTransitionLauncher(Activity activity) {
        mActivity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    /**
     * Ignores the view; the library records it for the next screen's zoom.
     */
    public ActivityTransitionLauncher from(View view) {
        return this;
    }

    public void launch(Intent intent) {
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }
}
