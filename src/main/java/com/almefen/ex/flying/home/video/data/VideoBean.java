/*
 * Holds one video list entry as read from JSON through Gson, with @SerializedName mapping server
 * keys such as cate_id, share_num and copy_from onto the fields. It is Parcelable: the Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, and id is not part
 * of that order, so a copy read back from a Parcel has a null id. The nested CopyfromBean and
 * PushappBean are parceled inside it, and each has a greenDAO converter that turns it into and out
 * of a JSON string database value.
 */
package com.almefen.ex.flying.home.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 视频数据实体类
 *
 */

public class VideoBean implements Parcelable{
    /**
     * Nullable local key; it is left out of the Parcel.
     */
    private Long id;

    /**
     * Video id; the list adapter shows a player for a positive vid and an ad card otherwise, and
     * uses it as the row id.
     */
    private int vid;

    private String title;

    @SerializedName("cate_id")
    private int catid;

    private String thumb;

    private String video_url;
    private long size;
    private long duration;

    @SerializedName("share_num")
    private int sharenum;
    private int up_num;
    private int comment_num;
    /**
     * The list adapter reads 1 as liked, sets 0 on unlike, and moves up_num by one in step with
     * each toggle.
     */
    private int up_state;
    private int collect_state;
    /**
     * Playback position handed to the detail screen; it travels in the Parcel.
     */
    private int progress;

    @SerializedName("copy_from")
    private CopyfromBean copyfrom;

    private PushappBean pushapp;


    public VideoBean() {
    }

    /**
     * Takes every field including id in declaration order, so callers must match this argument
     * order exactly.
     */
    public VideoBean(Long id, int vid, String title, int catid, String thumb, String video_url,
            long size, long duration, int sharenum, int up_num, int comment_num, int up_state,
            int collect_state, int progress, CopyfromBean copyfrom, PushappBean pushapp) {
        this.id = id;
        this.vid = vid;
        this.title = title;
        this.catid = catid;
        this.thumb = thumb;
        this.video_url = video_url;
        this.size = size;
        this.duration = duration;
        this.sharenum = sharenum;
        this.up_num = up_num;
        this.comment_num = comment_num;
        this.up_state = up_state;
        this.collect_state = collect_state;
        this.progress = progress;
        this.copyfrom = copyfrom;
        this.pushapp = pushapp;
    }

