/*
 * Gives exercise pages one loading hook, lazyLoad, called once the activity is created and again
 * each time the page is shown to the user. Subclasses decide whether to load, using isVisible to
 * tell whether the page is on screen.
 */
package com.veldelin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldelin.app.AppContext;

/**
 * 考试中心各页的基类：视图建好后和页面切到前台时调用 lazyLoad，由子类决定是否加载。
 */
public abstract class BaseExercisesFragment extends Fragment {
	protected AppContext appContext;
	/** 当前页是否对用户可见 */
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplication();
		// No view is created here; a subclass supplies its own view, and appContext is set only if
		// the subclass calls this method.
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lazyLoad();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// The view check skips calls made before the view exists; onActivityCreated calls lazyLoad
		// for that case.
		if (isVisibleToUser && getView() != null) {
			lazyLoad();
		}
	}

	/**
	 * May run several times for one page, once after creation and again on each return to view, so
	 * it must tolerate repeat calls.
	 */
	protected abstract void lazyLoad();
}
