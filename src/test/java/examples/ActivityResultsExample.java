/*
 * Runs a ResultRegistry against a LifecycleRegistry and prints what reaches the callback. register
 * binds a launcher to the key "pick", the lifecycle and a contract. launch reaches onLaunch, which
 * starts the Intent on the Robolectric activity. answer then feeds Android's reply into
 * dispatchResult. The sequence launches once while started and once after ON_STOP, then restarts,
 * destroys and tries a last launch.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.activityresult.ActivityResult;
import app.activityresult.RegistryLauncher;

import contract.ResultContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import registry.ResultRegistry;

/** An activity's result registry through a lifecycle: bash build.sh -Dtest=ActivityResultsExample */
@RunWith(RobolectricTestRunner.class)
public class ActivityResultsExample {
    final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * createUnsafe skips LifecycleRegistry's main-thread checks. The owner returns the field
     * itself, which is assigned by the time getLifecycle can be called.
     */
    final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(new LifecycleOwner() {
        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    });

    /** Answers the started activity as Android would, through the activity's onActivityResult. */
    void answer(ResultRegistry registry, String value) {
        // Takes the intent the last launch started; it is null if the launch started nothing, and
        // the next line would then throw NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("started " + started.intent.getAction() + ", answered with " + value);
        // Every reply is RESULT_OK with the chosen value in a "picked" extra.
        registry.dispatchResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtra("picked", value));
    }

    @Test
    public void run() {
        ResultRegistry registry = new ResultRegistry() {
            @Override
            public void onLaunch(int requestCode, ResultContract contract, Object input) {
                // input is cast to Intent, so every launch must pass an Intent; the contract is
                // not used here.
                activity.startActivityForResult((Intent) input, requestCode);
            }
        };
        ResultContract contract = new ResultContract() {
            @Override
            public Object parseResult(Intent data, int resultCode) {
                // Wraps the returned data and result code unchanged, so the callback's printout
                // shows both.
                return new ActivityResult(data, resultCode);
            }
        };
        RegistryLauncher launcher = registry.register("pick", () -> lifecycle, contract,
                result -> System.out.println("delivered: " + result));
        // The registry sees the started state before the first launch, so the first reply arrives
        // while started.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        launcher.launch(new Intent(Intent.ACTION_PICK));
        answer(registry, "first");
        // The second launch and reply happen while stopped; the printout shows whether the
        // callback runs then or only after the restart below.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        launcher.launch(new Intent(Intent.ACTION_PICK));
        answer(registry, "second, while stopped");
        System.out.println("starting again");
        // The restart comes before destroy, so any delivery the registry makes on starting shows
        // up before the destroy.
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // A launch after ON_DESTROY is expected to throw IllegalStateException; the message is
        // printed instead of failing the run.
        try {
            launcher.launch(new Intent(Intent.ACTION_PICK));
        } catch (IllegalStateException e) {
            System.out.println("after destroy: " + e.getMessage());
        }
    }
}
