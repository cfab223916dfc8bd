// Stand-in for the ngm.uicore game engine (not in the repository): answers an autotest request.
package com.bralevo.ngm.uicore.autotest;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

public interface TestRequestHandler {
    JMObject<JMNode> handleRequest(JMObject<JMNode> context);
}
