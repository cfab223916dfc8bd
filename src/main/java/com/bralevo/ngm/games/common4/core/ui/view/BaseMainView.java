package com.bralevo.ngm.games.common4.core.ui.view;

import com.bralevo.ngm.uicore.stage.views.View;

/**
 * The view of a game's main scene, which game views extend.
 */
public interface BaseMainView extends View {
}
