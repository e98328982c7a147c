/*
 * Folds three ways a page becomes visible into one hook: onResume, setUserVisibleHint(true) and
 * onHiddenChanged(false) all call dispatchVisible. It passes only when the view exists, the
 * fragment is resumed and visible by hint, and it is not hidden.
 */
package com.ralneza.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Calls onVisibleToUser each time the page is shown to the user while its view exists: when it
 * resumes as the shown page (also when a screen on top of it closes), when a pager marks the
 * resumed page visible, and when it is unhidden.
 */
public class BaseFragment extends Fragment {
    /**
     * Set in onViewCreated and cleared in onDestroyView, so the hook is never called without a
     * view.
     */
    private View rootView;
    private Bundle savedState;
    /**
     * Never reset, so it survives re-creation of the view; only the first call per instance passes
     * true.
     */
    private boolean shownBefore;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is skipped here and reported later by
        // onResume.
        if (isVisibleToUser) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void dispatchVisible() {
        if (rootView != null && isResumed() && getUserVisibleHint() && !isHidden()) {
            boolean first = !shownBefore;
            shownBefore = true;
            // Every trigger that passes calls the hook again, with no record kept beyond the first
            // showing; savedState is the bundle from the last onViewCreated.
            onVisibleToUser(getLayoutInflater(), rootView, savedState, first);
        }
    }

    /**
     * @param firstVisibleToUser true only the first time in this fragment's life
     */
    protected void onVisibleToUser(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean firstVisibleToUser) {
    }

    /**
     * True while the fragment is attached to an activity that is not finishing.
     */
    public boolean isFragmentAlive() {
        Activity activity = getActivity();
        return isAdded() && !isRemoving() && activity != null && !activity.isFinishing();
    }
}
