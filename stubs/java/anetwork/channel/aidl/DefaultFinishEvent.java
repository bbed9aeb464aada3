package anetwork.channel.aidl;

import anet.channel.statist.RequestStatistic;

/**
 * Stand-in for the anetwork SDK's finish event: the HTTP status (or a negative error code from
 * ErrorConstant), its description and the request's statistic.
 */
public class DefaultFinishEvent {

    private final int httpCode;
    private final String desc;
    private final RequestStatistic statisticData;

    public DefaultFinishEvent(int httpCode, String desc, RequestStatistic statisticData) {
        this.httpCode = httpCode;
        this.desc = desc;
        this.statisticData = statisticData;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getDesc() {
        return desc;
    }

    public RequestStatistic getStatisticData() {
        return statisticData;
    }
}
