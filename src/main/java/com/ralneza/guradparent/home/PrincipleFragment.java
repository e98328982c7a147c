/*
 * Shows the protection principle screen inside HomeActivity's container; its Next button asks the
 * activity's task queue to show the main screen.
 */
package com.ralneza.guradparent.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralneza.guradparent.R;
import com.ralneza.guradparent.home.handler.HomeHandler;
import com.ralneza.guradparent.home.handler.UI;
import com.ralneza.library.ui.fragment.BaseFragment;

import androidx.annotation.UiThread;

/**
 * 防护原理说明界面对应的Fragment
 */
public class PrincipleFragment extends BaseFragment {
    /**
     * Tag that HomeActivity uses both to add this fragment and to remove it in showMain.
     */
    public static final String TAG = "principle";

    private void bindClickListeners(View rootView) {
        if (rootView != null) {
            rootView.findViewById(R.id.tv_next).setOnClickListener(view -> onNextClicked(view));
        }
    }

    private void onNextClicked(View view) {
        FragmentActivity homeActivity = getActivity();
        // Does nothing when the fragment is detached, since getActivity then returns null, or when
        // another activity hosts it.
        if (homeActivity instanceof HomeActivity) {
            HomeHandler handler = ((HomeActivity) homeActivity).getTaskHandler();
            if (handler != null) {
                handler.enqueueTask(UI.SHOW_MAIN);
            }
        }
    }

    @Nullable
    @UiThread
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable @UiThread ViewGroup container, @Nullable @UiThread Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_principle, container, false);
        bindClickListeners(view);
        return view;
    }
}
