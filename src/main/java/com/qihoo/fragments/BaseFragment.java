/*
 * Keeps a fragment's custom state inside its own arguments Bundle so it survives view destruction
 * and instance saving. On both events, one reused Bundle is filled through onSaveFragmentState and
 * stored in the arguments under the fragment's simple class name. neededRestore later looks it up
 * by that key and hands it to onRestoreFragmentState.
 */
package com.qihoo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	public static final String TITLE = "title";
	/**
	 * A single Bundle is shared by save and restore. It is created lazily on the first save or
	 * replaced by the one read in neededRestore, and this same object is what sits in the
	 * arguments.
	 */
	private Bundle mSavedState;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Bundle bundle = getSaveStateBundle();
		onSaveFragmentState(bundle);
		saveFragmentInstanceState(bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = getSaveStateBundle();
		onSaveFragmentState(bundle);
		saveFragmentInstanceState(bundle);
	}

	protected void onSaveFragmentState(Bundle bundle) {
	}

	protected boolean onRestoreFragmentState(Bundle bundle) {
		return false;
	}

	private void saveFragmentInstanceState(Bundle bundle) {
		Bundle argBundle = getArguments();
		// Without an arguments Bundle nothing is stored, so such a fragment has nothing to restore
		// later.
		if (bundle != null && argBundle != null) {
			argBundle.putBundle(getClass().getSimpleName(), bundle);
		}
	}

	/**
	 * Returns false when there are no arguments or no saved entry; otherwise it returns whatever
	 * the subclass's restore hook reports.
	 */
	protected boolean neededRestore() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSavedState = bundle.getBundle(getClass().getSimpleName());
			if (mSavedState != null) {
				return onRestoreFragmentState(mSavedState);
			}
		}
		return false;
	}

	private Bundle getSaveStateBundle() {
		if (mSavedState == null) {
			mSavedState = new Bundle();
		}
		return mSavedState;
	}
}
