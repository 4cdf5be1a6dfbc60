/*
 * Fragment base whose back-press hook reports false unless a subclass overrides it.
 */
package com.app.findurbizness.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment  extends Fragment {

    public boolean onBackPressed() {
        return false;
    }
}
