/*
 * Describes one app store entry of an update (name, channel name, package name and download link).
 * It is Parcelable so that lists of stores can travel inside UpdateInfo through intents. A store
 * is matched against the app's analytics channel by channelName and against installed market apps
 * by package name.
 */
package cn.obronex.imageviewer.app.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app应用市场
 */

public class AppStore implements Parcelable {

    /**
     * Recreates instances through the protected Parcel constructor, which reads the fields in the
     * same order that writeToParcel writes them.
     */
    public static final Creator<AppStore> CREATOR = new Creator<AppStore>() {
        @Override
        public AppStore createFromParcel(Parcel source) {
            return new AppStore(source);
        }

        @Override
        public AppStore[] newArray(int size) {
            return new AppStore[size];
        }
    };
    private String name;//应用市场的名字
    private String channelName;//U盟：渠道名，要跟本地一致，否则不会去相应的应用市场
    private String packagename;//应用的packageName
    private String link;//下载链接


    public AppStore() {
    }

    protected AppStore(Parcel in) {
        this.name = in.readString();
        this.channelName = in.readString();
        this.packagename = in.readString();
        this.link = in.readString();
    }

    public String getPackageName() {
        return packagename;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setPackageName(String packagename) {
        this.packagename = packagename;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AppStore{" +
                "mName='" + name + '\'' +
                ", mChannelName='" + channelName + '\'' +
                ", mPackageName='" + packagename + '\'' +
                ", mLink='" + link + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order name, channelName, packagename, link must stay the same as the read
        // order in AppStore(Parcel); changing one without the other shifts every field.
        dest.writeString(this.name);
        dest.writeString(this.channelName);
        dest.writeString(this.packagename);
        dest.writeString(this.link);
    }
}
