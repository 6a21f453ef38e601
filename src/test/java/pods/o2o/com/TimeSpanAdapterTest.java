/*
 * Checks how TimeSpanAdapter draws departure times against a current time given in minutes of the
 * day. The test covers which row it reports as the next bus, how it marks that row and greys
 * another, and that a recycled row is reset.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pods.o2o.com.CustomAdapter.TimeSpanAdapter;
import pods.o2o.com.Model.TimeSpanModel;

@RunWith(RobolectricTestRunner.class)
public class TimeSpanAdapterTest {

    @Test
    public void marksTheNextBusAndGreysAPassedTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ArrayList<TimeSpanModel> times = new ArrayList<TimeSpanModel>(Arrays.asList(
                new TimeSpanModel("08:00", "AM", "500", "520", "Next bus"),
                new TimeSpanModel("09:00", "AM", "540", "570", "Next bus"),
                new TimeSpanModel("09:30", "AM", "570", "600", "Next bus")));
        // 08:10 in minutes of the day
        TimeSpanAdapter adapter = new TimeSpanAdapter(activity, times, activity.getResources(), "490");
        View[] rows = new View[3];
        for (int i = 0; i < 3; i++) {
            // Each row is built with no view to reuse and no parent, so each gets a fresh view.
            rows[i] = adapter.getView(i, null, null);
        }
        // With "490" the second entry, "09:00", is reported as selected and only its row shows the
        // label. The first row gets the gray_light background, and the third keeps its label
        // invisible.
        assertEquals("09:00", adapter.getSelectedTime());
        assertEquals("Next bus", ((TextView) rows[1].findViewById(R.id.nextbus)).getText().toString());
        assertEquals(View.INVISIBLE, rows[2].findViewById(R.id.nextbus).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.gray_light), ((ColorDrawable) rows[0].getBackground()).getColor());
        assertEquals(View.INVISIBLE, rows[0].findViewById(R.id.nextbus).getVisibility());
        // the greyed row, recycled for the next bus at 08:30
        View recycled = new TimeSpanAdapter(activity, times, activity.getResources(), "510").getView(0, rows[0], null);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.nextbus).getVisibility());
        assertNull(recycled.getBackground());
    }
}
