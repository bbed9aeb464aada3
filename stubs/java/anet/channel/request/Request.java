package anet.channel.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the anet network SDK's Request: url, method, headers, optional body and the
 * sequence number that tags its log lines.
 */
public class Request {

    private final String seq;
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final byte[] body;

    public Request(String seq, String url, String method, Map<String, String> headers, byte[] body) {
        this.seq = seq;
        this.url = url;
        this.method = method;
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.body = body;
    }

    public String getSeq() {
        return seq;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
