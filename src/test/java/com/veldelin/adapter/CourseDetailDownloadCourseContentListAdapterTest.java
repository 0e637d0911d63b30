/*
 * Builds the download picker's adapter over three lessons whose times left are 0, 3 and -1, with
 * the second lesson's id on the downloaded list. The test checks the choosable count the adapter
 * derives, the tip and check box on each row, and that clicking an open row records its position.
 */
package com.veldelin.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldelin.entity.CourseContent;
import com.veldelin.ui.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download lesson picker: lessons without authorizations and lessons already downloaded can't be chosen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailDownloadCourseContentListAdapterTest {

    private static CourseContent lesson(int id, String title, int timesLeft) {
        CourseContent c = new CourseContent();
        c.setId(id);
        c.setContentTitle(title);
        c.setLessonType(1);
        c.setTimesLeft(timesLeft);
        return c;
    }

    @Test
    public void usedUpAndDownloadedLessonsAreNotChoosable() {
        // A times-left value of 0 means used up, and -1 is shown as unlimited. The downloaded list
        // holds lesson ids, not positions.
        List<CourseContent> lessons = Arrays.asList(lesson(1, "A", 0), lesson(2, "B", 3), lesson(3, "C", -1));
        List<Integer> downloaded = new ArrayList<>(Arrays.asList(2));
        CheckBox all = new CheckBox(RuntimeEnvironment.getApplication());
        CourseDetailDownloadCourseContentListAdapter adapter = new CourseDetailDownloadCourseContentListAdapter(
                RuntimeEnvironment.getApplication(), lessons, downloaded, all);
        // Of the three lessons, the first is used up and the second is downloaded, so only the
        // third counts, giving 1.
        assertEquals(1, adapter.userCanChooseSize);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View usedUp = adapter.getView(0, null, parent);
        assertEquals("授权用尽", ((TextView) usedUp.findViewById(R.id.tips)).getText().toString());
        assertEquals(View.GONE, usedUp.findViewById(R.id.ck_check).getVisibility());
        View done = adapter.getView(1, null, parent);
        assertEquals("已下载", ((TextView) done.findViewById(R.id.tips)).getText().toString());
        View open = adapter.getView(2, null, parent);
        assertEquals("可看：无限次", ((TextView) open.findViewById(R.id.textView_courseContentRemainingTimes)).getText().toString());
        // Only a choosable row shows its check box. The used-up row hides its box.
        assertEquals(View.VISIBLE, open.findViewById(R.id.ck_check).getVisibility());

        open.performClick();
        // The chosen list records the clicked row's position as a string, here "2", not the lesson
        // id 3.
        assertEquals(Arrays.asList("2"), adapter.userChoosePosition);
    }
}
