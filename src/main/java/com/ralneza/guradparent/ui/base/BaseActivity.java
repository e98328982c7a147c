/*
 * Adds shortcuts to activities for view lookup and single-step fragment changes. Each fragment
 * helper builds one transaction and commits it. Commits are scheduled, not run at once. So a
 * fragment just added by tag may not yet be found by removeFragmentByTag in the same pass. The
 * animated remove is the one path that removes by tag, and the plain remove calls it with no
 * animations.
 */
package com.ralneza.guradparent.ui.base;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Activity base: view lookups and the fragment transactions the screens use. Transactions are
 * committed allowing state loss, so they may run after onSaveInstanceState.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * The view type is inferred from the assignment target; a mismatch throws ClassCastException
     * where the result is assigned.
     */
    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * Returns the view, or null when the id is not in the layout (then nothing is bound).
     */
    public <T extends View> T findViewAndBindClick(int id, View.OnClickListener listener) {
        T view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Adds alongside any fragments already in the container. The tag is how removeFragmentByTag
     * finds it later.
     */
    public void addFragmentWithTag(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Replaces every fragment currently added to that container, not just one.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public void replaceFragmentWithAnimation(int containerId, Fragment fragment, String tag, int enterAnim, int exitAnim) {
        getSupportFragmentManager().beginTransaction().setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * An unknown tag does nothing.
     */
    public void removeFragmentByTag(String tag) {
        // Zero for both animation resources means no animation.
        removeFragmentByTagWithAnimation(tag, 0, 0);
    }

    public void removeFragmentByTagWithAnimation(String tag, int enterAnim, int exitAnim) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // No fragment under the tag means no transaction is started.
        if (fragment != null) {
            manager.beginTransaction().setCustomAnimations(enterAnim, exitAnim).remove(fragment).commitAllowingStateLoss();
        }
    }
}
