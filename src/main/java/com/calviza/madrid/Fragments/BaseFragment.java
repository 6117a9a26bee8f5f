/*
 * Fragment that only shows the base_fragment layout.
 */
package com.calviza.madrid.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calviza.madrid.R;

public class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the layout root's own size and margin attributes are not applied.
        return inflater.inflate(R.layout.base_fragment, null);
    }
}
