/*
 * Immutable Parcelable pair of an integer result code and an optional Intent. toString prints the
 * two standard Activity codes by name and any other code as a plain number. writeToParcel writes
 * the code, then a presence flag, then the Intent only when it exists, so the matching reader has
 * to consume the fields in exactly that order.
 */
package app.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;

public final class ActivityResult implements Parcelable {
    public final Intent data;
    public final int resultCode;
    public static final Parcelable.Creator<ActivityResult> CREATOR = new ParcelCreator(6);

    public ActivityResult(Intent data, int resultCode) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String codeName;
        StringBuilder sb = new StringBuilder();
        sb.append("ActivityResult{resultCode=");
        int code = this.resultCode;
        if (code == Activity.RESULT_OK) {
            codeName = "RESULT_OK";
        } else if (code != Activity.RESULT_CANCELED) {
            codeName = String.valueOf(code);
        } else {
            codeName = "RESULT_CANCELED";
        }
        sb.append(codeName);
        sb.append(", data=");
        sb.append(this.data);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.resultCode);
        Intent intent = this.data;
        // The 0/1 flag lets a null Intent round-trip: 0 means no Intent bytes follow the flag.
        parcel.writeInt(intent == null ? 0 : 1);
        if (intent != null) {
            intent.writeToParcel(parcel, flags);
        }
    }
}
