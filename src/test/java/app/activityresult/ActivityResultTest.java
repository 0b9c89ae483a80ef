/*
 * Robolectric tests of ResultRegistry, RegistryLauncher and the activity-result parcelables. The
 * test contract renders each result as resultCode:extra, so deliveries can be compared as strings.
 * The test registry records each launch's request code instead of starting anything, and it throws
 * when the input is "fail". The lifecycle test drives a LifecycleRegistry by hand through start,
 * stop and destroy.
 */
package app.activityresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import contract.ResultContract;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import registry.ResultRegistry;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultTest {
    private final List<Object> delivered = new ArrayList<>();
    private final List<Integer> launchedCodes = new ArrayList<>();
    /**
     * Worked example: RESULT_OK is -1, so data("a") parses to "-1:a", while RESULT_CANCELED with a
     * null Intent gives "0:null".
     */
    private final ResultContract contract = new ResultContract() {
        @Override
        public Object parseResult(Intent data, int resultCode) {
            return resultCode + ":" + (data == null ? null : data.getStringExtra("v"));
        }
    };
    private final ResultRegistry registry = new ResultRegistry() {
        @Override
        public void onLaunch(int requestCode, ResultContract contract, Object input) {
            if ("fail".equals(input)) {
                throw new IllegalArgumentException("cannot start");
            }
            launchedCodes.add(requestCode);
        }
    };

    private static Intent data(String value) {
        return new Intent().putExtra("v", value);
    }

    /**
     * Minimal LifecycleOwner whose LifecycleRegistry the tests step through events directly.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    @Test
    public void lifecycleRegistrationDeliversWhileStartedAndKeepsWhileStopped() {
        Owner owner = new Owner();
        RegistryLauncher launcher = registry.register("pick", owner, contract, delivered::add);
        // The callback is only installed at ON_START, so the launch and the dispatch have to come
        // after this event.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        launcher.launch("in");
        // dispatchResult returns true because the key owns the request code, and the key is
        // launched and started, so the result goes straight to the callback.
        assertTrue(registry.dispatchResult(launchedCodes.get(0), Activity.RESULT_OK, data("a")));
        assertEquals(List.of("-1:a"), delivered);

        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // ON_STOP drops only the callback: the key keeps its request code
        assertTrue(registry.keyToRequestCode.containsKey("pick"));
        // While stopped, the key is launched but has no callback, so both results are parked, and
        // the parsed one replaces the raw one.
        launcher.launch("in");
        registry.dispatchResult(launchedCodes.get(1), Activity.RESULT_CANCELED, null);
        registry.dispatchResult(launchedCodes.get(1), (Object) "parsed");
        assertEquals(1, delivered.size());
        // Restarting hands over only the surviving parked result, the parsed one.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertEquals(List.of("-1:a", "parsed"), delivered);

        launcher.launch("in");
        registry.dispatchResult(launchedCodes.get(2), Activity.RESULT_CANCELED, null);
        assertEquals("0:null", delivered.get(2));

        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        assertFalse(registry.keyToRequestCode.containsKey("pick"));
        assertEquals(0, owner.lifecycle.getObserverCount());
        // After ON_DESTROY the request code is unknown, so dispatchResult returns false and leaves
        // the result to other handlers.
        assertFalse(registry.dispatchResult(launchedCodes.get(2), Activity.RESULT_OK, null));
    }

    @Test
    public void registrationWithoutLifecycleGetsWaitingAndLaterResults() {
        // Unregistering right after the launch drops the launch mark; the new registration then
        // gets a fresh request code.
        RegistryLauncher first = registry.register("k", contract, delivered::add);
        first.launch("in");
        first.unregister();
        RegistryLauncher launcher = registry.register("k", contract, delivered::add);
        int code = (Integer) registry.keyToRequestCode.get("k");
        // The key is registered but not launched, so this result is parked instead of delivered.
        registry.dispatchResult(code, Activity.RESULT_OK, data("early"));
        assertTrue(delivered.isEmpty());

        // Registering again hands the parked result over at once.
        registry.register("k", contract, delivered::add);
        assertEquals(List.of("-1:early"), delivered);
        launcher.launch("in");
        registry.dispatchResult(code, Activity.RESULT_OK, data("b"));
        assertEquals(List.of("-1:early", "-1:b"), delivered);
    }

    @Test
    public void failedAndUnregisteredLaunches() {
        RegistryLauncher launcher = registry.register("k", contract, delivered::add);
        // onLaunch throws here, and the launch mark must not stay behind.
        assertThrows(IllegalArgumentException.class, () -> launcher.launch("fail"));
        assertFalse(registry.launchedKeys.contains("k"));

        launcher.unregister();
        // After unregister, launch throws IllegalStateException before it reaches onLaunch, so no
        // request code is recorded.
        assertThrows(IllegalStateException.class, () -> launcher.launch("in"));
        assertTrue(launchedCodes.isEmpty());
    }

    @Test
    public void parcelsAndNames() throws Exception {
        // A round trip through a Parcel checks that CREATOR reads the fields in writeToParcel's
        // order.
        ActivityResult result = roundTrip(new ActivityResult(data("x"), Activity.RESULT_OK), ActivityResult.CREATOR);
        assertEquals(Activity.RESULT_OK, result.resultCode);
        assertEquals("x", result.data.getStringExtra("v"));
        // A null data Intent survives the round trip as null.
        assertNull(roundTrip(new ActivityResult(null, 5), ActivityResult.CREATOR).data);
        assertTrue(result.toString().startsWith("ActivityResult{resultCode=RESULT_OK, data=Intent"));
        // toString names the two standard result codes and prints any other code as its number.
        assertEquals("ActivityResult{resultCode=RESULT_CANCELED, data=null}", new ActivityResult(null, 0).toString());
        assertEquals("ActivityResult{resultCode=5, data=null}", new ActivityResult(null, 5).toString());

        // The IntentSender is built reflectively through its IBinder constructor.
        IntentSender sender = IntentSender.class.getDeclaredConstructor(IBinder.class).newInstance(new Binder());
        IntentSenderRequest request = roundTrip(new IntentSenderRequest(sender, data("fill"), 3, 1),
                IntentSenderRequest.CREATOR);
        assertNotNull(request.intentSender);
        assertEquals("fill", request.fillInIntent.getStringExtra("v"));
        assertEquals(3, request.flagsMask);
        assertEquals(1, request.flagsValues);
        assertEquals(2, IntentSenderRequest.CREATOR.newArray(2).length);
        assertTrue(ActivityResult.CREATOR.newArray(1) instanceof ActivityResult[]);
    }

    /**
     * setDataPosition(0) rewinds the parcel so the creator reads from the first written field;
     * recycle hands the parcel back to the pool.
     */
    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }
}
