/*
 * Sends a channel code to the list fetcher for that channel and returns that fetcher's JSON
 * unchanged. Each fetcher is created on first use and kept in a field, so later calls on the same
 * instance reuse it. Channels 5 to 9 share one SportsListFetcher and differ only in the first
 * argument they pass. Any other code returns a ListResponse with code 401.
 */
package cn.obronex.api.show.pptv;

import cn.obronex.api.show.pptv.list.ChannelListFetcher;
import cn.obronex.api.show.pptv.list.SportsListFetcher;
import cn.obronex.api.show.pptv.list.TypeThreeListFetcher;
import cn.obronex.api.show.pptv.list.TypeTwoListFetcher;
import cn.obronex.api.show.pptv.list.VarietyListFetcher;
import cn.obronex.api.show.response.list.ListResponse;
import cn.obronex.util.JsonUtil;

public class ShowListFetcher {

    /**
     * All five fields start null and are set only inside fetchList, on the first request for their
     * channel.
     */
    private ChannelListFetcher movieFetcher;
    private TypeTwoListFetcher tvFetcher;
    private TypeThreeListFetcher animeFetcher;
    /**
     * channelFetcher holds the VarietyListFetcher, used by channel 4.
     */
    private VarietyListFetcher channelFetcher;
    /**
     * varietyFetcher holds the SportsListFetcher, which is shared by channels 5, 6, 7, 8 and 9.
     */
    private SportsListFetcher varietyFetcher;

    /**
     * The channel must not be null, because a switch on a null String throws NullPointerException
     * before any case is tried.
     */
    public String fetchList(String channel, int type) {
        String data;
        switch (channel) {
            case "1":
                if (movieFetcher == null) {
                    movieFetcher = new ChannelListFetcher();
                }
                // Every filter argument is null here and in the other cases, so only the type
                // narrows the list.
                data = movieFetcher.fetchChannel(null, null, null, null, type);
                break;
            case "2":
                if (tvFetcher == null) {
                    tvFetcher = new TypeTwoListFetcher();
                }
                data = tvFetcher.fetchList(null, null, null, null, null, type);
                break;
            case "3":
                if (animeFetcher == null) {
                    animeFetcher = new TypeThreeListFetcher();
                }
                data = animeFetcher.fetchList(null, null, null, null, null, type);
                break;
            case "4":
                if (channelFetcher == null) {
                    channelFetcher = new VarietyListFetcher();
                }
                data = channelFetcher.fetchVariety(null, null, type);
                break;
            case "5":
                if (varietyFetcher == null) {
                    varietyFetcher = new SportsListFetcher();
                }
                // Channels 5 to 9 reach the same fetchSports call, each with its own fixed first
                // argument; channel 6 passes "-1".
                data = varietyFetcher.fetchSports("75398", null, null, type);
                break;
            case "9":
                if (varietyFetcher == null) {
                    varietyFetcher = new SportsListFetcher();
                }
                data = varietyFetcher.fetchSports("210217", null, null, type);
                break;

            case "7":
                if (varietyFetcher == null) {
                    varietyFetcher = new SportsListFetcher();
                }
                data = varietyFetcher.fetchSports("75340", null, null, type);
                break;
            case "8":
                if (varietyFetcher == null) {
                    varietyFetcher = new SportsListFetcher();
                }
                data = varietyFetcher.fetchSports("75399", null, null, type);
                break;
            case "6":
                if (varietyFetcher == null) {
                    varietyFetcher = new SportsListFetcher();
                }
                data = varietyFetcher.fetchSports("-1", null, null, type);
                break;
            // Unknown codes, including an empty string, fall through to here.
            default:
                ListResponse resp = new ListResponse();
                resp.setCode(401);
                resp.setMsg("implement error");
                data = JsonUtil.toJson(resp);
                break;
        }
        return data;
    }
}
