// Stand-in for Forge's legacy EventBus (1.8 - 1.12): calls each registered @SubscribeEvent method
// whose parameter takes the posted event.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private final Map<Method, Object> handlers = new ConcurrentHashMap<>();

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            // A @SubscribeEvent method without exactly one parameter is skipped silently in this
            // stub, unlike Forge, whose register throws an IllegalArgumentException.
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterTypes().length == 1) {
                handlers.put(m, target);
            }
        }
    }

    public void post(Object event) {
        for (Map.Entry<Method, Object> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
