package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.FormBody;

/**
 * Stand-in for OkGo's PostRequest: the params go out as a form body.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        FormBody.Builder form = new FormBody.Builder();
        for (java.util.Map.Entry<String, String> p : params.entrySet()) {
            form.add(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(url).post(form.build()).build();
    }
}
