package com.miterix.downloader;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One download task as the library stores it: its url, the file it writes (kept as a file: uri
 * string), sizes, speed, status (DownloadHelpers.STATUS_*) and creation time. The screens get
 * copies of it from queries and listener calls.
 */
public class DownloadBean implements Parcelable {

    private int id;
    private String url;
    private String fileName;
    private String filePath;
    private String mimeType;
    private String userAgent;
    private String etag;
    private long totalSize;
    private long downloadedSize;
    private long resumeOffset;
    private long speed;
    private int status;
    private boolean running;
    private boolean silent;
    private long createTime;
    private boolean selected;

    /**
     * Artist of an audio file, read by the file list for display.
     */
    public String artist;

    /**
     * Play time of a video file, read by the file list for display.
     */
    public String videoTime;

    public DownloadBean() {
    }

    protected DownloadBean(Parcel in) {
        id = in.readInt();
        url = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        userAgent = in.readString();
        etag = in.readString();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        resumeOffset = in.readLong();
        speed = in.readLong();
        status = in.readInt();
        running = in.readByte() != 0;
        silent = in.readByte() != 0;
        createTime = in.readLong();
        selected = in.readByte() != 0;
    }

    public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
        @Override
        public DownloadBean createFromParcel(Parcel in) {
            return new DownloadBean(in);
        }

        @Override
        public DownloadBean[] newArray(int size) {
            return new DownloadBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeString(userAgent);
        dest.writeString(etag);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeLong(resumeOffset);
        dest.writeLong(speed);
        dest.writeInt(status);
        dest.writeByte((byte) (running ? 1 : 0));
        dest.writeByte((byte) (silent ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A copy of the task's fields, handed to the screens so the running task is never shared.
     * DownloadManager takes it under its own lock, the one it changes the task under.
     */
    DownloadBean copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new DownloadBean(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * The file on disk, from the stored file: uri.
     */
    File getFile() {
        return new File(Uri.parse(filePath).getPath());
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * @return the file as a file: uri string
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    String getUserAgent() {
        return userAgent;
    }

    void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @return the server's ETag, empty when the server sent none (then a resume may start over)
     */
    public String getEtag() {
        return etag;
    }

    void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * @return the file's full size, 0 while unknown
     */
    public long getTotalSize() {
        return totalSize;
    }

    void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * @return the bytes saved when the status last changed, where a resume goes on from
     */
    public long getResumeOffset() {
        return resumeOffset;
    }

    void setResumeOffset(long resumeOffset) {
        this.resumeOffset = resumeOffset;
    }

    /**
     * @return bytes per second while running
     */
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return whether a worker is transferring the task's bytes right now
     */
    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * @return whether the task finishes without a completion notice
     */
    public boolean isSilent() {
        return silent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
