package com.core.app.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the answer's JSON body into T, the type argument a subclass gives (or the class passed),
 * and hands it to onResult; a body that doesn't parse goes to the error hook.
 */
public abstract class JsonCallback<T> extends AbsCallback<String> {
    private final Type type;

    public JsonCallback(Class<?> type) {
        Type superclass = getClass().getGenericSuperclass();
        this.type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : type;
    }

    public abstract void onResult(Object result);

    @Override
    public void onSuccess(Response<String> response) {
        Object result;
        try {
            result = new Gson().fromJson(response.body(), type);
        } catch (RuntimeException e) {
            onError(new Response<>(response.code(), response.body(), response.bytes(), e));
            return;
        }
        onResult(result);
    }
}
