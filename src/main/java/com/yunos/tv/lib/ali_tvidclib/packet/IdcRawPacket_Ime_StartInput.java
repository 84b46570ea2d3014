/*
 * Carries the settings an input method needs to start editing a text field (input type, IME
 * options, action id and label, hint and initial text) and applies them to an EditText. The object
 * moves between Android components as a Parcelable, so writeToParcel and the private Parcel
 * constructor must handle the six fields in the same order.
 */
package com.yunos.tv.lib.ali_tvidclib.packet;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.EditText;

import com.yunos.tv.lib.common.utils.str.StringUtil;

public class IdcRawPacket_Ime_StartInput extends BaseIdcRawPacket implements Parcelable {
    private int inputType;
    private int imeOptions;
    private int actionId;
    private String actionLabel;
    private String hint;
    private String text;
    
    public IdcRawPacket_Ime_StartInput() {
        super(10600);
    }
    
    private IdcRawPacket_Ime_StartInput(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        inputType = in.readInt();
        imeOptions = in.readInt();
        actionId = in.readInt();
        actionLabel = in.readString();
        hint = in.readString();
        text = in.readString();
    }
    
    @Override
    public String paramToString() {
        // The text field is left out of this string, so only the field's configuration appears.
        return "inputType=0x" + Integer.toHexString(inputType) 
            + ", options=0x" + Integer.toHexString(imeOptions)
            + ", action id: " + actionId 
            + ", action lable: " + actionLabel
            + ", hint: " + hint;
    }
    
    public void applyToEditText(Context ctx, EditText et) {
        et.setInputType(inputType);
        et.setImeOptions(imeOptions);
        et.setHint(hint);
        // The action label and id are applied only together, and only for a non-empty label;
        // otherwise the EditText keeps whatever action label it already had.
        if (StringUtil.isNotEmpty(actionLabel)) {
            et.setImeActionLabel(actionLabel, actionId);
        }
        
        et.setText(text);
    }
    
    /* Android Parcelable member:
     * 
     */
    public static final Parcelable.Creator<IdcRawPacket_Ime_StartInput> CREATOR 
        = new Parcelable.Creator<IdcRawPacket_Ime_StartInput>() {

        public IdcRawPacket_Ime_StartInput createFromParcel(Parcel in) {
            return new IdcRawPacket_Ime_StartInput(in);
        }

        public IdcRawPacket_Ime_StartInput[] newArray(int size) {
            return new IdcRawPacket_Ime_StartInput[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This order must match readFromParcel exactly; null strings are allowed because writeString
     * and readString round-trip null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(inputType);
        dest.writeInt(imeOptions);
        dest.writeInt(actionId);
        dest.writeString(actionLabel);
        dest.writeString(hint);
        dest.writeString(text);
    }
}
