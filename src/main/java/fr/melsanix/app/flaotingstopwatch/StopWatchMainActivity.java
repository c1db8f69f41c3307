/*
 * Runs the main screen of a floating stopwatch, two countdown timers and a clock, shown as pager
 * tabs. onCreate reads shared preferences through the application object: the pro trial, the
 * overlay size, service flags and night mode. It then builds the toolbar and pager, and relinks or
 * restarts any services that were running. Fragments inflate each tab and write their text views,
 * icons and timer values back into public fields of this activity. The send*Command methods store
 * the command, start the matching service on the application if needed, and ask it to show itself.
 * Text is refreshed through the update* methods using values the application keeps.
 */
package fr.melsanix.app.flaotingstopwatch;

import H.h_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.transition.Explode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.r_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import e.A_2;
import e.H_2;
import e.M_2;
import e.i_2;
import e.o_2;

import java.util.Calendar;

import app.overlay.AdInitializer;
import app.overlay.ClockFaceRenderer;
import app.overlay.DismissClickListener;
import app.overlay.FloatingClockService;
import app.overlay.SettingsCheckListener;
import app.overlay.SizeAlphaSeekListener;
import app.overlay.StopwatchClickListener;
import app.overlay.UpgradeDialogListener;

import w0.j_2;

/**
 * Gets touch events for the five stopwatch buttons that setSW registers. Its public fields are
 * written directly by SectionFragment and the listener classes, not only by its own methods.
 */
public class StopWatchMainActivity extends i_2 implements View.OnTouchListener {

    /**
     * Set first in onCreate; every method that reads preferences or services goes through it, so
     * none of them may run before onCreate.
     */
    public StopwatchApplication app;

    /**
     * Overlay size in the units the size seek bar uses; it is reloaded from the application
     * whenever the settings dialog opens.
     */
    public int size;

    public boolean vibrate = false;
    public boolean timerSound = false;
    public boolean autoLeave = false;
    public boolean notifEnabled = false;

    public TimerService timer1Service;
    public TextView timer1Text;
    public int timer1Time;
    /**
     * The last command sent to the first timer; -1 means none has been sent yet. The same holds
     * for the other *Command fields.
     */
    public int timer1Command=-1;
    public boolean timer1WasShown=false;

    public TimerService2 timer2Service;
    public TextView timer2Text;
    public int timer2Time;
    public int timer2Command=-1;
    public boolean timer2WasShown=false;

    /**
     * Splits whole seconds into hours, minutes and seconds, each zero-padded to two digits; hours
     * are not wrapped. Example: 3725 gives 1 h, 2 min, 5 s, so "01:02:05", and 360000 gives
     * "100:00:00". The timer text methods negate negative values before calling it.
     */
    public static String formatTime(long elapsedTime) {
        long hour = elapsedTime /3600;
        long min = elapsedTime /60 %60;
        long sec = elapsedTime %60;
        String sTime = String.format("%02d:%02d:%02d",hour,min,sec);
        return sTime;
    }

    public Bitmap[] icons;

    /**
     * Renders the five clock-face styles once into a fresh array, all with the same size
     * arguments, so every tab can reuse the same bitmaps. Index 0 to 4 is the order the fragments
     * put them in the IconTimer views.
     */
    public final void loadIcons(){
        icons = new Bitmap[5];
        ClockFaceRenderer renderer = new ClockFaceRenderer(getResources(),-1);
        // The renderer is put in the running state before drawing, so every icon is drawn in that
        // state.
        renderer.setRunning(true);
        for (int i=0;i<icons.length;i++){
            if (icons[i]==null) {
                Bitmap bmpi = null;
                switch (i) {
                    case 0:
                        bmpi = renderer.drawClassicFace(128,817,false);
                        break;
                    case 1:
                        bmpi = renderer.drawRadioFace(128,817,false);
                        break;
                    case 2:
                        bmpi = renderer.drawDigitalFace(128,817,false);
                        break;
                    case 3:
                        bmpi = renderer.drawFluoFace(128,817,false);
                        break;
                    case 4:
                        bmpi = renderer.drawGeekFace(128,817,false);
                }
                icons[i] = bmpi;
            }
        }
    }

