// Stand-in for the ngm.uicore game engine (not in the repository): a mutable 2D point.
package com.bralevo.ngm.uicore.common;

public interface IPoint2D {
    float x();

    float y();

    IPoint2D set(float x, float y);

    IPoint2D setX(float x);

    IPoint2D setY(float y);
}
