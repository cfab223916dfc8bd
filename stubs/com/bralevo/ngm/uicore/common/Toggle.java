// Stand-in for the ngm.uicore game engine (not in the repository): a selectable control.
package com.bralevo.ngm.uicore.common;

import com.bralevo.utils.binding.properties.BooleanProperty;

public interface Toggle {
    BooleanProperty selectedProperty();

    boolean isSelected();

    void setSelected(boolean selected);
}
