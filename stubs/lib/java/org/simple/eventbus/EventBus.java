// Stand-in for AndroidEventBus (org.simple.eventbus), not served by Maven Central: tag-based event bus delivering to @Subscriber methods.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A subscriber is any object with methods annotated {@link Subscriber} taking exactly one parameter.
 * {@link #post(Object, String)} calls every registered method whose tag equals the tag and whose
 * parameter type accepts the event (a primitive parameter accepts its boxed type), in registration
 * order, on the thread its {@link ThreadMode} names. A delivery queued for later is dropped when the
 * subscriber has been unregistered in the meantime. An exception thrown by a subscriber method is
 * rethrown (unchecked ones unchanged), as a crash would be in the app.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    /** Registered subscriptions, in registration order. Guarded by {@code this}. */
    private final List<Subscription> subscriptions = new ArrayList<>();

    private Handler mainHandler;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /** Registers every @Subscriber method of the object's class and superclasses; a second call for the same object does nothing. */
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> found = findSubscriptions(subscriber);
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    return;
                }
            }
            subscriptions.addAll(found);
        }
    }

    /** Removes all subscriptions of the object; events already queued for it are not delivered. */
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Subscription s = subscriptions.get(i);
                if (s.subscriber == subscriber) {
                    s.active = false;
                    subscriptions.remove(i);
                }
            }
        }
    }

    /** Delivers the event to every subscriber of the tag whose parameter type accepts it. A null event reaches nobody. */
    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        String key = tag == null ? "" : tag;
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(key) && s.paramType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        for (Subscription s : targets) {
            deliver(s, event);
        }
    }

    private void deliver(final Subscription s, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                if (s.active) {
                    invoke(s, event);
                }
            }
        };
        switch (s.mode) {
            case POST:
                call.run();
                break;
            case ASYNC:
                new Thread(call, "EventBus-async").start();
                break;
            case MAIN:
            default:
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void invoke(Subscription s, Object event) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("EventBus: subscriber " + s.method + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("EventBus: cannot call " + s.method, e);
        }
    }

    private static List<Subscription> findSubscriptions(Object subscriber) {
        List<Subscription> result = new ArrayList<>();
        Set<String> overridden = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                if (annotation == null || m.getParameterTypes().length != 1
                        || Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.isSynthetic()) {
                    continue;
                }
                Class<?> param = m.getParameterTypes()[0];
                if (!Modifier.isPrivate(m.getModifiers())) {
                    // A subclass method already registered overrides this one.
                    if (!overridden.add(m.getName() + "(" + param.getName() + ")")) {
                        continue;
                    }
                }
                m.setAccessible(true);
                result.add(new Subscription(subscriber, m, annotation.tag(), box(param), annotation.mode()));
            }
        }
        return result;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> paramType;
        final ThreadMode mode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, String tag, Class<?> paramType, ThreadMode mode) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            this.paramType = paramType;
            this.mode = mode;
        }
    }
}
