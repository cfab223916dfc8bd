/*
 * Holds one menu item's built view with its style, menu style and optional value provider.
 * Subclasses supply the view through createView and finish it in onViewCreated, and they report
 * user actions through notifyClick and notifySwitch. The constructor runs both hooks, so the whole
 * view exists before any getter is read from outside.
 */
package com.bralevo.unified.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralevo.middle.model.menu.MenuItemWrapperStyle;
import com.bralevo.middle.model.menu.MenuStyle;
import com.bralevo.unified.commons.menu.MenuItemValueProvider;

/**
 * One item of the lobby menu: the view it creates for its style, and the clicks and switches it
 * reports to its listener.
 */
public abstract class MenuItemView {

    private final View itemView;
    private final MenuItemWrapperStyle menuItemStyle;
    private final MenuStyle menuStyle;
    private final MenuItemValueProvider valueProvider;
    /**
     * Stays null until setMenuItemListener is called, and notifyClick and notifySwitch drop their
     * reports while it is null.
     */
    private MenuItemListener menuItemListener;
    private boolean selected;

    public MenuItemView(Context context, ViewGroup parent, MenuItemWrapperStyle menuItemStyle, MenuStyle menuStyle) {
        this(context, parent, menuItemStyle, menuStyle, null);
    }

    public MenuItemView(Context context, ViewGroup parent, MenuItemWrapperStyle menuItemStyle, MenuStyle menuStyle,
                        MenuItemValueProvider valueProvider) {
        this.menuItemStyle = menuItemStyle;
        this.menuStyle = menuStyle;
        this.valueProvider = valueProvider;
        // The fields above are assigned first so that createView and onViewCreated can read them
        // through the getters. A subclass's own field initializers have not run yet when these
        // hooks are called from this constructor.
        itemView = createView(LayoutInflater.from(context), parent);
        onViewCreated(itemView);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onViewCreated(View view);

    public View getItemView() {
        return itemView;
    }

    public MenuItemWrapperStyle getMenuItemStyle() {
        return menuItemStyle;
    }

    public MenuStyle getMenuStyle() {
        return menuStyle;
    }

    public MenuItemValueProvider getValueProvider() {
        return valueProvider;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMenuItemListener(MenuItemListener menuItemListener) {
        this.menuItemListener = menuItemListener;
    }

    /**
     * Called when the item is shown or hidden by the menu's filters.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    protected void notifyClick() {
        if (menuItemListener != null) {
            menuItemListener.onClick(menuItemStyle);
        }
    }

    /**
     * The switch's new state travels with the style, so a listener can tell which item changed and
     * to what.
     */
    protected void notifySwitch(boolean isSwitchOn) {
        if (menuItemListener != null) {
            menuItemListener.onSwitch(menuItemStyle, isSwitchOn);
        }
    }
}
