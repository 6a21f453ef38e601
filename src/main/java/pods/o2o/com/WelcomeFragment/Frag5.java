/*
 * Shows the fifth welcome screen, inflating its layout and giving its one text view the Dosis font
 * loaded from assets.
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

public class Frag5 extends Fragment {
       	private TextView textView1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		View mView = inflater.inflate(R.layout.layout_frag5, viewGroup, false);
		
		// The id must exist in layout_frag5, or findViewById returns null and the next call fails.
		textView1 = (TextView) mView.findViewById(R.id.frag5_textview1);

		Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Dosis/Dosis-Regular.ttf");
		textView1.setTypeface(type);
		
		return mView;
	}
	
}
