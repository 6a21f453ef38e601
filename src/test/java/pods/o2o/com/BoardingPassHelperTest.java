/*
 * Checks that BoardingPassHelper.makeBoardingPass writes one row whose columns hold its arguments
 * in order. The row is read back by booking id through the helper's own readable database.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pods.o2o.com.Handler.BoardingPassHelper;

@RunWith(RobolectricTestRunner.class)
public class BoardingPassHelperTest {

    @Test
    public void makeBoardingPassStoresARow() {
        BoardingPassHelper helper = new BoardingPassHelper(RuntimeEnvironment.getApplication());
        // The arguments go start, destination, booking id, time span, date and month, as the
        // column checks below confirm.
        helper.makeBoardingPass("Central", "Tech Park", "BP-1001", "08:00-08:30", "18", "December");
        Cursor row = helper.getReadableDatabase().query(BoardingPassHelper.TABLE_EVENTS, null,
                BoardingPassHelper.BOOKING_ID + " = ?", new String[]{"BP-1001"}, null, null, null);
        // False here would mean no row carries that booking id.
        assertTrue(row.moveToFirst());
        assertEquals("Central", row.getString(row.getColumnIndex(BoardingPassHelper.START_POINT)));
        assertEquals("Tech Park", row.getString(row.getColumnIndex(BoardingPassHelper.DEST_POINT)));
        assertEquals("08:00-08:30", row.getString(row.getColumnIndex(BoardingPassHelper.TIME_SPAN)));
        assertEquals("18", row.getString(row.getColumnIndex(BoardingPassHelper.DATE)));
        assertEquals("December", row.getString(row.getColumnIndex(BoardingPassHelper.MONTH)));
        // Exactly one row for the id shows that the call inserted once.
        assertEquals(1, row.getCount());
        // The cursor is closed before the helper, so the database shuts with no cursor open.
        row.close();
        helper.close();
    }
}
