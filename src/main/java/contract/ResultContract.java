/*
 * Subclasses map an activity's result code and data Intent to a value; getParcelable reads one
 * Parcelable from a Bundle by key.
 */
package contract;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * What a launch produces: parseResult turns an activity's raw result into the output type.
 */
public abstract class ResultContract {
    public abstract Object parseResult(Intent data, int resultCode);

    public static Parcelable getParcelable(Bundle bundle, String key) {
        return bundle.getParcelable(key);
    }
}
