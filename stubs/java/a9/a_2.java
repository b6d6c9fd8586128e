// Stand-in for XUpdate's DownloadEntity (com.xuexiang.xupdate.entity.DownloadEntity, renamed a9.a_2):
// where the new APK is and how large it is.
package a9;

import android.os.Parcel;
import android.os.Parcelable;

public class a_2 implements Parcelable {
    /** Download URL of the APK. */
    public String g;
    /** Size in bytes (0 when the server does not say). */
    public long j;

    public a_2() {
    }

    protected a_2(Parcel in) {
        g = in.readString();
        j = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(g);
        dest.writeLong(j);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<a_2> CREATOR = new Creator<a_2>() {
        @Override
        public a_2 createFromParcel(Parcel in) {
            return new a_2(in);
        }

        @Override
        public a_2[] newArray(int size) {
            return new a_2[size];
        }
    };
}
