package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/**
 * Stand-in for OkGo's GetRequest: the params go into the URL's query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        HttpUrl.Builder url = HttpUrl.get(this.url).newBuilder();
        for (java.util.Map.Entry<String, String> p : params.entrySet()) {
            url.addQueryParameter(p.getKey(), p.getValue());
        }
        return new okhttp3.Request.Builder().url(url.build()).get().build();
    }
}
