package fr.melsanix.app.flaotingstopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part under Robolectric: the user's overlay grant, the system's creation and binding
 * of the four overlay services, and the launch through SplashActivity.
 */
final class AppHost {

    static final List<Service> services = new ArrayList<>();

    static void grantAndCreateServices() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        for (Class<? extends Service> type : List.of(StopWatchService.class, TimerService.class, TimerService2.class, ClockService.class)) {
            Service service = Robolectric.buildService(type).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(null));
            services.add(service);
        }
    }

    /** Launches SplashActivity and follows the intent it starts. */
    static ActivityController<StopWatchMainActivity> launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<StopWatchMainActivity> main = Robolectric.buildActivity(StopWatchMainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }
}
