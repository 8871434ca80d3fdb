/*
 * A Parcelable holder for a level number and a book path, whose getter turns relative paths into
 * absolute image links. Parcel order is level then bookPath in both the constructor and
 * writeToParcel, and the two must stay in step.
 */
package com.bralavio.teacher.Mode.Data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PeiyouData implements Parcelable {
    protected PeiyouData(Parcel in) {
        level = in.readInt();
        bookPath = in.readString();
    }

    public static final Creator<PeiyouData> CREATOR = new Creator<PeiyouData>() {
        @Override
        public PeiyouData createFromParcel(Parcel in) {
            return new PeiyouData(in);
        }

        @Override
        public PeiyouData[] newArray(int size) {
            return new PeiyouData[size];
        }
    };
    public static int LEVEL_1 = 1;
    public static int LEVEL_2 = 2;
    public static int LEVEL_3 = 3;

    private int level;
    private String bookPath;

    public int getLevel() {
        return level;
    }

    /**
     * Rewrites the field itself, so the check on the host name is what keeps a second call from
     * prefixing twice; a null or empty path is returned unchanged. Because of the rewrite,
     * writeToParcel sends the prefixed form once the getter has run.
     */
    public String getBookPath() {
        // Relative paths get the image host prepended
        if (!TextUtils.isEmpty(bookPath) && !bookPath.contains("edu-platform.example"))
            bookPath = "https://img.edu-platform.example" + bookPath;
        return bookPath;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeString(bookPath);
    }
}
