package app.jsbridge.protocol;

import java.util.List;

/**
 * One entry of the JS protocol registry: the keywords a page sends and the handler class serving
 * them.
 */
public class ProtocolDescriptor {
    /**
     * Several keywords may share one handler class; fields and accessors are plain and unchecked.
     */
    public List<String> keys;
    public Class handlerClass;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public Class getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(Class handlerClass) {
        this.handlerClass = handlerClass;
    }
}
