// Stand-in for activity-transition's entering side (com.kogitune.activity_transition.ActivityTransition).
package com.kogitune.activity_transition;

import android.animation.TimeInterpolator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityTransition {
    private ActivityTransition() {
    }

    public static ActivityTransition with(Intent intent) {
        return new ActivityTransition();
    }

    public ActivityTransition to(View toView) {
        return this;
    }

    public ActivityTransition duration(int duration) {
        return this;
    }

    public ActivityTransition interpolator(TimeInterpolator interpolator) {
        return this;
    }

    /**
     * Plays no zoom; the library animates the view in from its old place.
     */
    public ExitActivityTransition start(Bundle savedInstanceState) {
        return new ExitActivityTransition();
    }
}
