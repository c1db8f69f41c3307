/*
 * Drives the main activity as a user would, through clicks, menu items and dialogs, after
 * AppHost.launch, then checks what the screen shows, what is saved in the default shared
 * preferences and what reaches the services. Helpers find the toolbar menu, the latest dialog's
 * views and text views by ID; select idles the main looper after the action so posted work has
 * run. Each test starts from its own launch, which also sets app.
 */
package fr.melsanix.app.flaotingstopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: pages, keypad, options menu, settings and the overlay permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set by launch to the application instance of the latest launch.
     */
    StopwatchApplication app;

    StopWatchMainActivity launch(boolean grantOverlay) {
        AppHost.launch(grantOverlay);
        app = StopwatchApplication.instance;
        return app.mainActivity;
    }

    /**
     * The same default preferences the app reads, so tests can seed values before a launch and
     * read what the app saved.
     */
    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static void select(Activity activity, int item) {
        // Runs the menu item's action as a tap would, then idles so dialogs and recreations have
        // happened.
        menu(activity).performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    static View dialogView(int id) {
        // Reads from the dialog opened last, so each call must follow the action that opens the
        // wanted dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensTheMainScreenWithItsThreePages() {
        StopWatchMainActivity main = launch(true);
        assertEquals("Floating Stopwatch", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(List.of("Stopwatch", "Timer", "Clock"), AppHost.texts(main.findViewById(R.id.tabs), new ArrayList<>()));
        assertEquals("0:00", text(main, R.id.sw_text));
        // The options menu holds three items at launch.
        assertEquals(3, menu(main).size());
    }

    @Test
    public void tabsAndTheModeExtraChooseThePage() {
        StopWatchMainActivity main = launch(true);
        ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        assertEquals("--:--:--", text(main, R.id.clock_text));
        // The stopwatch page's views are no longer in the hierarchy once the third page is shown.
        assertNull(main.findViewById(R.id.sw_text));

        // The mode extra 1 opens straight on the timer page, which shows its default of ten
        // minutes.
        Intent timers = new Intent(app, StopWatchMainActivity.class).putExtra("mode", 1);
        StopWatchMainActivity opened = Robolectric.buildActivity(StopWatchMainActivity.class, timers).setup().get();
        assertEquals(1, opened.mViewPager.getCurrentItem());
        assertEquals("00:10:00", text(opened, R.id.timer1_text));
    }

    @Test
    public void keypadEntersEachDigitAndAppliesTheDuration() {
        StopWatchMainActivity main = launch(true);
        main.mViewPager.setCurrentItem(1);
        main.timer1Text.performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.TimerStart1).performClick();
        int[] digits = {R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4, R.id.dot_5, R.id.dot_6};
        // Digits 1 to 6 fill the display from the right, giving 12h34m56s.
        for (int digit : digits) dialogView(digit).performClick();
        assertEquals("12h34m56s", ((TextView) dialogView(R.id.keypad_display)).getText().toString());
        // Each erase drops the last digit and shifts the rest right, so four erases leave 12.
        for (int i = 0; i < 4; i++) dialogView(R.id.erase_one).performClick();
        assertEquals("00h00m12s", ((TextView) dialogView(R.id.keypad_display)).getText().toString());
        // Entry shifts left again: 000012 becomes 127890 after 7, 8, 9, 0.
        for (int digit : new int[]{R.id.dot_7, R.id.dot_8, R.id.dot_9, R.id.dot_0}) dialogView(digit).performClick();
        assertEquals("12h78m90s", ((TextView) dialogView(R.id.keypad_display)).getText().toString());
        dialogView(R.id.close).performClick();
        // 12 h, 78 m and 90 s is 43200 plus 4680 plus 90, 47970 seconds, shown normalised as
        // 13:19:30 and given to the service as 47970000 ms.
        assertEquals(47970, preferences().getInt("TIMER1TIME", -1));
        assertEquals("13:19:30", main.timer1Text.getText().toString());
        assertEquals(47970000, app.timerService.startDuration);

        main.findViewById(R.id.TimerStart2).performClick();
        // Closing with no digits entered saves 0 for the second timer.
        dialogView(R.id.close).performClick();
        assertEquals(0, preferences().getInt("TIMER2TIME", -1));
        assertEquals("00:00:00", main.timer2Text.getText().toString());
    }

    @Test
    public void upgradeDialogRecordsProTmpOpensTheStoreOrCloses() {
        StopWatchMainActivity main = launch(true);
        select(main, R.id.action_upgrade);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first button records PROTMP, hides the upgrade item and closes the dialog.
        dialogView(R.id.ps_upgrade_button).performClick();
        assertTrue(preferences().getBoolean("PROTMP", false));
        assertFalse(menu(main).findItem(R.id.action_upgrade).isVisible());
        assertFalse(dialog.isShowing());

        select(main, R.id.action_upgrade);
        dialogView(R.id.ps_upgrade_button_ytb).performClick();
        // The store button starts a VIEW intent for the pro package and closes the dialog.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=fr.melsanix.app.flaotingstopwatchpro"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        select(main, R.id.action_upgrade);
        dialogView(R.id.ps_dismiss_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nightSwitchesTheScreenAndIsAppliedAtTheNextStart() {
        StopWatchMainActivity main = launch(true);
        // The app starts in night mode before the setting is changed.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        select(main, R.id.action_night);
        assertFalse(preferences().getBoolean("NIGHT", true));
        // Switching night recreates the activity, so the new instance is taken from app.
        main = app.mainActivity;
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // Set to a value no launch would leave, to show that the next launch writes 1 after night
        // was turned off, and turning night on makes it 2.
        e.o_2.d_3 = -100;
        main = launch(true);
        assertEquals(1, e.o_2.d_3);
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        select(main, R.id.action_night);
        assertTrue(preferences().getBoolean("NIGHT", false));
        assertEquals(2, e.o_2.d_3);
    }

    @Test
    public void preferencesShowSavedValuesSaveChangesAndReachTheServices() {
        StopWatchMainActivity main = launch(true);
        // Shows the stopwatch overlay first, so changes in the dialog can be seen reaching its
        // service live.
        main.stopwatchText.performClick();
        ShadowLooper.idleMainLooper();
        StopWatchService stopwatch = app.stopWatchService;
        // Seeded before the dialog opens so the dialog must show these saved values.
        preferences().edit().putInt("SIZE", 120).putInt("ALPHA", 200).putBoolean("VIBRATE", false).putBoolean("TIMERSOUND", true).apply();

        select(main, R.id.action_preferences);
        SeekBar size = (SeekBar) dialogView(R.id.sizeSeekBar);
        SeekBar alpha = (SeekBar) dialogView(R.id.alphaSeekBar);
        assertEquals(120, size.getProgress());
        assertEquals(200, alpha.getProgress());
        assertFalse(((CompoundButton) dialogView(R.id.vibrate_button)).isChecked());
        assertTrue(((CompoundButton) dialogView(R.id.timersound_button)).isChecked());

        size.setProgress(10);
        alpha.setProgress(5);
        // Progress 10 is saved as SIZE 50 and alpha progress 5 as 20; the service gets the size in
        // pixels, 50 times the display density, and the alpha as saved.
        assertEquals(50, preferences().getInt("SIZE", -1));
        assertEquals((int) (50 * app.getResources().getDisplayMetrics().density), stopwatch.clockFace.size);
        assertEquals(20, preferences().getInt("ALPHA", -1));
        assertEquals(20, stopwatch.clockFace.alpha);

        ((CompoundButton) dialogView(R.id.vibrate_button)).setChecked(true);
        ((CompoundButton) dialogView(R.id.timersound_button)).setChecked(false);
        ((CompoundButton) dialogView(R.id.timer_notif_button)).setChecked(true);
        ((CompoundButton) dialogView(R.id.autoleave_button)).setChecked(true);
        // Each switch saves its key at once and updates the service, the application or the
        // activity without waiting for save.
        assertTrue(preferences().getBoolean("VIBRATE", false));
        assertTrue(stopwatch.vibrationEnabled);
        assertFalse(preferences().getBoolean("TIMERSOUND", true));
        assertTrue(preferences().getBoolean("NOTIF", false));
        assertTrue(app.notifEnabled);
        assertTrue(preferences().getBoolean("AUTOLEAVE", false));
        assertTrue(main.autoLeave);

        dialogView(R.id.ps_save_button).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overlayPermissionIsAskedOnceUntilTheUserComesBack() throws Exception {
        StopWatchMainActivity main = launch(false);
        // Refused overlay permission makes launch open the system settings screen for it.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", asked.getAction());
        // Drains any other started activities so the next assertions see only new starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        main.stopwatchText.performClick();
        // While the request is out, a click neither asks again nor starts the stopwatch service.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(app.stopWatchService);

        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        // Only after the result comes back and 300 ms of real time pass does a click ask again.
        Thread.sleep(300);
        main.stopwatchText.performClick();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void proAndTrialFollowTheirFlags() {
        // Whole days since the epoch, the unit PRODAYS is compared in.
        long today = System.currentTimeMillis() / (24 * 3600 * 1000);
        preferences().edit().putLong("PRODAYS", today - 5).apply();
        StopWatchMainActivity main = launch(true);
        // A trial begun 5 days ago still counts as pro with 2 days left, hiding the ad but keeping
        // the upgrade item.
        assertTrue(StopWatchMainActivity.isPro);
        assertEquals(2, app.proDaysRemaining);
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        assertTrue(menu(main).findItem(R.id.action_upgrade).isVisible());

        preferences().edit().putLong("PRODAYS", today - 9).apply();
        // At 9 days the trial is over: PRODAYS is reset to 0 and the ad shows again.
        main = launch(true);
        assertFalse(StopWatchMainActivity.isPro);
        assertEquals(0, preferences().getLong("PRODAYS", -1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());

        preferences().edit().putBoolean("PRO", true).apply();
        // The PRO flag hides both the upgrade item and the ad.
        main = launch(true);
        assertFalse(menu(main).findItem(R.id.action_upgrade).isVisible());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
    }
}
