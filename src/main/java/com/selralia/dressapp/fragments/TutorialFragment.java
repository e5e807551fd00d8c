/*
 * Builds a single tutorial page. The page number is stored in the fragment arguments, a
 * TutorialLayout for that page is created when the view is made, and getInnerView exposes it,
 * returning null until the view is made.
 */
package com.selralia.dressapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selralia.dressapp.view.TutorialLayout;

public class TutorialFragment extends Fragment {

    private TutorialLayout innerView;

    /**
     * Used when the pager restores its pages: the page number comes back in the arguments.
     */
    public TutorialFragment() {
    }

    /**
     * The page number goes into the arguments, not a field, because arguments are kept when the
     * fragment is recreated.
     */
    public TutorialFragment(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This needs arguments holding "page", which only the int constructor sets here.
        innerView = new TutorialLayout(getActivity(), getArguments().getInt("page"));
        return innerView;
    }

    public TutorialLayout getInnerView() {
        return innerView;
    }
}
