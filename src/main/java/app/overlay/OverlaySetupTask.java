/*
 * Runnable whose mode picks the job. Mode 0 builds a bottom-anchored, non-focusable overlay window
 * holding a banner ad view and adds it hidden through the service's windowManager. It then
 * initializes the ads library with an AdInitializer, loads an ad request, attaches
 * BannerAdListener, which records adLoaded on the service, and wires the close icon. Any other
 * mode only calls scheduleTick on the service, so the same class also serves as a posted
 * reschedule.
 */
package app.overlay;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import fr.melsanix.app.flaotingstopwatch.R;

public final class OverlaySetupTask implements Runnable {
    public final int mode;
    public final FloatingClockService service;

    public OverlaySetupTask(FloatingClockService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                FloatingClockService service = this.service;
                // Overlay window type depends on the API level
                int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
                // Wrap-content size, translucent format, not focusable, not touch-modal and laid
                // out in the screen.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
                // The params and the inflated view are stored on the service first, because the
                // addView call below reads them back from service.adWindowParams and
                // service.adView.
                service.adWindowParams = layoutParams;
                // Anchors the window to the bottom edge.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.x = 0;
                layoutParams.y = 0;
                service.adView = LayoutInflater.from(service).inflate(R.layout.layout_overlay_test, null);
                service.windowManager.addView(service.adView, service.adWindowParams);
                // AdInitializer in mode 0 casts its context to FloatingClockService, so it must be
                // given the service here.
                MobileAds.a(service, new AdInitializer(service, 0));
                AdView adView = (AdView) service.adView.findViewById(R.id.adView);
                L0.f adRequest = new L0.f(new w0.j_2());
                BannerAdListener adListener = new BannerAdListener(service);
                // The ad is requested before the listener is attached to the view.
                adView.a(adRequest);
                adView.setAdListener(adListener);
                ((ImageView) service.adView.findViewById(R.id.closeAd)).setOnClickListener(new CloseAdClickListener(service, 5));
                // The ad window stays attached but invisible until something else makes adView
                // visible.
                service.adView.setVisibility(View.GONE);
                return;
            default:
                // Any non-zero mode ignores all the ad setup and only schedules the next tick.
                this.service.scheduleTick();
                return;
        }
    }
}
