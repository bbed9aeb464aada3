package anetwork.channel.interceptor;

import anetwork.channel.aidl.DefaultFinishEvent;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anetwork SDK's request callback: the response code with its headers, the body,
 * then exactly one finish event.
 */
public interface Callback {

    void onResponseCode(int code, Map<String, List<String>> headers);

    void onDataReceived(byte[] data);

    void onFinish(DefaultFinishEvent event);
}