    /**
     * Keeps the permission screen from opening more than once while a request is still pending;
     * onActivityResult clears it.
     */
    public boolean overlayRequested = false;

    /**
     * On API 23 and later it opens the system overlay settings for this package only when drawing
     * over other apps is not yet allowed. Request code 1234 is the one onActivityResult checks to
     * reset the flag. Below API 23 it does nothing.
     */
    public final void requestOverlayPermission() {
        if (overlayRequested) return;

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                overlayRequested = true;
                Toast.makeText(getApplicationContext(), getString(R.string.permission_request_notice), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1234);
                return;
            }
        }
    }

    /**
     * Unlike the timer methods, it does not check the sign, so time goes to formatTime unchanged.
     */
    public final void updateClock(long time){
        String tt = formatTime(time);
        Log.e("CLOCK","time: "+time+" > "+tt);
        if (clockText!=null){
            clockText.setText(tt);
        }
    }
    /**
     * A negative value is shown as its magnitude in red. For example, -90 shows "00:01:30" in red
     * and 90 shows it in white. Nothing happens until the timer fragment has set timer1Text.
     */
    public final void updateTimer1Text(long time){
        if (timer1Text==null)
            return;
        if (time<0){
            timer1Text.setTextColor(Color.RED);
            time=-time;
        } else
            timer1Text.setTextColor(Color.WHITE);

        String tt = formatTime(time);
        timer1Text.setText(tt);
    }

    /**
     * Same sign and colour handling as the first timer, applied to timer2Text.
     */
    public final void updateTimer2Text(long time){
        if (timer2Text==null)
            return;
        if (time<0){
            timer2Text.setTextColor(Color.RED);
            time=-time;
        } else
            timer2Text.setTextColor(Color.WHITE);
        String tt = formatTime(time);
        timer2Text.setText(tt);
    }

    public TextView clockText;
    public int clockCommand =-1;

    /**
     * Stores the command, then asks the application to start the clock service. The overlay is
     * shown only if app.clockService already exists at that moment. Otherwise only clockCommand
     * keeps the request, and autoLeave does not close the activity.
     */
    public final void sendClockCommand(int command){
        clockCommand = command;
        app.startClockService();
        FloatingClockService clockService = app.clockService;
        if (clockService!=null){
            clockService.show(clockCommand);
            // With auto-leave on, the activity finishes only after the overlay has been asked to
            // show.
            if (autoLeave){
                finish();
            }
        }
    }

    public int stopwatchCommand =-1;

    public StopWatchService stopwatchService;
    public TextView stopwatchText;

    /**
     * Caches the application's stopwatch service in the field on first use. If the application has
     * none yet, it starts one and returns without showing anything. A later call then finds
     * app.stopWatchService, caches it and shows the overlay with the new command.
     */
    public final void sendStopwatchCommand(int command){
        stopwatchCommand = command;
        if (stopwatchService==null) {
            stopwatchService = app.stopWatchService;
            if (stopwatchService==null) {
                Log.e("MainView", "StartService");
                app.startStopWatchService();
            }

        }
        if (stopwatchService!=null){
            stopwatchService.show(stopwatchCommand);
            if (autoLeave){
                finish();
            }
        }
    }

    /**
     * Saves the value under TIMER1TIME, which the timer fragment reads back with a default of 600
     * seconds. It then writes the text both through findViewById and through updateTimer1Text, so
     * the colour is reset as well. A running service gets the new start time.
     */
    public final void setTimer1Time(int newTime){
        timer1Time = newTime;
        app.saveInt("TIMER1TIME",timer1Time);
        TextView tv1 = ((TextView)findViewById(R.id.timer1_text));
        if (tv1!=null)
            tv1.setText(formatTime(timer1Time));
        if (timer1Service!=null)
            timer1Service.setStartTime(timer1Time);
        updateTimer1Text(timer1Time);
    }

    /**
     * Same lazy lookup as sendStopwatchCommand, using app.timerService and startTimer1Service.
     */
    public final void sendTimer1Command(int command){
        timer1Command = command;
        if (timer1Service==null) {
            timer1Service = app.timerService;
            if (timer1Service==null) {
                Log.e("MainView", "StartService");
                app.startTimer1Service();
            }

        }
        if (timer1Service!=null){
            timer1Service.show(timer1Command);
            if (autoLeave){
                finish();
            }
        }
    }

    /**
     * Mirrors setTimer1Time for the second timer, under the TIMER2TIME key.
     */
    public final void setTimer2Time(int newTime){
        timer2Time = newTime;
        app.saveInt("TIMER2TIME",timer2Time);
        TextView tv2 = ((TextView)findViewById(R.id.timer2_text));
        if (tv2!=null)
            tv2.setText(formatTime(timer2Time));
        if (timer2Service!=null)
            timer2Service.setStartTime(timer2Time);
        updateTimer2Text(timer2Time);
    }

    /**
     * Same lazy lookup as sendStopwatchCommand, using app.timerService2 and startTimer2Service.
     */
    public final void sendTimer2Command(int command){
        timer2Command = command;
        if (timer2Service==null) {
            timer2Service = app.timerService2;
            if (timer2Service==null) {
                Log.e("MainView", "StartService");
                app.startTimer2Service();
            }

        }
        if (timer2Service!=null){
            timer2Service.show(timer2Command);
            if (autoLeave){
                finish();
            }
        }
    }


    public Menu optionsMenu;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay permission request uses this code. Clearing the flag lets
        // requestOverlayPermission ask again later.
        if (requestCode == 1234) {
            overlayRequested = false;
        }
    }

    public boolean adsEnabled = false;


    /**
     * Static, so the static SectionFragment can read it without an activity. In the shown code
     * only the trial check in onCreate sets it to true; app.isPro() is a separate check.
     */
    public static boolean isPro = false;

    public StopWatchPagerAdapter mSectionsPagerAdapter;
    public ViewPager mViewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the manifest to declare StopwatchApplication as the application class,
        // or it throws ClassCastException.
        this.app = (StopwatchApplication)getApplicationContext();

        app.mainActivity = this;

        // Reads the notification flag with a default of false and saves it back, so the key exists
        // from now on.
        boolean notif = app.preferences.getBoolean("NOTIF",false);

        app.saveBoolean("NOTIF",notif);
        app.notifEnabled = notif;

        Intent intent = getIntent();
        int mode=-1;
        if (intent!=null) {
            // The optional "mode" extra picks the pager page to open; -1 means no page was asked
            // for.
            mode = intent.getIntExtra("mode",-1);
        }

        overlayRequested = false;
        if (Build.VERSION.SDK_INT > 22) {
            requestOverlayPermission();
        }

        // Whole days since the Unix epoch in UTC, the same unit the trial start is stored in.
        long day = Calendar.getInstance().getTimeInMillis()/(24*3600*1000);
        if (! app.isPro()) {
            // The ad SDK is initialised only for users who are not pro.
            MobileAds.a(this, new AdInitializer(this, 1 ));
            // Pro trial: the day it started is stored, it lasts 7 days
            long trial = app.preferences.getLong("PRODAYS",0);
            // Zero means no trial has started. Example: start 100, today 105 gives days 5, which
            // is not over 7, so isPro becomes true and 2 days remain. Today 109 gives days 9, so
            // the key is reset and proDaysRemaining becomes -2. A start later than today also
            // resets the key.
            if (trial!=0){
                long days = (day-trial);
                int days2 = (int)days;
                Log.e("MAIN"," Days from pro ... "+days2);
                if (trial>day){
                    app.saveLong("PRODAYS",0);
                } else {
                    if (days>7){
                        app.saveLong("PRODAYS",0);
                    } else {
                        isPro = true;
                    }
                }
                app.proDaysRemaining = 7-days2;
            }
        }


        loadIcons();

        autoLeave = app.preferences.getBoolean("AUTOLEAVE",false);

        size = app.getSize();
        // Older stored sizes below 10 are scaled by 50, so 4 becomes 200. The result is saved, so
        // a later launch sees at least 10 and does not scale again.
        if (size<10){
            size *= 50;
            app.saveInt("SIZE",size);
        }

        setContentView(R.layout.activity_stop_watch_main);

        // The exit transition must be set on the window before another activity starts for Explode
        // to play.
        Explode transition = new Explode();
        getWindow().setExitTransition(transition);

        // Installs the toolbar as the support action bar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The old action bar is torn down and cleared before the toolbar-backed one is made. If
        // the window decor already supplies one, this throws, as the message says.
        A_2 delegate = (A_2) t();
        if (delegate.q instanceof Activity) {
            delegate.C();
            v1.f actionBar = delegate.v;
            if (actionBar instanceof M_2) {
                throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
            }
            delegate.w = null;
            if (actionBar != null) {
                actionBar.Q();
            }
            delegate.v = null;
            if (toolbar != null) {
                Object host = delegate.q;
                H_2 toolbarActionBar = new H_2(toolbar, host instanceof Activity ? ((Activity) host).getTitle() : delegate.x, delegate.t);
                delegate.v = toolbarActionBar;
                delegate.t.d = toolbarActionBar.i;
                toolbar.setBackInvokedCallbackEnabled(true);
            } else {
                delegate.t.d = null;
            }
            delegate.b();
        }

        // The adapter creates one SectionFragment per tab. Those fragments fill timer1Text,
        // clockText, stopwatchText and the ad views.
        mSectionsPagerAdapter = new StopWatchPagerAdapter(this, ((r_2)y.d).k);

        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tabs take their titles and count from the adapter through the pager, so the adapter must
        // be set first.
        tabLayout.setupWithViewPager(mViewPager);

        if (mode!=-1){
            mViewPager.setCurrentItem(mode);
        }
        timer1WasShown = app.preferences.getBoolean("TIMERISSHOW",false);
        timer2WasShown = app.preferences.getBoolean("TIMER2ISSHOW",false);

        // Service instances are reused only when their running flag was saved; otherwise the
        // fields stay null.
        if (app.preferences.getBoolean("SWSERV",false)){
            stopwatchService = app.stopWatchService;
        }
        if (app.preferences.getBoolean("TIMER1SERV",false)){
            timer1Service = app.timerService;
        }
        if (app.preferences.getBoolean("TIMER2SERV",false)){
            timer2Service = app.timerService2;
        }

        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }

        // Reused services are refreshed so that their overlay and notification catch up with the
        // new activity.
        if (stopwatchService!=null)
            stopwatchService.refresh();
        if (timer1Service!=null)
            timer1Service.refresh();
        if (timer2Service!=null)
            timer2Service.refresh();

        // A nonzero saved base time means a run was in progress. SWLASTIME is the key
        // StopWatchService uses as its base key, so a missing instance is started again.
        if (stopwatchService == null && app.preferences.getLong("SWLASTIME",0)!=0)
            app.startStopWatchService();

        if (timer1Service == null && app.preferences.getLong("TIMER1LASTIME",0)!=0)
            app.startTimer1Service();

        if (timer2Service == null && app.preferences.getLong("TIMER2LASTIME",0)!=0)
            app.startTimer2Service();

        boolean nightMode = app.preferences.getBoolean("NIGHT",true);

        // -100: no night mode set yet, 1: day, 2: night, 3: battery saver
        int currentMode = o_2.d_3;
        if (currentMode==-100) {
            o_2.m(3);
        }


        // On API 24 and 25, night mode is always forced to 2 and the NIGHT preference is ignored.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 ){
            o_2.m(2);
        } else {
            // Changes the mode only when it differs from the saved choice, so an unneeded
            // night-mode change is avoided.
            if (nightMode  && currentMode!=2) {
                o_2.m(2);
            } else if ((!nightMode) && currentMode!=1){
                o_2.m(1);
            }

        }

    }

    /**
     * started and isOpen become true in onStart and false in onStop. isOpen is static, so it can
     * be read without an activity instance.
     */
    public boolean started = false;
    public static boolean isOpen = false;
    public long stopwatchStartMillis;
    public long timer1StartMillis;
    public long timer2StartMillis;

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_stop_watch_main, menu);
        MenuItem item = menu.findItem(R.id.action_upgrade);
        // Pro users never see the upgrade entry.
        if (app.isPro())
            item.setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The dialog's three buttons use listener variant 0 for the main upgrade button, variant 1
        // for the second upgrade button and a dismiss listener. All three get the built dialog so
        // they can close it.
        if (id == R.id.action_upgrade){ // Pro version
            h_2 builder = new h_2(this);
            View layoutView = getLayoutInflater().inflate(R.layout.upgrade_dialog, null);

            ((e.c) builder.d).i = layoutView;
            e.f alertDialog = builder.h();

            View upgradeYtbButton = (Button) layoutView.findViewById(R.id.ps_upgrade_button_ytb);
            View dismissButton = (Button) layoutView.findViewById(R.id.ps_dismiss_button);

            ((Button) layoutView.findViewById(R.id.ps_upgrade_button)).setOnClickListener(new UpgradeDialogListener(this, alertDialog, 0));
            dismissButton.setOnClickListener(new DismissClickListener(alertDialog, 0));
            upgradeYtbButton.setOnClickListener(new UpgradeDialogListener(this, alertDialog, 1));

            alertDialog.show();

            return true;
        }
        if (id == R.id.action_night) {
            // Only mode 1 switches to night. Any other value, including 3 and -100, switches to
            // day, and the choice is saved under NIGHT.
            if (o_2.d_3==1) {
                app.saveBoolean("NIGHT",true);
                o_2.m(2);
            } else {
                app.saveBoolean("NIGHT",false);
                o_2.m(1);
            }

            return true;
        }
        // Settings dialog. The fields are reloaded from preferences first, so the controls show
        // the stored state, not stale activity fields.
        if (id == R.id.action_preferences) {
            h_2 builder = new h_2(this);
            View layoutView = getLayoutInflater().inflate(R.layout.settings_dialog, null);

            size = app.getSize();
            timerSound = app.preferences.getBoolean("TIMERSOUND",false);
            vibrate = app.preferences.getBoolean("VIBRATE",true);
            autoLeave = app.preferences.getBoolean("AUTOLEAVE",false);
            notifEnabled = app.notifEnabled;

            Switch vibrateButton = (Switch)layoutView.findViewById(R.id.vibrate_button);
            Switch timerSoundButton = (Switch)layoutView.findViewById(R.id.timersound_button);
            Switch leaveButton = (Switch)layoutView.findViewById(R.id.autoleave_button);
            Switch timerbarButton = (Switch)layoutView.findViewById(R.id.timer_notif_button);

            SeekBar seekBar = (SeekBar)layoutView.findViewById(R.id.sizeSeekBar);
            SeekBar alphaSeekBar = (SeekBar)layoutView.findViewById(R.id.alphaSeekBar);

            TextView proDays = (TextView)layoutView.findViewById(R.id.t_2);

            seekBar.setProgress(size);
            seekBar.setOnSeekBarChangeListener(new SizeAlphaSeekListener(this,0));

            // Alpha defaults to 255, the top of the 0 to 255 range the progress is given.
            int currentAlphaValue = app.preferences.getInt("ALPHA",255);
            alphaSeekBar.setProgress(currentAlphaValue);
            alphaSeekBar.setOnSeekBarChangeListener(new SizeAlphaSeekListener(this,1));

            // Example: a user who is not pro with 3 days left sees "__3", and a pro user sees "P"
            // followed by the stored days.
            proDays.setText( ( (app.isPro()) ? "P" : "__")+app.proDaysRemaining );

            // The switches are checked before their listeners are attached, so filling them in
            // does not fire a save.
            timerSoundButton.setChecked(timerSound);
            vibrateButton.setChecked(vibrate);
            leaveButton.setChecked(autoLeave);
            timerbarButton.setChecked(notifEnabled);

            timerSoundButton.setOnCheckedChangeListener(new SettingsCheckListener(this,0));
            vibrateButton.setOnCheckedChangeListener(new SettingsCheckListener(this,1));
            timerbarButton.setOnCheckedChangeListener(new SettingsCheckListener(this,2));

            ((e.c) builder.d).i = layoutView;
            e.f alertDialog = builder.h();

            ((Button) layoutView.findViewById(R.id.ps_save_button)).setOnClickListener(new DismissClickListener(alertDialog, 1));

            // Variant 3 handles auto-leave. Its listener is attached after the dialog is built but
            // before it is shown.
            leaveButton.setOnCheckedChangeListener(new SettingsCheckListener(this,3));

            // The window and decor view exist once show has run, so the background can only be
            // made fully transparent after this call.
            alertDialog.show();
            Window w1 = alertDialog.getWindow();
            if (w1!=null) {
                View dm1 = w1.getDecorView();
                Drawable dr = dm1.getBackground();
                dr.setAlpha(0);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Always saves the same true flag; onRestoreInstanceState only passes to the superclass
        // and does not read it.
        outState.putBoolean("ServiceStarted",true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        // Applies the "mode" page again on each start, not only at creation.
        Intent intent = getIntent();
        int mode=-1;
        if (intent!=null) {
            mode = intent.getIntExtra("mode",-1);
        }
        if (mode!=-1){
            mViewPager.setCurrentItem(mode);
        }
        started = true;
        isOpen = true;

        // Text comes from the elapsed values the application holds, so the screen shows current
        // values after coming back from the background. The update methods skip views that are
        // still null.
        long elapsedSW = app.stopWatchElapsed;
        if (stopwatchText!=null)
            stopwatchText.setText(formatTime(elapsedSW));
        updateTimer1Text(app.timer1Elapsed);
        updateTimer2Text(app.timer2Elapsed);
        updateClock(app.clockElapsed);

        super.onStart();
    }

    @Override
    public final void onStop() {
        Log.e("MainView","onStop");
        // Services not shown as an overlay drop their notification when the screen stops; shown
        // ones keep it.
        if (stopwatchService!=null){
            if (!stopwatchService.shown)
                stopwatchService.hideNotification();
        }
        if (timer1Service!=null){
            if (!timer1Service.shown)
                timer1Service.hideNotification();
        }
        if (timer2Service!=null){
            if (!timer2Service.shown)
                timer2Service.hideNotification();
        }
        started = false;
        isOpen = false;
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        Log.e("MainView","onDestroy");
        super.onDestroy();
    }

    /**
     * Fragment for one pager section: stopwatch, timers or clock.
     */
    public static class SectionFragment extends androidx.fragment.app.p_2 {

        /**
         * A section_number of 1 gives the stopwatch tab and 2 the two timers; any other value
         * gives the clock. Each StopwatchClickListener gets its own index from 0 to 20. The timer
         * tab uses 0 to 12 and 20, the stopwatch text uses 13 and the clock uses 14 to 19.
         */
        @Override
        public final View u(LayoutInflater inflater, ViewGroup container) {
            View rootView;
            Log.e("Main","isPro "+isPro);
            if (n.getInt("section_number") == 1) {
                rootView = inflater.inflate(R.layout.fragment_stopwatch, container, false);
                ((StopWatchMainActivity)f()).setSW(rootView);
            } else if (n.getInt("section_number") == 2) {
                rootView = inflater.inflate(R.layout.fragment_timer, container, false);
                StopWatchMainActivity ma = ((StopWatchMainActivity)f());

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ma);
                // Both timers default to 600 seconds when nothing was saved.
                ma.timer1Time = pref.getInt("TIMER1TIME",10*60);
                ma.timer2Time = pref.getInt("TIMER2TIME",10*60);

                ma.timer2AdView = (AdView)rootView.findViewById(R.id.adView);
                // The ad view is removed from layout for pro users or when ads are off; only
                // otherwise is an ad request built and loaded.
                if ((isPro) || (!ma.adsEnabled)) {
                    ma.timer2AdView.setVisibility(View.GONE);
                } else {
                    j_2 adr = new j_2();
                    L0.f request = new L0.f(adr);
                    ma.timer2AdView.a(request);
                }

                Typeface font = Typeface.createFromAsset(ma.getAssets(), "fonts/digital-7_mono.ttf");

                // Runs before timer1Text is assigned below, so the text is set again right after
                // the view is found.
                ma.setTimer1Time(ma.timer1Time);
                ImageView imgview = rootView.findViewById(R.id.TimerStart1);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 20));

                ma.timer1Text = (TextView) rootView.findViewById(R.id.timer1_text);
                ma.timer1Text.setTypeface(font);
                String stime = StopWatchMainActivity.formatTime(ma.timer1Time);
                ma.timer1Text.setText(stime);

                ma.timer1Text.setOnClickListener(new StopwatchClickListener(ma, 0));

                // Reloads the icons if the first is still null, so the image views below always
                // get bitmaps.
                if (ma.icons[0]==null) {
                    ma.loadIcons();
                }

                imgview = rootView.findViewById(R.id.IconTimer1);
                imgview.setImageBitmap(ma.icons[0]);

                imgview.setOnClickListener(new StopwatchClickListener(ma, 1));

                imgview = rootView.findViewById(R.id.IconTimer2);
                imgview.setImageBitmap(ma.icons[1]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 2));
                imgview = rootView.findViewById(R.id.IconTimer3);
                imgview.setImageBitmap(ma.icons[2]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 3));
                imgview = rootView.findViewById(R.id.IconTimer4);
                imgview.setImageBitmap(ma.icons[3]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 4));
                imgview = rootView.findViewById(R.id.IconTimer5);
                imgview.setImageBitmap(ma.icons[4]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 5));

                // Same order for the second timer: save and apply the time, then bind its view and
                // its own listener indexes 6 to 12.
                ma.setTimer2Time(ma.timer2Time);
                imgview =rootView.findViewById(R.id.TimerStart2);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 6));

                ma.timer2Text = (TextView) rootView.findViewById(R.id.timer2_text);
                ma.timer2Text.setTypeface(font);
                stime = StopWatchMainActivity.formatTime(ma.timer2Time);
                ma.timer2Text.setText(stime);
                ma.timer2Text.setOnClickListener(new StopwatchClickListener(ma, 7));

                imgview = rootView.findViewById(R.id.IconTimer21);
                imgview.setImageBitmap(ma.icons[0]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 8));

                imgview = rootView.findViewById(R.id.IconTimer22);
                imgview.setImageBitmap(ma.icons[1]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 9));
                imgview = rootView.findViewById(R.id.IconTimer23);
                imgview.setImageBitmap(ma.icons[2]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 10));
                imgview = rootView.findViewById(R.id.IconTimer24);
                imgview.setImageBitmap(ma.icons[3]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 11));
                imgview = rootView.findViewById(R.id.IconTimer25);
                imgview.setImageBitmap(ma.icons[4]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 12));

            } else {
                rootView = inflater.inflate(R.layout.fragment_clock, container, false);

                StopWatchMainActivity ma = ((StopWatchMainActivity)f());

                ma.clockText = (TextView) rootView.findViewById(R.id.clock_text);
                Typeface font = Typeface.createFromAsset(ma.getAssets(), "fonts/digital-7_mono.ttf");

                ma.clockText.setTypeface(font);
                // Placeholder until updateClock writes a real time.
                ma.clockText.setText("--:--:--");
                ma.clockText.setOnClickListener(new StopwatchClickListener(ma, 14));

                ImageView imgview = rootView.findViewById(R.id.IconTimer1);
                imgview.setImageBitmap(ma.icons[0]);

                imgview.setOnClickListener(new StopwatchClickListener(ma, 15));

                imgview = rootView.findViewById(R.id.IconTimer2);
                imgview.setImageBitmap(ma.icons[1]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 16));
                imgview = rootView.findViewById(R.id.IconTimer3);
                imgview.setImageBitmap(ma.icons[2]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 17));
                imgview = rootView.findViewById(R.id.IconTimer4);
                imgview.setImageBitmap(ma.icons[3]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 18));
                imgview = rootView.findViewById(R.id.IconTimer5);
                imgview.setImageBitmap(ma.icons[4]);
                imgview.setOnClickListener(new StopwatchClickListener(ma, 19));
            }
            return rootView;
        }
    }

    /**
     * Called by the stopwatch fragment with its inflated view. It stores the text and ad view on
     * the activity and wires the five NeomorphFrameLayout buttons to this activity's onTouch.
     */
    public void setSW(View rootView){
        stopwatchText = (TextView) rootView.findViewById(R.id.sw_text);

        adView = rootView.findViewById(R.id.adView);
        // Same ad rule as the timer tab: hidden for pro users or when ads are off.
        if ((isPro) ||(!adsEnabled)) {
            adView.setVisibility(View.GONE);
        } else {
            j_2 builder = new j_2();
            L0.f request =  new L0.f(builder);
            adView.a(request);
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/digital-7_mono.ttf");
        stopwatchText.setTypeface(font);
        stopwatchText.setText(R.string.v0_00);
        stopwatchText.setOnClickListener(new StopwatchClickListener(this, 13));

        // When a service is already linked, it is given its current displayed time so it can store
        // it as elapsed.
        if (stopwatchService!=null){
            stopwatchService.storeElapsed(stopwatchService.displayedTime);
        }

        ImageView imgview = rootView.findViewById(R.id.IconTimer1);
        imgview.setImageBitmap(icons[0]);

        imgview = rootView.findViewById(R.id.IconTimer2);
        imgview.setImageBitmap(icons[1]);

        imgview = rootView.findViewById(R.id.IconTimer3);
        imgview.setImageBitmap(icons[2]);

        imgview = rootView.findViewById(R.id.IconTimer4);
        imgview.setImageBitmap(icons[3]);

        imgview = rootView.findViewById(R.id.IconTimer5);
        imgview.setImageBitmap(icons[4]);

        NeomorphFrameLayout im = rootView.findViewById(R.id.StopwatchStart);
        im.setOnTouchListener(this);
        im = rootView.findViewById(R.id.StopwatchStop);
        im.setOnTouchListener(this);
        im = rootView.findViewById(R.id.StopwatchReset);
        im.setOnTouchListener(this);
        im = rootView.findViewById(R.id.StopwatchLap);
        im.setOnTouchListener(this);
        im = rootView.findViewById(R.id.StopwatchQuit);
        im.setOnTouchListener(this);

    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction()==MotionEvent.ACTION_DOWN){
            // "2": pressed look
            NeomorphFrameLayout im =(NeomorphFrameLayout)view;
            im.shadowEnabled = true;
            im.style = "2";
            im.initPaints();
            im.rebuildPaths(im.getWidth(), im.getHeight());
            im.invalidate();
        } else if (motionEvent.getAction()==MotionEvent.ACTION_UP){
            // "1": released look
            NeomorphFrameLayout im =(NeomorphFrameLayout)view;
            im.shadowEnabled = true;
            im.style = "1";
            im.initPaints();
            im.rebuildPaths(im.getWidth(), im.getHeight());
            im.invalidate();

            // Views not listed get the restyle but no command.
            switch (view.getId()){
                case R.id.StopwatchStart :
                    sendStopwatchCommand(0);
                    break;
                case R.id.StopwatchStop :
                    sendStopwatchCommand(1);
                    break;
                case R.id.StopwatchReset :
                    sendStopwatchCommand(2);
                    break;
                case R.id.StopwatchLap :
                    sendStopwatchCommand(3);
                    break;
                case R.id.StopwatchQuit :
                    sendStopwatchCommand(4);
                    break;

            }

        }
        return true;
    }

    /**
     * Set by setSW; timer2AdView is set by the timer fragment.
     */
    public AdView adView;
    public AdView timer2AdView;
}
