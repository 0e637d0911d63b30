/*
 * Base for the class-flow fragments: replaceView asks the subclass for its next fragment, gives it
 * the bundle as arguments and swaps it into simple_fragment.
 */
package com.veldelin.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.veldelin.ui.activity.R;

abstract class MyFragment extends Fragment {
	abstract Fragment toFragment();

	void addClass() {
		
	}

	public void replaceView(Bundle bundle) {

		Fragment toFragment = toFragment();
		FragmentTransaction mFT = getFragmentManager().beginTransaction();

		toFragment.setArguments(bundle);
		mFT.replace(R.id.simple_fragment, toFragment);

		mFT.commit();
	}
}
