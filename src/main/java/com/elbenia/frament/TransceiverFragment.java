/*
 * Supplies a fragment that only inflates the fragment_transceiver layout and adds no behaviour of
 * its own.
 */
package com.elbenia.frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbenia.R;

public class TransceiverFragment extends Fragment {


    public TransceiverFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_transceiver, container, false);
        return view;
    }



}
