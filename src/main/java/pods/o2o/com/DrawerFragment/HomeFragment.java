package pods.o2o.com.DrawerFragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pods.o2o.com.R;

/** A plain screen of text; the other drawer screens change only the text. */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setPadding(32, 32, 32, 32);
        view.setText(text());
        return view;
    }

    protected String text() {
        return getString(R.string.home);
    }
}
