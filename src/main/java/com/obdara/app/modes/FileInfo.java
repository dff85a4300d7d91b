/*
 * Carries one file's name, path, size and time across Intents as a Parcelable, and none of them
 * can change after construction. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.obdara.app.modes;

import android.os.Parcel;
import android.os.Parcelable;

/** A document file listed by FolderDataFragment and handed back as "file_data". */
public class FileInfo implements Parcelable {
    private final String fileName;
    private final String filePath;
    private final long fileSize;
    private final String time;

    public FileInfo(String fileName, String filePath, long fileSize, String time) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.time = time;
    }

    protected FileInfo(Parcel in) {
        // Reads in the order writeToParcel writes: name, path, size, time. Changing one order
        // without the other mixes up the fields.
        this(in.readString(), in.readString(), in.readLong(), in.readString());
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(time);
    }

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            // Gives Parcel an array of the given size, filled with nulls, for reading arrays.
            return new FileInfo[size];
        }
    };
}
