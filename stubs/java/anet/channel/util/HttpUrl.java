package anet.channel.util;

/**
 * Stand-in for the anet network SDK's HttpUrl: a URL that can be printed without its query.
 */
public class HttpUrl {

    private final String url;

    public HttpUrl(String url) {
        this.url = url;
    }

    /** The URL without query and fragment, for logs. */
    public String simpleUrlString() {
        int end = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) end = q;
        if (f >= 0 && f < end) end = f;
        return url.substring(0, end);
    }
}
