/*
 * Hosts the drawer list and reports each picked position to the hosting activity. onAttach takes
 * the activity as the callback and onCreate fills the item list. onCreateView builds the ListView
 * over that list and selects position 1 at once, before setUp has supplied a DrawerLayout, so that
 * first pick closes nothing. setUp, called once the view exists, writes the user's name and phone
 * into row 0 and links the drawer so that later picks close it.
 */
package pods.o2o.com.DrawerFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pods.o2o.com.R;

/**
 * The navigation drawer: position 0 shows the user, positions 1..8 the items of R.array.drawer_items.
 */
public class NavigationDrawerFragment extends Fragment {

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private ListView mDrawerListView;
    private final List<String> mItems = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement NavigationDrawerCallbacks; otherwise this cast throws
        // ClassCastException on attach.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placeholder for the user row, so the resource items land at positions 1 and up and
        // clicked positions match the drawer's indexes.
        mItems.add("");
        mItems.addAll(Arrays.asList(getResources().getStringArray(R.array.drawer_items)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = new ListView(getActivity());
        mDrawerListView.setBackgroundResource(R.color.white);
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, mItems);
        mDrawerListView.setAdapter(mAdapter);
        // Every click, including one on the user row at position 0, goes through selectItem with
        // the adapter position.
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // Home is selected at start.
        selectItem(1);
        return mDrawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, String userName, String phone) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        // Replaces the placeholder, and the line break puts the phone on a second line of the same
        // row. This needs onCreateView to have run, because mAdapter is created there.
        mItems.set(0, userName + "\n" + phone);
        mAdapter.notifyDataSetChanged();
    }

    public boolean isDrawerOpen() {
        // Reports false until setUp has supplied the layout.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        // Under single-choice mode this checks the row and unchecks the previous one.
        mDrawerListView.setItemChecked(position, true);
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        // The host is notified whether or not the drawer is linked, including for a repeated pick
        // of the same position.
        mCallbacks.onNavigationDrawerItemSelected(position);
    }
}
