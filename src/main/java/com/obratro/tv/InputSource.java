/*
 * Describes one TV input as an id, a main type from the INPUT_TYPE constants, an optional subtype
 * and a display name, and carries it across processes as a Parcelable. Equality and hashing look
 * only at the id, while ordering looks at type, subtype and name, so sorting and set membership
 * depend on different fields. Writing to and reading from a Parcel follow one fixed field order
 * that both sides must keep.
 */
package com.obratro.tv;

import android.os.Parcel;
import android.os.Parcelable;

public class InputSource implements Parcelable, Comparable<InputSource> {
    public static final int INPUT_TYPE_ATV = 0;
    public static final int INPUT_TYPE_DTV = 1;
    public static final int INPUT_TYPE_AV  = 2;
    public static final int INPUT_TYPE_YPBPR = 3;
    public static final int INPUT_TYPE_VGA = 4;
    public static final int INPUT_TYPE_HDMI = 5;
    public static final int INPUT_TYPE_SCART = 6;
    public static final int INPUT_TYPE_DVI = 7;
    public static final int INPUT_TYPE_MEDIA = 8;

    public static final int DTV_TYPE_ALL = 0;
    public static final int DTV_TYPE_DVBT = 1;
    public static final int DTV_TYPE_DVBC = 2;
    public static final int DTV_TYPE_DTMB = 3;
    public static final int DTV_TYPE_ATSC = 4;
    public static final int DTV_TYPE_DVBS = 5;
    public static final int DTV_TYPE_ISDB = 6;

    /**
     * Sentinel with id and main type -1; its subtype keeps the field default of -1 because the
     * three-argument constructor does not set it.
     */
    public static final InputSource INPUT_SOURCE_NONE = new InputSource(-1, -1, "");

    private int inputId;
    private int inputType;
    /**
     * Starts at -1 so inputs built with the three-argument constructor report -1 as their subtype.
     */
    private int secondaryType = -1;
    private String inputName;

    public InputSource(int inputId, int mainType, int subType, String name) {
        this.inputId = inputId;
        inputType = mainType;
        secondaryType = subType;
        inputName = name;
    }

    public InputSource(int inputId, int mainType, String name) {
        this.inputId = inputId;
        inputType = mainType;
        inputName = name;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, type, subtype, name;
     * reordering either side shifts every value read after the change.
     */
    public InputSource(Parcel source) {
        inputId = source.readInt();
        inputType = source.readInt();
        secondaryType = source.readInt();
        inputName = source.readString();
    }

    public int getInputId() {
        return inputId;
    }

    public int getInputType() {
        return inputType;
    }

    public int getSecondaryType() {
        return secondaryType;
    }

    public String getInputName() {
        return inputName;
    }

    /**
     * Parcelable needs this static field to rebuild instances on the receiving side; it delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<InputSource> CREATOR = new Creator<InputSource>() {
        @Override
        public InputSource createFromParcel(Parcel source) {
            return new InputSource(source);
        }

        @Override
        public InputSource[] newArray(int size) {
            return new InputSource[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof InputSource)) {
            return false;
        }

        // Only inputId is compared, as in hashCode.
        return inputId == ((InputSource) obj).inputId;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(inputId);
    }

    /**
     * 输入源比较规则(由小到大)：
     * 先按输入源类型数值比较，再按次类型数值比较，最后以输入源名称字符比较，
     * 名称为空的排在后面
     */
    @Override
    public int compareTo(InputSource o) {
        if (o == null) {
            return 1;
        }

        if (inputType != o.inputType) {
            // The subtraction gives the sign of the difference; for HDMI (5) against AV (2) it
            // returns 3, so AV sorts first.
            return inputType - o.inputType;
        }

        if (secondaryType != o.secondaryType) {
            return secondaryType - o.secondaryType;
        }

        if (inputName == null && o.inputName == null) {
            return 0;
        } else if (inputName == null && o.inputName != null) {
            return 1;
        } else if(inputName != null && o.inputName == null) {
            return -1;
        }

        // Both names are non-null here; String.compareTo orders by UTF-16 code units, so the
        // comparison is case-sensitive.
        return inputName.compareTo(o.inputName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(inputId);
        dest.writeInt(inputType);
        dest.writeInt(secondaryType);
        dest.writeString(inputName);
    }

    /**
     * Shows only the name and main type; the id and subtype are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InputSource: { ");
        builder.append("inputName: ").append(inputName).append(", ");
        builder.append("inputType: ").append(inputType).append(" }");
        return builder.toString();
    }
}
