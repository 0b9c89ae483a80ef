/*
 * Parcelable request naming an IntentSender to start, with an optional fill-in Intent and a flags
 * mask and flags values. writeToParcel writes the sender, the fill-in Intent, the mask and the
 * values in that fixed order. The matching reader has to read them back in the same order, because
 * nothing in the parcel marks the fields.
 */
package app.activityresult;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;

public final class IntentSenderRequest implements Parcelable {
    public final Intent fillInIntent;
    public final int flagsMask;
    public final int flagsValues;
    public final IntentSender intentSender;
    public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new ParcelCreator(7);

    public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.intentSender, flags);
        parcel.writeParcelable(this.fillInIntent, flags);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }
}
