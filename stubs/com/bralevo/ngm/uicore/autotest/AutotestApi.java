// Stand-in for the ngm.uicore game engine (not in the repository): the autotest entry: requests ({"handle": name, ...} as JSON text)
// go to the handler registered under the name; the answer is the handler's JSON.
package com.bralevo.ngm.uicore.autotest;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AutotestApi {
    private static final Map<String, TestRequestHandler> handlers = new LinkedHashMap<>();

    private AutotestApi() {
    }

    public static void registerHandler(String name, TestRequestHandler handler) {
        handlers.put(name, handler);
    }

    public static List<String> getHandlerNames() {
        return new ArrayList<>(handlers.keySet());
    }

    public static String processTestRequest(String request) {
        JMObject<JMNode> context = JMHelper.asObject(JMHelper.parse(request));
        TestRequestHandler handler = handlers.get(context.getString("handle"));
        if (handler == null) return "{\"error\":\"unknown handle\"}";
        JMObject<JMNode> result = handler.handleRequest(context);
        return result == null ? "{}" : toJson(result);
    }

    static String toJson(JMNode node) {
        if (JMHelper.isNull(node)) return "null";
        StringBuilder b = new StringBuilder();
        if (JMHelper.isObject(node)) {
            JMObject<JMNode> o = JMHelper.asObject(node);
            for (String k : o.fields()) b.append(b.length() == 0 ? "" : ",").append('"').append(k).append("\":").append(toJson(o.get(k)));
            return "{" + b + "}";
        }
        if (JMHelper.isArray(node)) {
            for (Object e : JMHelper.<com.bralevo.jmnode.nodes.JMArray<JMNode>>asArray(node)) b.append(b.length() == 0 ? "" : ",").append(toJson((JMNode) e));
            return "[" + b + "]";
        }
        String text = JMHelper.asValue(node).asText();
        return text.matches("-?\\d+(\\.\\d+)?|true|false") ? text : "\"" + text + "\"";
    }
}
