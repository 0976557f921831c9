package si.bravino;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Plays Android's part for the app under Robolectric: starts the activities and services the app
 * asks for, keeps the activity stack and its lifecycle, hands results back to the caller, and lets
 * the main looper and RxJava's timers run on one simulated clock. Intents for other apps are kept
 * in {@link #external}.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final TestScheduler clock = new TestScheduler();
    public final List<Started> stack = new ArrayList<>();
    public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    public final List<IntentForResult> external = new ArrayList<>();
    private int startId = 0;

    /** One activity on the stack, with the activity that started it and the request code. */
    public static class Started {
        public ActivityController<? extends Activity> controller;
        public IntentForResult start;
        public Activity caller;
    }

    /** A phone with Bluetooth on and the location permission granted. */
    public Host() {
        this(true, true);
    }

    public Host(boolean bluetoothOn, boolean locationGranted) {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Frames come only as time passes, so an endless animation can't run the clock on.
        ShadowChoreographer.setPaused(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /** The stand-in device of the running app. */
    public d.c.a.q0.o device() {
        return ((d.c.a.f0) BravinoApp.getAppComponent(app)).device;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> type) {
        return type.isInstance(top()) ? (T) top() : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : (T) controller.get();
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        start(new IntentForResult(intent.setClass(app, type), -1), null);
        T activity = type.cast(top());
        pump();
        return activity;
    }

    /** Lets simulated time pass in 100 ms steps. */
    public void run(long millis) {
        runUntil(() -> false, millis);
    }

    /** Lets time pass until the condition holds or the limit is reached; returns the condition. */
    public boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t < maxMillis && !condition.getAsBoolean(); t += 100) {
            step();
        }
        return condition.getAsBoolean();
    }

    public void step() {
        try {
            // Leaves EventBus's background thread a moment to hand its work to the main looper.
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
        pump();
    }

    /** Acts on what the app asked for: started and finished activities, started and stopped services. */
    public void pump() {
        frame();
        boolean changed = true;
        while (changed) {
            changed = false;
            IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                if (next.intent.getComponent() == null) {
                    external.add(next);
                } else {
                    start(next, top());
                }
                changed = true;
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                startService(intent);
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = services.remove(classOf(intent));
                if (controller != null) {
                    controller.destroy();
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                }
            }
            frame();
        }
    }

    /** Lets one screen frame pass: views are laid out and drawn, and the work they held back runs. */
    public void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Taps a view as a user does, then lets a moment pass. */
    public void tap(View view) {
        view.performClick();
        run(100);
    }

    /** Presses back on the top activity. */
    public void back() {
        top().onBackPressed();
        pump();
    }

    /** Ends the app: every activity and service is destroyed and the bus is emptied. */
    public void close() {
        while (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.get().finish();
            finish(stack.size() - 1);
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().removeAllStickyEvents();
        RxJavaPlugins.reset();
    }

    private Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start(IntentForResult start, Activity caller) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Started started = new Started();
        started.start = start;
        started.caller = caller;
        stack.add(started);
        started.controller = Robolectric.buildActivity(classOf(start.intent).asSubclass(Activity.class), start.intent).setup();
    }

    private void finish(int index) {
        Started finished = stack.remove(index);
        boolean wasTop = index == stack.size();
        if (wasTop) {
            finished.controller.pause();
        }
        Activity caller = finished.caller;
        Started next = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (next != null) {
            next.controller.restart();
        }
        if (caller != null && finished.start.requestCode >= 0 && !caller.isDestroyed()) {
            shadowOf(caller).receiveResult(finished.start.intent, shadowOf(finished.controller.get()).getResultCode(),
                    shadowOf(finished.controller.get()).getResultIntent());
        }
        if (next != null) {
            next.controller.resume();
        }
        if (wasTop) {
            finished.controller.stop();
        }
        finished.controller.destroy();
    }

    private void startService(Intent intent) {
        Class<?> type = classOf(intent);
        ServiceController<? extends Service> controller = services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
            services.put(type, controller);
        }
        controller.startCommand(0, ++startId);
    }
}
