/*
 * Fills an array section with the apps that MoreAppsModel.getMoreApps emits; they are received on
 * the main thread and passed to setData. Each row is an AppItemView, styled once when its holder
 * is made and bound with the app, its entry in downloadItems and the shared listener.
 */
package com.bralevo.unified.main.moreapps

import android.content.Context
import android.view.ViewGroup
import com.bralevo.middle.model.AppInfo
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.moreapps.MoreAppsModel
import com.bralevo.unified.recycler.ArraySection
import com.bralevo.unified.recycler.ViewHolderWithData
import com.bralevo.unified.utils.StyleHelper
import rx.android.schedulers.AndroidSchedulers

/**
 * The licensee's other apps, one grid cell each, loaded from the more-apps model.
 */
class OtherAppsSection(
        context: Context,
        moreAppsModel: MoreAppsModel,
        private val listener: AppItemView.OnItemClickListener,
        private val style: Style?
) : ArraySection<AppInfo, OtherAppsSection.ViewHolder>(context) {

    /**
     * Keyed by applicationId. An app with no entry binds with a null download item, which
     * AppItemView treats as not downloading.
     */
    private val downloadItems = HashMap<String, com.bralevo.middle.downloadmanager.DownloadItem?>()

    init {
        moreAppsModel.getMoreApps()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setData(it) }, { it.printStackTrace() })
    }

    override fun createViewHolder(parent: ViewGroup): ViewHolder = ViewHolder(AppItemView(parent.context).apply {
        StyleHelper.applyViewStyle(this, style)
    })

    inner class ViewHolder(private val view: AppItemView) : ViewHolderWithData<AppInfo>(view) {
        override fun bindItem(item: AppInfo, position: Int) {
            view.bind(item, downloadItems[item.applicationId], listener)
        }
    }
}
