package com.bralevo.unified.externalpage;

import androidx.fragment.app.FragmentActivity;

/**
 * The activity a page's view is shown in (the fragment's own getActivity).
 */
public interface ActivityProvider {
    /**
     * Returns null while the fragment is not attached.
     */
    FragmentActivity getActivity();
}
