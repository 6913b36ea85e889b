/*
 * One process-wide bus: post pushes a code-and-event pair into a serialized PublishSubject. Its
 * only subscriber, attached in the constructor, hands each pair to the main thread, where dispatch
 * uses reflection to call every matching @Subscribe method of each registered object.
 * Registrations live in a copy-on-write list, so objects may join or leave from any thread, and an
 * object added twice is held once.
 */
package cn.com.library.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus between screens: post(code, event) reaches, on the main thread, each method of a
 * registered object that is marked @Subscribe with that code and takes that event's type.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * Serialized so that post may be called from several threads at once without breaking the
     * subject's one-at-a-time delivery.
     */
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
        bus.subscribe(this::deliver);
    }

    public static RxBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(int code, Object event) {
        bus.onNext(new Object[]{code, event});
    }

    private void deliver(Object[] codeAndEvent) {
        // A post made on the main thread is dispatched at once, before post returns; a post from
        // any other thread is dispatched later from the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch((Integer) codeAndEvent[0], codeAndEvent[1]);
        } else {
            mainHandler.post(() -> dispatch((Integer) codeAndEvent[0], codeAndEvent[1]));
        }
    }

    private void dispatch(int code, Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // getMethods sees public methods only. An int parameter never matches, since
                // isInstance is false for primitive types, and a null event matches no method.
                if (subscribe == null || subscribe.code() != code || method.getParameterTypes().length != 1
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(subscriber, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
    }
}
