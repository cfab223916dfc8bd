// Stand-in for the ngm.uicore game engine (not in the repository): a debug section with sub-sections as tabs.
package com.bralevo.ngm.uicore.module.debug;

import java.util.ArrayList;
import java.util.List;

public class TabbedDebugSection extends DebugSection {
    private final List<DebugSection> subSections = new ArrayList<>();

    public TabbedDebugSection(String title) {
        super(title);
    }

    public void addSubSection(DebugSection section) {
        subSections.add(section);
    }

    public List<DebugSection> getSubSections() {
        return subSections;
    }
}
