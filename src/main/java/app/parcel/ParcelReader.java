/*
 * Reads and writes primitive values, byte arrays, strings, char sequences and parcelables on an
 * Android Parcel inside a window from startPosition to endPosition. Values are grouped into keyed
 * entries, each starting with an int length and an int key. beginEntry reserves that header and
 * patchLength later fills in the length once the entry's data is written. findKey walks the
 * headers forward, and fork builds a nested reader over the current entry that shares the same
 * method and class maps and indents its prefix by two spaces.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class ParcelReader extends ParcelReaderBase {
    public final int endPosition;
    /**
     * Key of the entry currently being written, or -1 while none is open, which makes patchLength
     * a no-op.
     */
    public int markKey = -1;
    public final Parcel parcel;
    public int position;
    /**
     * Maps each key to the parcel offset of its header, so patchLength can seek back to the length
     * slot.
     */
    public final SparseIntArray positions = new SparseIntArray();
    public final String prefix;
    public final int startPosition;
    public int currentKey = -1;

    public ParcelReader(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new n.a_2<String, Method>(),
                new n.a_2<String, Method>(), new n.a_2<String, Class>());
    }

    public ParcelReader(Parcel parcel, int startPosition, int endPosition, String prefix, n.a_2<String, Method> writeMethods, n.a_2<String, Method> readMethods, n.a_2<String, Class> creators) {
        super(writeMethods, readMethods, creators);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.prefix = prefix;
    }

    @Override
    public void beginEntry(int i2) {
        // Closes any previous entry first, so every header gets its length before the next one
        // begins.
        patchLength();
        this.markKey = i2;
        this.positions.put(i2, this.parcel.dataPosition());
        // Placeholder length, overwritten by patchLength once the entry's size is known.
        writeInt(0);
        writeInt(i2);
    }

    // Walks the entries (length, key) until the key is found or a larger key is reached.
    @Override
    public boolean findKey(int i2) {
        while (this.position < this.endPosition) {
            if (this.currentKey == i2) {
                return true;
            }
            // Keys are compared as decimal strings, so 10 sorts before 9; with currentKey 5 and a
            // search for 12, "5" is greater than "12" and the scan stops.
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(i2)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            int readInt = this.parcel.readInt();
            this.currentKey = this.parcel.readInt();
            // The stored length counts from the header start, so adding it lands position on the
            // next header.
            this.position += readInt;
        }
        return this.currentKey == i2;
    }

    @Override
    public ParcelReaderBase fork() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int i2 = this.position;
        // If nothing has been read yet, the child spans to the parent's end; otherwise it ends
        // where the found entry ends.
        if (i2 == this.startPosition) {
            i2 = this.endPosition;
        }
        ParcelReader parcelReader = new ParcelReader(parcel, dataPosition, i2, android.support.v4.media.b_2.c(new StringBuilder(), this.prefix, "  "), this.writeMethods, this.readMethods, this.creators);
        return parcelReader;
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readBytes() {
        int readInt = this.parcel.readInt();
        // A length of -1 is how writeBytes marks a null array.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.parcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        return (T) this.parcel.readParcelable(ParcelReader.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void writeBoolean(boolean z) {
        this.parcel.writeInt(z ? 1 : 0);
    }

    @Override
    public void writeBytes(byte[] bArr) {
        if (bArr != null) {
            this.parcel.writeInt(bArr.length);
            this.parcel.writeByteArray(bArr);
            return;
        }
        this.parcel.writeInt(-1);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.parcel, 0);
    }

    @Override
    public void writeInt(int i2) {
        this.parcel.writeInt(i2);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        this.parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeString(String str) {
        this.parcel.writeString(str);
    }

    // Writes the length of the entry started by beginEntry into its header.
    @Override
    public final void patchLength() {
        int i2 = this.markKey;
        if (i2 >= 0) {
            int i3 = this.positions.get(i2);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(i3);
            // The length includes the 8-byte header: a header at offset 100 with data ending at
            // 120 stores 20.
            this.parcel.writeInt(dataPosition - i3);
            this.parcel.setDataPosition(dataPosition);
        }
    }
}
