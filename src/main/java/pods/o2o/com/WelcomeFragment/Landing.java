/*
 * Inflates the landing layout as the fragment's view, and has a private helper that builds an
 * endless vertical bobbing animation for the logo.
 */
package pods.o2o.com.WelcomeFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import pods.o2o.com.R;

public class Landing extends Fragment{
	
	private View mView;
	private ImageView mLogo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		mView = inflater.inflate(R.layout.layout_landing, viewGroup, false);
		return mView;
	}
	/**
	 * Needs mLogo set before it is called, and clears any running animation before starting the
	 * new one.
	 */
	private void startMyAnimation() {
	    	mLogo.clearAnimation();
	    	// Moves the logo 15 pixels down from its own position over 600 ms. With REVERSE and
	    	// INFINITE it then glides back up and keeps repeating.
	    	TranslateAnimation translation = new TranslateAnimation(0,0,0,15);
		translation.setDuration(600);
		translation.setFillAfter(true);
		translation.setRepeatCount(Animation.INFINITE);
		translation.setRepeatMode(Animation.REVERSE);
		translation.setInterpolator(new LinearInterpolator());

		mLogo.startAnimation(translation);
        }		

}
