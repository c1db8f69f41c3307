package app.overlay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

import fr.melsanix.app.flaotingstopwatch.R;

/**
 * Handles drag, tap, double tap and long press on the floating clock; the position is saved on
 * release unless the clock is dropped on the bottom-center zone, which quits.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public int startX;
    public int startY;
    public float rawStartX;
    public float rawStartY;
    public final FloatingClockService service;

    public DragTouchListener(FloatingClockService service) {
        this.service = service;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        FloatingClockService service = this.service;
        switch (event.getAction()) {
            // Records the window origin and raw pointer position; later moves offset from these,
            // so the window follows the finger without jumping. actionTime times the press for
            // taps, holdStartTime the hold for a long tap.
            case MotionEvent.ACTION_DOWN:
                service.suspended = true;
                service.actionTime = Calendar.getInstance().getTimeInMillis();
                WindowManager.LayoutParams drag = service.params;
                this.startX = drag.x;
                this.startY = drag.y;
                this.rawStartX = event.getRawX();
                this.rawStartY = event.getRawY();
                service.holdStartTime = Calendar.getInstance().getTimeInMillis();
                return true;
            case MotionEvent.ACTION_UP:
                service.suspended = false;
                service.scheduleTick();
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                service.holdStartTime = Calendar.getInstance().getTimeInMillis();
                // A short press counts as a tap; two taps close together as a double tap
                if (service.mode != 3 && timeInMillis - service.actionTime < 130) {
                    if (timeInMillis - service.lastTapTime < 250) {
                        Log.e("Service", "Double TAP");
                        // Resetting to 0 keeps a third quick tap from counting as another double
                        // tap.
                        service.lastTapTime = 0;
                        service.stop();
                    } else {
                        service.vibrate(50);
                        Log.e("Service", "Single TAP " + timeInMillis + "/" + service.lastTapTime);
                        service.lastTapTime = timeInMillis;
                        // In serviceState 2 a single tap pauses the clock; in any other state it
                        // starts it.
                        if (service.serviceState == 2) {
                            service.clockFace.setRunning(false);
                            ClockFaceRenderer renderer = service.clockFace;
                            renderer.updateDisplay(renderer.lastTime, renderer.view);
                            service.pause(service.actionTime, false);
                            new Handler().postDelayed(new PausedTapTask(1), 250L);
                        } else {
                            service.clockFace.setRunning(true);
                            ClockFaceRenderer renderer = service.clockFace;
                            renderer.updateDisplay(renderer.lastTime, renderer.view);
                            new Handler().postDelayed(new SingleTapStartTask(this, 27), 250L);
                        }
                    }
                }
                // The drop-target popup is removed on every release and its views cleared, so the
                // next drag inflates a fresh one.
                if (service.popupShown) {
                    service.popupShown = false;
                    service.windowManager.removeView(service.popupView);
                    service.popupView = null;
                    service.closeActiveView = null;
                    service.closeIdleView = null;
                }
                if (FloatingClockService.isInCloseZone(service, event)) {
                    service.quit(false);
                } else {
                    service.application.saveInt(service.prefKeyX, service.params.x);
                    service.application.saveInt(service.prefKeyY, service.params.y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Origin plus finger travel: origin x 100 with the finger moving from 300 to 340
                // gives x 140.
                service.params.x = this.startX + ((int) (event.getRawX() - this.rawStartX));
                service.params.y = this.startY + ((int) (event.getRawY() - this.rawStartY));
                int movedX = (int) Math.abs(event.getRawX() - this.rawStartX);
                int movedY = (int) Math.abs(event.getRawY() - this.rawStartY);
                WindowManager.LayoutParams drag2 = service.params;
                int x = drag2.x;
                ClockFaceRenderer clockFaceRenderer = service.clockFace;
                int size = clockFaceRenderer.size;
                int screenWidth = service.screenWidth;
                // Keeps the clock of size px inside the screen: width 1080, size 200 limits x to
                // 880.
                if (x + size > screenWidth) {
                    drag2.x = screenWidth - size;
                }
                if (drag2.y + size > service.screenHeight) {
                    drag2.y = service.screenHeight - size;
                }
                WindowManager.LayoutParams ad = service.popupParams;
                // The popup follows at a tenth of the drag with y inverted: drag y 500 puts it at
                // y -50.
                ad.x = drag2.x / 10;
                ad.y = (drag2.y / 10) * -1;
                View view2 = service.popupView;
                if (view2 != null) {
                    service.windowManager.updateViewLayout(view2, ad);
                }
                // Keep the overlay within half the screen around the center
                int halfWidth = service.screenWidth / 2;
                WindowManager.LayoutParams drag3 = service.params;
                int currentX = drag3.x;
                int minX = -halfWidth;
                if (currentX < minX) {
                    drag3.x = minX;
                }
                // This clamp runs after the size clamp and wins where they disagree; width 1080
                // limits x to -540..540.
                if (drag3.x > halfWidth) {
                    drag3.x = halfWidth;
                }
                int halfHeight = service.screenHeight / 2;
                int currentY = drag3.y;
                int minY = -halfHeight;
                if (currentY < minY) {
                    drag3.y = minY;
                }
                if (drag3.y > halfHeight) {
                    drag3.y = halfHeight;
                }
                View view3 = service.floatingView;
                if (view3 != null) {
                    try {
                        service.windowManager.updateViewLayout(view3, drag3);
                    } catch (Exception e) {
                    }
                }
                // Movement over 5 px on either axis, or any move after a long tap cleared
                // suspended, counts as dragging.
                if (movedX > 5 || movedY > 5 || !service.suspended) {
                    service.suspended = true;
                    // popupShown ensures the popup is inflated and added only once per drag.
                    if (!service.popupShown) {
                        service.popupShown = true;
                        Context applicationContext = service.getApplicationContext();
                        service.popupView = LayoutInflater.from(applicationContext).inflate(R.layout.popup_clock_all, null);
                        service.closeActiveView = service.popupView.findViewById(R.id.secondary);
                        service.closeIdleView = service.popupView.findViewById(R.id.tertiary);
                        service.windowManager.addView(service.popupView, service.popupParams);
                    }
                    if (FloatingClockService.isInCloseZone(service, event)) {
                        // Vibrates only when entering or leaving the bottom-center zone, not on
                        // every move inside it.
                        if (!service.inCloseZone) {
                            service.vibrate(50);
                        }
                        service.inCloseZone = true;
                        service.closeActiveView.setVisibility(0);
                        service.closeIdleView.setVisibility(8);
                    } else {
                        if (service.inCloseZone) {
                            service.vibrate(50);
                        }
                        service.inCloseZone = false;
                        service.closeActiveView.setVisibility(8);
                        service.closeIdleView.setVisibility(0);
                    }
                } else if (service.holdStartTime != 0 && Calendar.getInstance().getTimeInMillis() - service.holdStartTime > 700) {
                    // Held in place long enough: long tap
                    service.vibrate(200);
                    Log.w("Service", "Long tap");
                    service.suspended = false;
                    service.scheduleTick();
                    service.holdStartTime = 0L;
                }
                return true;
            default:
                return false;
        }
    }
}
