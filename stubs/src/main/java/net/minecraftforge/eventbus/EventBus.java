// Forge stand-in.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.util.*;

import net.minecraftforge.eventbus.api.*;

public class EventBus {
    private final List<Method> listeners = new ArrayList<>();

    public void register(Class<?> target) { Arrays.stream(target.getMethods()).filter(method -> method.isAnnotationPresent(SubscribeEvent.class)).forEach(this.listeners::add); }

    public boolean post(Event event) {
        // Listeners still run after a cancel; Forge skips them by default.
        for (Method listener : this.listeners) {
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }
}
