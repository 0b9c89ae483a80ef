/*
 * Rebuilds an ActivityResult or an IntentSenderRequest from a Parcel, choosing by the kind fixed
 * at construction; each read must match the order in which writeToParcel wrote the fields.
 */
package parcel;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import app.activityresult.ActivityResult;
import app.activityresult.IntentSenderRequest;

/**
 * Reads back what writeToParcel wrote: kind 6 is ActivityResult, kind 7 is IntentSenderRequest.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (kind) {
            case 6: {
                int resultCode = parcel.readInt();
                // A presence flag of 0 means no Intent follows, so a null data Intent round-trips
                // as null.
                Intent data = parcel.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(parcel);
                return new ActivityResult(data, resultCode);
            }
            // Every kind other than 6 lands here, not only 7.
            default: {
                IntentSender intentSender = parcel.readParcelable(IntentSender.class.getClassLoader());
                Intent fillInIntent = parcel.readParcelable(Intent.class.getClassLoader());
                // Java evaluates arguments left to right, so the first readInt fills flagsMask and
                // the second fills flagsValues, which the round-trip test checks as 3 then 1.
                return new IntentSenderRequest(intentSender, fillInIntent, parcel.readInt(), parcel.readInt());
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 6:
                return new ActivityResult[size];
            default:
                return new IntentSenderRequest[size];
        }
    }
}
