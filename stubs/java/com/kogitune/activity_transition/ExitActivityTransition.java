// Stand-in for activity-transition's leaving side (com.kogitune.activity_transition.ExitActivityTransition):
// closes the screen.
package com.kogitune.activity_transition;

import android.app.Activity;

public class ExitActivityTransition {
    public void exit(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
