/*
 * Status carrier for the home-page parse. It holds the HomePage that BannerParser attaches on
 * success.
 */
package cn.obronex.imageviewer.banner;

import cn.obronex.imageviewer.data.Status;

public final class BannerResponse extends Status {

    public HomePage data;

    public BannerResponse(int code, String msg) {
        super(code, msg);
    }

    public HomePage getData() {
        return data;
    }

    public void setData(HomePage data) {
        this.data = data;
    }
}
