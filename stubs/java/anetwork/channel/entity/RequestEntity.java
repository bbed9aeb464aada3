package anetwork.channel.entity;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

import java.util.Map;

/**
 * Stand-in for the anetwork SDK's RequestEntity: the request being run, its timeout, how its
 * callbacks are delivered (requestType) and its statistic.
 */
public class RequestEntity {

    public static final int TYPE_CALLING_THREAD = 0;
    public static final int TYPE_MAIN_THREAD = 1;

    public final int requestType;
    public final RequestStatistic requestStatistic = new RequestStatistic();
    private final int timeout;
    private volatile Request request;

    public RequestEntity(Request request, int timeoutMillis, int requestType) {
        this.request = request;
        this.timeout = timeoutMillis;
        this.requestType = requestType;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getUrlString() {
        return request.getUrl();
    }

    public HttpUrl getHttpUrl() {
        return new HttpUrl(request.getUrl());
    }

    public Map<String, String> getHeaders() {
        return request.getHeaders();
    }

    public int getTimeout() {
        return timeout;
    }
}
