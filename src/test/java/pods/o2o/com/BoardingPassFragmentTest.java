/*
 * Drives the Boarding Pass screen the way a user reaches it. A session is written into "MyPref",
 * MainActivity opens, drawer position 2 is picked, and the fragment placed in R.id.container is
 * inspected after the main looper idles. Each test runs against the per-test server from AppTest,
 * whose seed the assertions expect to hold two passes and a bus number for the session's user. The
 * tests cover the empty state, row text and order, relisting after a detach and attach, where the
 * token travels, a failed fetch, and the offline popup.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import pods.o2o.com.DrawerFragment.BoardingPassFragment;
import pods.o2o.com.Handler.JSONParser;

public class BoardingPassFragmentTest extends AppTest {

    /** The Boarding Pass screen, opened from the drawer of the seeded user's session. */
    private static View boardingPasses(String timeSpan) {
        // These are the session values the screen reads. A null timeSpan removes that key, as
        // putString with null does in SharedPreferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("response_user_name", "Asha").putString("response_user_id", "1")
                .putString("response_access_id", "seed-token-1").putString("timeSpan", timeSpan).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picks position 2 directly, just as a drawer click would report it.
        main.onNavigationDrawerItemSelected(2);
        // Runs posted work so the fragment transaction has executed before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getFragmentManager().findFragmentById(R.id.container);
        return fragment.getView();
    }

    /**
     * The list gets its adapter only after the background fetch answers. This polls the main
     * looper for up to 10 s and returns null if no adapter arrived.
     */
    private static ListAdapter listed(final ListView list) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    @Test
    public void withoutBookedTimeSpanShowsTheNoPassText() {
        // With no booked time span, the no-pass text must be visible.
        View screen = boardingPasses(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pass_text).getVisibility());
    }

    @Test
    public void listsTheUsersPassesNewestFirstWithTheBusNumber() throws Exception {
        // Any non-null timeSpan takes the listing path; the value here is just a bracketed window.
        ListView list = (ListView) boardingPasses("[08:00-08:30]").findViewById(R.id.listview);
        ListAdapter adapter = listed(list);
        // Two passes are expected for user "1".
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("Tech Park - Central", ((TextView) row.findViewById(R.id.route)).getText().toString());
        // The fields are joined by two spaces, as BoardingPassAdapter writes them, with the bus
        // number after "Bus".
        assertEquals("BP-1002  18:00-18:30  40  2026-12-02  Bus KA-01-F-1234",
                ((TextView) row.findViewById(R.id.details)).getText().toString());
        // Row 1 holds the older pass, so BP-1002 in row 0 shows the newest comes first.
        assertTrue(((TextView) adapter.getView(1, null, list).findViewById(R.id.details)).getText().toString().startsWith("BP-1001"));
    }

    @Test
    public void shownAgainItListsThePassesOnceMore() throws Exception {
        View screen = boardingPasses("[08:00-08:30]");
        listed((ListView) screen.findViewById(R.id.listview));
        Fragment fragment = ((MainActivity) screen.getContext()).getFragmentManager().findFragmentById(R.id.container);
        // Detaching and attaching rebuilds the view, which must fetch again and list the same two
        // passes.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        // Asserting exactly two catches both an empty list and a doubled one.
        assertEquals(2, listed((ListView) fragment.getView().findViewById(R.id.listview)).getCount());
    }

    @Test
    public void sendsTheTokenInAHeaderNotInTheUrl() throws Exception {
        // Registered before the screen opens, so the fetch reaches the recording handler instead
        // of the server's own answer.
        List<String[]> requests = record("/api/BoardingPasses");
        boardingPasses("[08:00-08:30]");
        String[] request = first(requests);
        // Index 0 is the request URI and index 1 the Authorization header.
        assertFalse(request[0].contains("seed-token-1"));
        assertEquals("seed-token-1", request[1]);
    }

    @Test
    public void aFailedRequestGivesNoAnswerNotTheEarlierOne() {
        BoardingPassFragment fragment = new BoardingPassFragment();
        // The first call succeeds, so the fragment has an earlier answer it could hand back.
        assertTrue(fragment.getJSONFromUrl(JSONParser.server() + "/bus/number").contains("KA-01-F-1234"));
        // With the server down, the next request fails outright.
        stopServer();
        // A failed fetch must give null, not the bus-number body from the call before.
        assertNull(fragment.getJSONFromUrl(JSONParser.server() + "/api/BoardingPasses"));
    }

    @Test
    public void offlineShowsTheNoConnectionPopup() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes InternetConnectivity.isConnected report false.
        shadowOf(manager).setActiveNetworkInfo(null);
        boardingPasses("[08:00-08:30]");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("NO INTERNET CONNECTION", ((TextView) popup.getContentView().findViewById(R.id.message)).getText().toString());
        // The popup's button must dismiss the popup.
        popup.getContentView().findViewById(R.id.recharge_button_layout).performClick();
        assertTrue(!popup.isShowing());
    }
}
