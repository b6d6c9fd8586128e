// Stand-in for XUpdate's PromptEntity (com.xuexiang.xupdate.entity.PromptEntity, renamed a9.b_2):
// how the update prompt screen looks and behaves.
package a9;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {
    /** Theme colour, -1 = the default theme colour. */
    public int g = -1;
    /** Top image resource, -1 = the default image. */
    public int h = -1;
    /** Tag of a top image registered with z8.c_2, or null. */
    public String i;
    /** Button text colour, 0 (transparent) = chosen from the theme colour. */
    public int j = 0;
    /** Whether the "update in background" button is offered while downloading. */
    public boolean k = false;
    /** Width as a fraction of the screen (only 0 < l < 1 applies). */
    public float l = -1f;
    /** Height as a fraction of the screen (only 0 < m < 1 applies). */
    public float m = -1f;
    /** On a download error keep the prompt open with its buttons instead of closing it. */
    public boolean n = false;

    public b_2() {
    }

    protected b_2(Parcel in) {
        g = in.readInt();
        h = in.readInt();
        i = in.readString();
        j = in.readInt();
        k = in.readByte() != 0;
        l = in.readFloat();
        m = in.readFloat();
        n = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(g);
        dest.writeInt(h);
        dest.writeString(i);
        dest.writeInt(j);
        dest.writeByte((byte) (k ? 1 : 0));
        dest.writeFloat(l);
        dest.writeFloat(m);
        dest.writeByte((byte) (n ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
