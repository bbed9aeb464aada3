package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.concurrent.Future;

/**
 * Stand-in for the anetwork SDK's request interceptor. An interceptor hands the request (its own
 * or a rewritten one) and a callback on to the next link by calling chain.intercept.
 */
public interface Interceptor {

    Future intercept(Chain chain);

    interface Chain {
        Future intercept(Request request, Callback callback);
    }
}
