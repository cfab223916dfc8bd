// Stand-in for the ngm.uicore game engine (not in the repository): the debug panel: its sections, toolbar,
// header and dialog panel, and whether it is open.
package com.bralevo.ngm.uicore.module.debug;

import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.ngm.uicore.widget.parents.Panel;

import java.util.ArrayList;
import java.util.List;

public final class Debug {

    /** The widgets of the open panel. */
    public static class Handler {
        private final Pane dialogPanel = new Panel();

        public Pane getDialogPanel() { return dialogPanel; }
    }

    private static final List<DebugSection> sections = new ArrayList<>();
    private static final List<Widget> toolbar = new ArrayList<>();
    private static final Panel header = new Panel();
    private static final TabbedDebugSection generalButtons = new TabbedDebugSection("General");
    private static final Handler handler = new Handler();
    private static boolean opened;

    private Debug() {
    }

    public static void addSection(DebugSection section) {
        sections.add(section);
    }

    public static void addSection(int index, DebugSection section) {
        sections.add(Math.min(index, sections.size()), section);
    }

    public static void removeSection(DebugSection section) {
        sections.remove(section);
    }

    public static List<DebugSection> getSections() { return sections; }

    public static void addToToolbar(Widget widget) {
        toolbar.add(widget);
    }

    public static void removeFromToolbar(Widget widget) {
        toolbar.remove(widget);
    }

    public static List<Widget> getToolbar() { return toolbar; }

    public static Panel getHeader() { return header; }

    public static TabbedDebugSection getGeneralButtonsSection() { return generalButtons; }

    public static Handler getHandler() { return handler; }

    public static void show() { opened = true; }

    public static void hide() { opened = false; }

    public static boolean isOpened() { return opened; }
}
