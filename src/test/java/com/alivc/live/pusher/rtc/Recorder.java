/*
 * Records every method called on one dynamic proxy that implements both callback interfaces. Tests
 * can then check the exact order and arguments of callbacks from either the pusher or the player
 * side. Calls land in a thread-safe list and can also be echoed to standard output.
 */
package com.alivc.live.pusher.rtc;

import com.alivc.live.player.rtc.RemotePlayListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as PusherCallback and RemotePlayListener and records each callback as its name followed
 * by its arguments, e.g. "onRemoteUserEnterRoom[u2, true]"; it can also print them.
 */
public class Recorder implements InvocationHandler {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private final boolean print;
    /**
     * One proxy backs both views, so pusher() and player() return the same object and both feed
     * one calls list.
     */
    private final Object proxy = Proxy.newProxyInstance(Recorder.class.getClassLoader(),
            new Class<?>[]{PusherCallback.class, RemotePlayListener.class}, this);

    public Recorder(boolean print) {
        this.print = print;
    }

    public PusherCallback pusher() {
        return (PusherCallback) proxy;
    }

    public RemotePlayListener player() {
        return (RemotePlayListener) proxy;
    }

    /** How many recorded calls start with the prefix. */
    public int count(String prefix) {
        int count = 0;
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object invoke(Object self, Method method, Object[] args) {
        // Object methods are answered here rather than recorded, so printing the proxy or
        // comparing it adds nothing to calls.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? self == args[0]
                    : method.getName().equals("hashCode") ? (Object) System.identityHashCode(self) : "Recorder";
        }
        // deepToString shows array contents, e.g. a byte array as [[9]], and a call with no
        // arguments records just the name.
        String call = method.getName() + (args == null ? "" : Arrays.deepToString(args));
        calls.add(call);
        if (print) {
            System.out.println("  callback: " + call);
        }
        return null;
    }
}
