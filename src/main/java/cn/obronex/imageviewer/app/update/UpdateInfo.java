/*
 * Carries what is needed to offer an update: the remote version code and name, a description for
 * the dialog, an optional direct download link and the app stores that list the app.
 * fetchUpdateInfo fills it, and it is Parcelable so it can reach UpdateActivity as an intent
 * extra. isNewVersion compares its version code with the installed one.
 */
package cn.obronex.imageviewer.app.update;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用更新信息类
 */

public class UpdateInfo implements Parcelable {
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
    private int versionCode;
    private String versionName;
    private String description;
    /**
     * When this is null, startUpdate skips the direct download and goes to the store list instead.
     */
    private String link;//直接下载链接
    private List<AppStore> storeList;//支持的应用市场

    public UpdateInfo() {
    }

    protected UpdateInfo(Parcel in) {
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        // The list is created before readList fills it, so an UpdateInfo read from a Parcel always
        // has a non-null store list.
        this.storeList = new ArrayList<>();
        // readList rebuilds each AppStore through its CREATOR, which needs AppStore's class loader
        // to find the class.
        in.readList(this.storeList, AppStore.class.getClassLoader());
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setStoreList(List<AppStore> storeList) {
        this.storeList = storeList;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<AppStore> getStoreList() {
        return storeList;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "mVersionCode=" + versionCode +
                ", mVersionName='" + versionName + '\'' +
                ", mDescription='" + description + '\'' +
                ", mLink='" + link + '\'' +
                ", mInSaleStoreList=" + storeList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: version code, name, description,
        // link, then the store list.
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeList(this.storeList);
    }
}
