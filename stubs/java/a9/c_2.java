// Stand-in for XUpdate's UpdateEntity (com.xuexiang.xupdate.entity.UpdateEntity, renamed a9.c_2):
// the result of a version check.
package a9;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable {
    /** A newer version exists. */
    public boolean g;
    /** The update is forced (no close button). */
    public boolean h;
    /** The user may ignore this version. */
    public boolean i;
    /** Version name of the new version. */
    public String k;
    /** What is new (shown in the prompt). */
    public String l;
    /** Where to download it. */
    public a_2 m = new a_2();

    public c_2() {
    }

    /** Sets whether the update is forced; a forced update cannot be ignored. */
    public c_2 j(boolean force) {
        h = force;
        if (force) {
            i = false;
        }
        return this;
    }

    /** Sets whether the version may be ignored; never for a forced update. */
    public c_2 k(boolean ignorable) {
        i = ignorable && !h;
        return this;
    }

    protected c_2(Parcel in) {
        g = in.readByte() != 0;
        h = in.readByte() != 0;
        i = in.readByte() != 0;
        k = in.readString();
        l = in.readString();
        m = in.readParcelable(a_2.class.getClassLoader());
        if (m == null) {
            m = new a_2();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (g ? 1 : 0));
        dest.writeByte((byte) (h ? 1 : 0));
        dest.writeByte((byte) (i ? 1 : 0));
        dest.writeString(k);
        dest.writeString(l);
        dest.writeParcelable(m, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<c_2> CREATOR = new Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in);
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
