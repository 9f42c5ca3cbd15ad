package com.elbenia.frament;

import android.support.v4.app.Fragment;

/**
 * A screen that the host activity (a BackHandledInterface) asks first when Back is pressed.
 */
public abstract class BackHandledFragment extends Fragment {

    /**
     * @return true when the fragment has handled Back itself
     */
    public abstract boolean onBackPressed();

    @Override
    public void onStart() {
        super.onStart();
        ((BackHandledInterface) getActivity()).setSelectedFragment(this);
    }
}
