/*
 * Walks the repository's lobby, screen and menu style trees and overwrites icon URLs, text colors
 * and background colors with values from the installer config. initRepository reads two boolean
 * resources, fills the tag-to-getter maps and then recurses through game UI styles, lobby styles,
 * header sections, common styles and menu content in that order. The maps and flags live on the
 * singleton and are read by every per-element helper, so those helpers rely on initRepository
 * having set them first. Each style changes only where it opts in through its applyInstaller flags
 * or already holds the image field being replaced.
 */
package com.bralevo.middle.model.config

import android.content.Context
import android.text.TextUtils
import com.bralevo.middle.R
import com.bralevo.middle.data.Repository
import com.bralevo.middle.model.config.lobby.LobbyCommonStyles
import com.bralevo.middle.model.config.lobby.LobbyContent
import com.bralevo.middle.model.config.lobby.LobbyStyles
import com.bralevo.middle.model.config.lobby.Section
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuConfig
import com.bralevo.middle.model.menu.MenuItemWrapperStyle

object InstallerMappings {
    /**
     * Keyed by element id, so a style whose id has no entry here keeps its own images.
     */
    private val iconsMappings: HashMap<String, IconGetAction> = HashMap()
    private val menuBackgroundColorMappings: HashMap<String, ColorGetAction> = HashMap()
    /**
     * Both flags stay false until initRepository reads them from resources, and they keep their
     * last values if it returns early.
     */
    private var skipLobbyTextColor: Boolean = false
    private var updateLobbyHeaderBackgroundOnly: Boolean = false
    private val getAllTextColor: ColorGetAction = (object : ColorGetAction {
        override fun getColor(installerConfig: InstallerConfig): String? {
            return installerConfig.data.lobbyTextColor
        }
    })

    private fun initIcons() {
        val logoIconAction: IconGetAction = object : IconGetAction {
            override fun getIcon(cfg: InstallerConfig): String? {
                return cfg.data.logo
            }
        }

        // Four tags share one getter, so an element with any of these ids receives the installer
        // logo URL.
        iconsMappings["top_logo"] = logoIconAction
        iconsMappings["menu_logo_image"] = logoIconAction
        iconsMappings["logo"] = logoIconAction
        iconsMappings["imageview:logo"] = logoIconAction
    }

    private fun initColors() {
        val lobbyBackgroundGetAction: ColorGetAction = object : ColorGetAction {
            override fun getColor(cfg: InstallerConfig): String? {
                return cfg.data.lobbyBackGroundColor
            }
        }
        // This is the only entry, and setMenuItemBackground reads it with !!, so initColors must
        // run before any menu element is processed.
        menuBackgroundColorMappings["menu_app:menu"] = lobbyBackgroundGetAction
    }

    private fun getIconUrl(tag: String?, cfg: InstallerConfig): String? {
        // A null or unmapped tag yields null, which setIcon treats as nothing to apply.
        return if (tag != null && iconsMappings.containsKey(tag)) iconsMappings[tag]!!.getIcon(cfg) else null
    }

    private fun getTextColor(cfg: InstallerConfig): String? {
        // Returning null here turns every text color update into a no-op, because setTextColor
        // skips empty values.
        if (skipLobbyTextColor) return null

        return getAllTextColor.getColor(cfg)
    }

    private fun getBackgroundColor(cfg: InstallerConfig): String? {
        return cfg.data.lobbyBackGroundColor
    }

    fun initRepository(context: Context, repository: Repository) {
        // Without an installer config nothing is changed, not even the flags.
        val cfg: InstallerConfig = repository.installerConfig ?: return
        skipLobbyTextColor = context.resources.getBoolean(R.bool.skipLobbyTextColor)
        updateLobbyHeaderBackgroundOnly = context.resources.getBoolean(R.bool.updateLobbyHeaderBackgroundOnly)

        initIcons()
        initColors()

        val lobbyStyles: LobbyStyles = repository.styles
        val commonStyles: LobbyCommonStyles = repository.commonStyles
        val menuConfig: MenuConfig = repository.menuConfig
        val lobbyContent: LobbyContent = repository.content

        for (entry in repository.gameUiConfig.getAll().entries) {
            processLobbyElement(cfg, entry.value, entry.key)
        }

        for (entry in lobbyStyles.entries) {
            processLobbyElement(cfg, entry.value, entry.key)
        }
        // The container child is already visited through the section style's content under its own
        // key; this second pass gives it the section's elementId as the fallback id for icon
        // lookup.
        for (mSection: Section in lobbyContent.header) {
            processLobbyElement(cfg, mSection.sectionStyle, mSection.elementId)
            mSection.sectionStyle?.getContent()?.get("view:container")?.let {
                processLobbyElement(cfg, it, mSection.elementId)
            }
        }

        for (entry in commonStyles.entries) {
            processScreensElement(cfg, entry.value, entry.key)
        }

        // The !! calls require the menu config to have both a lobby menu style and its content.
        for (entry in menuConfig.lobbyMenuStyle!!.menuContent!!.entries) {
            processMenuElement(cfg, entry.value, entry.key)
        }

        // The menu root gets the lobby background only in full mode; header-only mode instead sets
        // the shared status bar color below, and only when the color is non-empty.
        if (!updateLobbyHeaderBackgroundOnly) {
            menuConfig.lobbyMenuStyle!!.setBackgroundColor(menuBackgroundColorMappings["menu_app:menu"]?.getColor(cfg))
        }

        if (updateLobbyHeaderBackgroundOnly && !TextUtils.isEmpty(cfg.data.lobbyBackGroundColor))
            (repository.commonStyles.getConfigStyle("shared:shared_"))!!.setStatusBarColor(cfg.data.lobbyBackGroundColor)
    }

