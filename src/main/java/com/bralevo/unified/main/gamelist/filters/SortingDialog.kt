/*
 * Lists one text row for each GameListInteractor.Sorting value, in enum order, marking the current
 * one as selected. A tap on a row sorts the shared game list, which republishes it, and then
 * closes the dialog.
 */
package com.bralevo.unified.main.gamelist.filters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bralevo.unified.commons.AndroidUtils
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.main.gamelist.GameListInteractor

/**
 * The orders the games list can take; the chosen one is marked, a tap sorts and closes.
 */
class SortingDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = AndroidUtils.dpToPixels(context, 16)
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        GameListInteractor.Sorting.values().forEach { sorting ->
            root.addView(TextView(context).apply {
                text = I18N[sorting.title]
                // The mark is read once, when the view is created, and is not updated while the
                // dialog stays open.
                isSelected = sorting == GameListInteractor.sorting
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    GameListInteractor.sort(sorting)
                    // The sort runs first, so the list is republished before the dialog goes away.
                    dismiss()
                }
            })
        }
        return root
    }
}
