/*
 * Shows the first welcome screen by inflating its layout and setting both text views to the Dosis
 * font from the app assets.
 */
package pods.o2o.com.WelcomeFragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pods.o2o.com.R;

public class Frag1 extends Fragment {
	private View mView;
       	private TextView textView1;
	private TextView textView2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		mView = inflater.inflate(R.layout.layout_frag1, viewGroup, false);
		
		textView1 = (TextView) mView.findViewById(R.id.frag1_textview1);
		textView2 = (TextView) mView.findViewById(R.id.frag1_textview2);

		// getActivity() is non-null here while the fragment is attached. The font is reloaded from
		// assets on each view creation.
		Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis/Dosis-Regular.ttf");
		textView1.setTypeface(type);
		textView2.setTypeface(type);
		
		return mView;
	}
	
}