    private fun processMenuElement(cfg: InstallerConfig, style: Style?, id: String?) {
        setIcon(cfg, style, id)
        setTextColor(cfg, style)
        if (!updateLobbyHeaderBackgroundOnly)
            setMenuItemBackground(cfg, style, id, menuBackgroundColorMappings)

        if (style!!.getContent() == null) return

        for (entry in style.getContent().entries) {
            processMenuElement(cfg, entry.value, entry.key)
        }

        // Buttons and submenu entries use the wrapper's elementId as their fallback id, so they
        // can match a mapped tag even without their own id.
        if (style is MenuItemWrapperStyle && style.button != null) {
            processMenuElement(cfg, style.button, style.elementId)
            if (style.button?.actionData?.submenuStyle != null) {
                for (buttonContentEntry in style.button!!.actionData!!.submenuStyle!!.menuContent!!.values) {
                    processMenuElement(cfg, buttonContentEntry, style.elementId)
                }
            }
        }

        if (style is MenuItemWrapperStyle && style.imageView != null) {
            setIcon(cfg, style.imageView, id)
            if (updateLobbyHeaderBackgroundOnly)
                setMenuItemBackground(cfg, style, id, menuBackgroundColorMappings)
        }
    }

    /**
     * Same as processLobbyElement, but it also descends into the navigation style list, which is
     * reached only when content is non-null.
     */
    private fun processScreensElement(cfg: InstallerConfig, style: Style?, id: String?) {
        setIcon(cfg, style, id)
        setTextColor(cfg, style)
        setBackground(cfg, style)

        if (style!!.getContent() == null) return

        for (entry in style.getContent().entries) {
            processScreensElement(cfg, entry.value, entry.key)
        }

        if (style.getNavigationStyleList()?.isNotEmpty() == true) {
                for (entry in style.getNavigationStyleList()!!.entries) {
                    processScreensElement(cfg, entry.value, entry.key)
                }
            }
    }

    private fun processLobbyElement(cfg: InstallerConfig, style: Style?, id: String?) {
        setIcon(cfg, style, id)
        setTextColor(cfg, style)
        setBackground(cfg, style)

        if (style!!.getContent() == null) return

        for (entry in style.getContent().entries) {
            processLobbyElement(cfg, entry.value, entry.key)
        }
    }

    /**
     * The color can be null and is still passed on to a style that opts in.
     */
    private fun setBackground(cfg: InstallerConfig, style: Style?) {
        val installerColor = getBackgroundColor(cfg)
        if (style?.applyInstallerBackgroundColor == true)
            style.setBackgroundColor(installerColor)
    }

    private fun setMenuItemBackground(
        cfg: InstallerConfig,
        style: Style?,
        id: String?,
        mappings: HashMap<String, ColorGetAction>
    ) {
        // The color is looked up before the opt-in check, so the map entry must exist even for
        // styles that do not opt in.
        val installerColor = mappings["menu_app:menu"]!!.getColor(cfg)
        if (style?.applyInstallerBackgroundColor == true) {
            // For a wrapper the primary child is recolored too, even if the child itself has not
            // opted in.
            if (style is MenuItemWrapperStyle)
                style.primaryChild?.setBackgroundColor(installerColor)
            style.setBackgroundColor(installerColor)
        }
    }

    private fun setTextColor(cfg: InstallerConfig, style: Style?) {
        val textColor = getTextColor(cfg)
        // The color must be non-empty and the style must opt in; pressed, highlighted and disabled
        // colors then all match the normal text color.
        if (!TextUtils.isEmpty(textColor) && style?.applyInstallerTextColor == true) {
            style.setTextColor(textColor)
            style.setLabelColorPressed(textColor)
            style.setButtonFontColorHighlighted(textColor)
            style.buttonFontColorDisabled = textColor
        }
    }

    private fun setIcon(cfg: InstallerConfig, style: Style?, id: String?) {
        // The style's own elementId wins, and the id is only a fallback. For example, a style with
        // a null elementId reached under the key "logo" gets the logo URL.
        val newUrl = getIconUrl(style!!.elementId ?: id, cfg)
        // Each field is replaced only if it already holds a value, so the style never gains an
        // image it did not have.
        if (!TextUtils.isEmpty(newUrl)) {
            if (style.getButtonImage() != null)
                style.setButtonImage(newUrl)
            if (style.getButtonImageDisabled() != null)
                style.setButtonImageDisabled(newUrl)
            if (style.getButtonImagePressed() != null)
                style.setButtonImagePressed(newUrl)
            if (style.getButtonImageSelected() != null)
                style.setButtonImageSelected(newUrl)
            if (style.getBackgroundColor() != null)
                style.setBackgroundColor(newUrl)
            if (style.url != null)
                style.url = newUrl
            if (style.getImageUrlLand() != null)
                style.setImageUrlLand(newUrl)
        }
    }


    interface IconGetAction {
        fun getIcon(cfg: InstallerConfig): String?
    }

    interface ColorGetAction {
        fun getColor(cfg: InstallerConfig): String?
    }
}
