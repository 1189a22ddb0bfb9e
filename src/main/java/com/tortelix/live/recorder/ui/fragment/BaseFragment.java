/*
 * Fragment base whose onResetUserState hook does nothing unless a subclass overrides it.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public void onResetUserState() {
        // do nothing
    }
}
