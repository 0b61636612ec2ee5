package com.mycompany.app.web;

import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Stands in for the page renderer behind a WebView: records what the app asks of it. */
final class WebRenderer {
    final List<String> calls = new ArrayList<>();
    final List<Object[]> args = new ArrayList<>();

    static WebRenderer watch(WebView view) throws Exception {
        WebRenderer renderer = new WebRenderer();
        // Swaps WebView's private provider for a proxy that records each call's name and
        // arguments, then forwards it to the original provider.
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object provider = field.get(view);
        Class<?> type = Class.forName("android.webkit.WebViewProvider");
        field.set(view, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, a) -> {
            renderer.calls.add(method.getName());
            // a is null for methods without arguments; last() turns that into an empty array.
            renderer.args.add(a);
            try {
                return method.invoke(provider, a);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the caller sees the provider's own exception.
                throw e.getCause();
            }
        }));
        return renderer;
    }

    /** The arguments of the last call of that name, or null. */
    Object[] last(String name) {
        // Searches from the end, so the most recent call wins.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).equals(name)) {
                return args.get(i) == null ? new Object[0] : args.get(i);
            }
        }
        return null;
    }
}