    /**
     * Reads in the same order writeToParcel writes: vid, title, catid, thumb, video_url, size,
     * duration, the five int counters and states, progress, then the two nested objects; a new
     * field must be added at the same place in both.
     */
    protected VideoBean(Parcel in) {
        vid = in.readInt();
        title = in.readString();
        catid = in.readInt();
        thumb = in.readString();
        video_url = in.readString();
        size = in.readLong();
        duration = in.readLong();
        sharenum = in.readInt();
        up_num = in.readInt();
        comment_num = in.readInt();
        up_state = in.readInt();
        collect_state = in.readInt();
        progress = in.readInt();
        // Each nested object is read with its own class loader so its CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        copyfrom = in.readParcelable(CopyfromBean.class.getClassLoader());
        pushapp = in.readParcelable(PushappBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the layout the Parcel constructor depends on; reordering
        // one side alone makes every later field read the wrong value.
        dest.writeInt(vid);
        dest.writeString(title);
        dest.writeInt(catid);
        dest.writeString(thumb);
        dest.writeString(video_url);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeInt(sharenum);
        dest.writeInt(up_num);
        dest.writeInt(comment_num);
        dest.writeInt(up_state);
        dest.writeInt(collect_state);
        dest.writeInt(progress);
        // flags are passed on to the nested objects' writeToParcel.
        dest.writeParcelable(copyfrom, flags);
        dest.writeParcelable(pushapp, flags);
    }

    /**
     * Android finds this field by the name CREATOR to rebuild a VideoBean from a Parcel; newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVid() {
        return this.vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCatid() {
        return this.catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getSharenum() {
        return this.sharenum;
    }

    public void setSharenum(int sharenum) {
        this.sharenum = sharenum;
    }

    public int getUp_num() {
        return this.up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public int getComment_num() {
        return this.comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getUp_state() {
        return this.up_state;
    }

    public void setUp_state(int up_state) {
        this.up_state = up_state;
    }

    public int getCollect_state() {
        return this.collect_state;
    }

    public void setCollect_state(int collect_state) {
        this.collect_state = collect_state;
    }

    @Override
    public String toString() {
        // Lists every field, including id, and prints the nested objects through their own
        // toString.
        return "VideoBean{" +
                "id=" + id +
                ", vid=" + vid +
                ", title='" + title + '\'' +
                ", catid=" + catid +
                ", thumb='" + thumb + '\'' +
                ", video_url='" + video_url + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", sharenum=" + sharenum +
                ", up_num=" + up_num +
                ", comment_num=" + comment_num +
                ", up_state=" + up_state +
                ", collect_state=" + collect_state +
                ", progress=" + progress +
                ", copyfrom=" + copyfrom +
                ", pushapp=" + pushapp +
                '}';
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public CopyfromBean getCopyfrom() {
        return this.copyfrom;
    }

    public void setCopyfrom(CopyfromBean copyfrom) {
        this.copyfrom = copyfrom;
    }

    public PushappBean getPushapp() {
        return this.pushapp;
    }

    public void setPushapp(PushappBean pushapp) {
        this.pushapp = pushapp;
    }

/**
 * User data attached to the video; Gson fills it from user_id, user_name and head_img_url, and
 * only userName has a getter, which the list adapter uses as the displayed name.
 */
public static class CopyfromBean implements Parcelable {
    @SerializedName("user_id")
    private long userId;

    @SerializedName("user_name")
    private String userName;

    @SerializedName("head_img_url")
    private String headImgUrl;

    /**
     * Reads userId, userName and headImgUrl in the order writeToParcel writes them.
     */
    public CopyfromBean(Parcel in){
        this.userId = in.readLong();
        this.userName = in.readString();
        this.headImgUrl = in.readString();
    }

    public static final Creator<CopyfromBean> CREATOR = new Creator<CopyfromBean>() {
        @Override
        public CopyfromBean createFromParcel(Parcel in) {
            return new CopyfromBean(in);
        }

        @Override
        public CopyfromBean[] newArray(int size) {
            return new CopyfromBean[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CopyfromBean{" +
                "userid=" + userId +
                ", username='" + userName + '\'' +
                ", headimgurl='" + headImgUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(userName);
        dest.writeString(headImgUrl);
    }
}

    /**
     * greenDAO converter that stores CopyfromBean as a JSON string; a null on either side maps to
     * null without calling Gson.
     */
    public static class CopyfromConverter implements PropertyConverter<CopyfromBean, String> {
        @Override
        public CopyfromBean convertToEntityProperty(String databaseValue) {
            return fromJson(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(CopyfromBean entityProperty) {
            return toJson(entityProperty);
        }

        public CopyfromBean  fromJson(String databaseValue) {
            // A new Gson is built on each call; it uses the same keys as the network JSON, since
            // @SerializedName applies to both reading and writing.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, CopyfromBean.class);
        }

        public String toJson(CopyfromBean entityProperty){
            return  entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }


public static class PushappBean implements Parcelable{
    private int index;
    private String name;
    @SerializedName("package")
    private String packageName;
    private String url;
    private String version;
    private int versionCode;
    @SerializedName("class")
    private String className;
    private String action;
    private String icon;
    private long appSize;

    /**
     * Gson can use this no-argument constructor when it builds the object from JSON.
     */
    public PushappBean() {
    }

    /**
     * Reads the ten fields in the order writeToParcel writes them; appSize is the only long.
     */
    protected PushappBean(Parcel in){
        this.index = in.readInt();
        this.name = in.readString();
        this.packageName = in.readString();
        this.url = in.readString();
        this.version = in.readString();
        this.versionCode = in.readInt();
        this.className = in.readString();
        this.action = in.readString();
        this.icon = in.readString();
        this.appSize = in.readLong();
    }

    public static final Creator<PushappBean> CREATOR = new Creator<PushappBean>() {
        @Override
        public PushappBean createFromParcel(Parcel in) {
            return new PushappBean(in);
        }

        @Override
        public PushappBean[] newArray(int size) {
            return new PushappBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PushappBean{" +
                "index=" + index +
                ", name='" + name + '\'' +
                ", packageX='" + packageName + '\'' +
                ", url='" + url + '\'' +
                ", version='" + version + '\'' +
                ", versioncode=" + versionCode +
                ", classX='" + className + '\'' +
                ", action='" + action + '\'' +
                ", icon='" + icon + '\'' +
                ", appsize=" + appSize +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeString(name);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeString(className);
        dest.writeString(action);
        dest.writeString(icon);
        dest.writeLong(appSize);
    }
}
    /**
     * Same scheme as CopyfromConverter: PushappBean is stored as its JSON string, and null stays
     * null in both directions.
     */
    public static class PushappConverter implements PropertyConverter<PushappBean, String> {
        @Override
        public PushappBean convertToEntityProperty(String databaseValue) {
            return fromJson(databaseValue);
        }

        @Override
        public String convertToDatabaseValue(PushappBean  entityProperty) {
            return toJson(entityProperty);
        }

        public PushappBean  fromJson(String databaseValue) {
            // The package and class keys go through @SerializedName here too, so stored strings
            // match the network JSON layout.
            return databaseValue == null ? null : new Gson().fromJson(databaseValue, PushappBean .class);
        }

        public String toJson(PushappBean  entityProperty){
            return  entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}
