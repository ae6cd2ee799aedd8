/*
 * Decodes SafeParcel objects from a Parcel. A caller first calls readHeader to get the end
 * position, then reads each field's header int and passes it to readInt, readString,
 * readParcelable or skipField, and finally calls checkEnd with that end. Every field reader first
 * resolves the size from the header, which in the long form also consumes one more int.
 */
package app.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the SafeParcel layout: an object header (id 20293 and the object's size), then fields whose
 * header int holds the field id in the low 16 bits and the size in the high 16 bits, or 0xFFFF there
 * and the size in the next int.
 */
public final class ParcelReader {
    private static final int OBJECT_HEADER = 20293;

    private ParcelReader() {
    }

    private static int readSize(Parcel parcel, int header) {
        // In the short form the size sits in the top 16 bits: 0x00040003 gives size 4 with field
        // id 3. Top bits of 0xFFFF instead mean the size is the next int, which is read here.
        return (header & 0xFFFF0000) != 0xFFFF0000 ? header >>> 16 : parcel.readInt();
    }

    /** Reads the object header and returns the data position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != OBJECT_HEADER) {
            throw new BadParcelableException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end < start catches int overflow from a huge long-form size, and end beyond dataSize
        // means the object claims more bytes than the parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw new BadParcelableException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        if (size != 4) {
            // A size of 4 is the only one accepted, so a field header carrying any other size
            // fails here.
            throw new BadParcelableException("Expected size 4 got " + size);
        }
        return parcel.readInt();
    }

    public static String readString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Seeking from the position taken before readString lands at the field's end, whatever
        // readString itself consumed.
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int position = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static void skipField(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    /** Fails unless reading stopped exactly at the end readHeader returned. */
    public static void checkEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }
}
