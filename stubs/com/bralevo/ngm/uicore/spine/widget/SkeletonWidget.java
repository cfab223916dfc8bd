// Stand-in for the ngm.uicore engine's Spine runtime (not in the repository): a widget showing a skeleton.
package com.bralevo.ngm.uicore.spine.widget;

import com.bralevo.ngm.uicore.spine.AnimationState;
import com.bralevo.ngm.uicore.spine.Skeleton;
import com.bralevo.ngm.uicore.widget.Widget;

public class SkeletonWidget extends Widget {
    private final Skeleton skeleton = new Skeleton();
    private final AnimationState animationState = new AnimationState();

    public Skeleton getSkeleton() { return skeleton; }

    public AnimationState getAnimationState() { return animationState; }
}
