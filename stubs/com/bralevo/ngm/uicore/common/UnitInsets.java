// Stand-in for the ngm.uicore game engine (not in the repository): insets whose sides are unit values
// ("10 5%" in CSS order, or an array).
package com.bralevo.ngm.uicore.common;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;

public class UnitInsets {
    private final UnitValue top, right, bottom, left;

    public UnitInsets(JMNode node) {
        String[] v;
        if (JMHelper.isArray(node)) {
            JMArray<JMNode> a = JMHelper.asArray(node);
            v = new String[a.size()];
            for (int i = 0; i < v.length; i++) v[i] = JMHelper.asValue(a.get(i)).asText();
        } else {
            v = JMHelper.asValue(node).asText().trim().split("\\s+");
        }
        top = UnitValue.parse(v[0]);
        right = v.length > 1 ? UnitValue.parse(v[1]) : top;
        bottom = v.length > 2 ? UnitValue.parse(v[2]) : top;
        left = v.length > 3 ? UnitValue.parse(v[3]) : right;
    }

    public UnitValue top() { return top; }

    public UnitValue right() { return right; }

    public UnitValue bottom() { return bottom; }

    public UnitValue left() { return left; }
}
