// Stand-in for the ngm.uicore game engine (not in the repository): whether a view method's widget is looked
// up once or on every call.
package com.bralevo.ngm.uicore.stage.views;

public enum ViewCacheType {
    NONE, CACHE
}
