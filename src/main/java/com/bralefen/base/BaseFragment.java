package com.bralefen.base;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment base that keeps the context it is attached to in mContext.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
