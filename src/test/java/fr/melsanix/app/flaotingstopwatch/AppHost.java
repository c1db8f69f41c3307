package fr.melsanix.app.flaotingstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/**
 * The host's part under Robolectric: the user's answer to the overlay permission, the system's
 * creation and binding of the four overlay services, and the launch through SplashActivity.
 */
final class AppHost {

    /**
     * Returns the set-up main activity with the services already created and connected; each test
     * calls this instead of starting the app itself.
     */
    static ActivityController<StopWatchMainActivity> launch(boolean grantOverlay) {
        // What a new process starts without.
        services.ServiceHolder.application = null;
        StopWatchMainActivity.isPro = false;
        // Clears static state that an earlier launch in the same test JVM would otherwise carry
        // over.
        e.o_2.live.clear();
        // Sets the answer Settings.canDrawOverlays gives, as if the user had allowed or refused
        // the overlay.
        ShadowSettings.setCanDrawOverlays(grantOverlay);
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // As the system does, a service is created once the activity that binds it has run its
        // onCreate, and before the connection is reported.
        Handler main = new Handler(Looper.getMainLooper());
        for (Class<? extends Service> type : List.of(StopWatchService.class, TimerService.class, TimerService2.class, ClockService.class)) {
            ServiceController<? extends Service> service = Robolectric.buildService(type);
            // The binder is taken before create runs, and bindService for this intent will be
            // connected to it.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.get().onBind(null));
            // Posted rather than called, so create runs only when the main looper is idled, after
            // the activity set-up below.
            main.post(service::create);
        }
        ActivityController<StopWatchMainActivity> activity = Robolectric.buildActivity(
                StopWatchMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Runs the posted service creates and the connection callbacks so the returned activity
        // sees bound services.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Walks the tree depth first and collects text in view order; the tab strip yields Stopwatch,
     * Timer, Clock. Returns the given list so calls can chain.
     */
    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
