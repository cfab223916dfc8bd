/*
 * Runs the toaster list as a plain Fragment whose lifecycle calls go to a ToasterDelegate built in
 * onCreate from the string list in the arguments. The delegate gets this fragment as its
 * ToasterDialog, which it uses for the activity and to dismiss. dismiss removes the fragment from
 * its manager.
 */
package com.bralevo.unified.dialogs.toaster.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bralevo.unified.dialogs.CommonDialogsImpl
import com.bralevo.unified.dialogs.toaster.ToasterDelegate
import com.bralevo.unified.dialogs.toaster.ToasterDialog

/**
 * The toaster list over the screen, in the activity's popup container; ToasterDelegate does the
 * work. Its first messages come in the arguments, later ones through showToaster.
 */
class ToasterMessageDialog : Fragment(), ToasterDialog {
    /**
     * lateinit: calling showToaster before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var delegate: ToasterDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing list becomes an empty one instead of failing.
        delegate = ToasterDelegate(this, requireArguments().getStringArrayList(CommonDialogsImpl.DIALOG_INFO_JSON).orEmpty())
        delegate.onCreate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            delegate.onCreateView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate.onViewCreated(view)
    }

    override fun onResume() {
        super.onResume()
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The delegate's onDestroy gets the out state here, at save time, not from the fragment's
        // own onDestroy.
        delegate.onDestroy(outState)
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        delegate.onConfigurationChanged()
    }

    override fun dismiss() {
        // commitAllowingStateLoss lets this run even after the state was saved; in that case the
        // removal may be missing from the saved state.
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    override fun getFragmentActivity(): Activity = requireActivity()

    override fun showToaster(message: String) = delegate.showToaster(message)
}
