package com.core.app.net;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import c.i.a.j.e_2;

/**
 * Parses the answer's JSON body into T, the type argument a subclass gives (or the class passed),
 * and hands it to onResult; a body that doesn't parse goes to the error hook.
 */
public abstract class JsonCallback<T> extends c.i.a.c.a_2 {
    private final Type type;

    public JsonCallback(Class<?> type) {
        Type superclass = getClass().getGenericSuperclass();
        this.type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : type;
    }

    public abstract void onResult(Object result);

    @Override
    public void ʼ(e_2 response) {
        Object result;
        try {
            result = new Gson().fromJson(response.body(), type);
        } catch (RuntimeException e) {
            ʻ(new e_2(response.code(), response.bytes(), e));
            return;
        }
        onResult(result);
    }
}
