package pods.o2o.com.DrawerFragment;

import pods.o2o.com.R;

public class PodsMoneyFragment extends HomeFragment {

    @Override
    protected String text() {
        String credits = getActivity().getSharedPreferences("MyPref", 0).getString("response_user_credits", "0");
        return getString(R.string.credits, credits);
    }
}
