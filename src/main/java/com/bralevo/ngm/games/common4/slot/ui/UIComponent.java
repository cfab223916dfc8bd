package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.utils.reflection.Dynamic;

/**
 * A part of the slot UI created by UIComponentsProvider and bound to the main view before use.
 */
@Dynamic(Dynamic.Type.INHERITORS)
public interface UIComponent {

    /**
     * Binds the component to the main view; UIComponentImpl runs its setup only on the first call.
     */
    void initialize(IBaseMainView view);
}
