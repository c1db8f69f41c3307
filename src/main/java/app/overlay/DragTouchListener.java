/*
 * Touch handler for the floating clock window that moves the overlay while dragging, tells taps,
 * double taps and long holds apart, and shows a close-zone popup during a drag. All of its effects
 * go through state on the shared FloatingClockService: suspended, actionTime, holdStartTime and
 * lastTapTime time and classify the gesture, while popupShown and inCloseZone track the popup.
 * ACTION_DOWN must come first, since it records the start positions that ACTION_MOVE offsets from.
 * On ACTION_UP, dropping the window in the close zone quits the service; otherwise the new
 * position is saved.
 */
package app.overlay;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Calendar;

import fr.melsanix.app.flaotingstopwatch.R;

public final class DragTouchListener implements View.OnTouchListener {
    /**
     * startX and startY hold the window position, and rawStartX and rawStartY the pointer's screen
     * position, as they were at ACTION_DOWN.
     */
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
                this.startX = service.params.x;
                this.startY = service.params.y;
                this.rawStartX = event.getRawX();
                this.rawStartY = event.getRawY();
                service.holdStartTime = Calendar.getInstance().getTimeInMillis();
                return true;
            case MotionEvent.ACTION_UP:
                // Releasing the finger always clears suspended and calls scheduleTick, whether or
                // not the press was a tap.
                service.suspended = false;
                service.scheduleTick();
                long timeInMillis = Calendar.getInstance().getTimeInMillis();
                service.holdStartTime = Calendar.getInstance().getTimeInMillis();
                // A short press counts as a tap; two taps close together as a double tap
                if (service.mode != 3 && timeInMillis - service.actionTime < 130) {
                    // For example, a 100 ms press is a tap because it is under 130 ms, and if the
                    // previous tap was 200 ms earlier it is a double tap. lastTapTime is reset to
                    // 0 so that a third tap starts a new pair instead of counting as another
                    // double tap. Mode 3 skips tap handling entirely.
                    if (timeInMillis - service.lastTapTime < 250) {
                        Log.e("Service", "Double TAP");
                        service.lastTapTime = 0;
                        service.stop();
                    } else {
                        service.vibrate(50);
                        Log.e("Service", "Single TAP " + timeInMillis + "/" + service.lastTapTime);
                        service.lastTapTime = timeInMillis;
                        // serviceState 2 means running: the tap pauses at the press time
                        // (actionTime) and posts PausedTapTask. Any other state sets the clock
                        // face running and posts SingleTapStartTask. Both delays match the 250 ms
                        // double-tap window.
                        if (service.serviceState == 2) {
                            service.clockFace.setRunning(false);
                            service.clockFace.updateDisplay(service.clockFace.lastTime, service.clockFace.view);
                            service.pause(service.actionTime, false);
                            new Handler().postDelayed(new PausedTapTask(1), 250L);
                        } else {
                            service.clockFace.setRunning(true);
                            service.clockFace.updateDisplay(service.clockFace.lastTime, service.clockFace.view);
                            new Handler().postDelayed(new SingleTapStartTask(this, 27), 250L);
                        }
                    }
                }
                // Removes the popup added during a drag and clears all three references, so the
                // next drag inflates a fresh popup.
                if (service.popupShown) {
                    service.popupShown = false;
                    service.windowManager.removeView(service.popupView);
                    service.popupView = null;
                    service.closeActiveView = null;
                    service.closeIdleView = null;
                }
                // Uses the same close-zone test as during the move, so the close view that was
                // highlighted predicts whether releasing quits.
                if (FloatingClockService.isInCloseZone(service, event)) {
                    service.quit(false);
                } else {
                    service.application.saveInt(service.prefKeyX, service.params.x);
                    service.application.saveInt(service.prefKeyY, service.params.y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The window offset equals the start position plus the pointer's total travel:
                // startX 100 with the finger moved from raw 300 to 340 gives x = 140.
                service.params.x = this.startX + ((int) (event.getRawX() - this.rawStartX));
                service.params.y = this.startY + ((int) (event.getRawY() - this.rawStartY));
                // These distances are measured from the press point, not the previous event, so
                // the 5 px drag threshold below is cumulative.
                int movedX = (int) Math.abs(event.getRawX() - this.rawStartX);
                int movedY = (int) Math.abs(event.getRawY() - this.rawStartY);
                WindowManager.LayoutParams drag = service.params;
                int size = service.clockFace.size;
                // This keeps the window's size inside the screen, but the half-screen clamp below
                // runs later. With screenWidth 1080 and size 200, x 950 becomes 880 here, then 540
                // below.
                if (drag.x + size > service.screenWidth) {
                    drag.x = service.screenWidth - size;
                }
                if (drag.y + size > service.screenHeight) {
                    drag.y = service.screenHeight - size;
                }
                WindowManager.LayoutParams popup = service.popupParams;
                // The popup follows at a tenth of the offset with y mirrored: drag (300, 400) puts
                // it at (30, -40). These values come after the size clamp but before the
                // half-screen clamp.
                popup.x = drag.x / 10;
                popup.y = (drag.y / 10) * -1;
                // popupView is null until the first qualifying drag move inflates it.
                if (service.popupView != null) {
                    service.windowManager.updateViewLayout(service.popupView, popup);
                }
                // Keep the overlay within half the screen around the center
                int halfWidth = service.screenWidth / 2;
                if (drag.x < -halfWidth) {
                    drag.x = -halfWidth;
                }
                if (drag.x > halfWidth) {
                    drag.x = halfWidth;
                }
                int halfHeight = service.screenHeight / 2;
                if (drag.y < -halfHeight) {
                    drag.y = -halfHeight;
                }
                if (drag.y > halfHeight) {
                    drag.y = halfHeight;
                }
                // Any exception from the layout update is discarded, and the event is still
                // reported as handled.
                if (service.floatingView != null) {
                    try {
                        service.windowManager.updateViewLayout(service.floatingView, drag);
                    } catch (Exception e) {
                    }
                }
                // Movement over 5 px on either axis, or any move after a long tap cleared
                // suspended, counts as dragging.
                if (movedX > 5 || movedY > 5 || !service.suspended) {
                    // This restores suspended after a long tap has cleared it.
                    service.suspended = true;
                    // popupShown ensures the popup is inflated and added only once per drag.
                    if (!service.popupShown) {
                        service.popupShown = true;
                        service.popupView = LayoutInflater.from(service.getApplicationContext()).inflate(R.layout.popup_clock_all, null);
                        service.closeActiveView = service.popupView.findViewById(R.id.secondary);
                        service.closeIdleView = service.popupView.findViewById(R.id.tertiary);
                        service.windowManager.addView(service.popupView, service.popupParams);
                    }
                    if (FloatingClockService.isInCloseZone(service, event)) {
                        // Vibration fires only when crossing the zone boundary, not on every move
                        // inside it. The active and idle close views are swapped so that exactly
                        // one of them is visible.
                        if (!service.inCloseZone) {
                            service.vibrate(50);
                        }
                        service.inCloseZone = true;
                        service.closeActiveView.setVisibility(View.VISIBLE);
                        service.closeIdleView.setVisibility(View.GONE);
                    } else {
                        if (service.inCloseZone) {
                            service.vibrate(50);
                        }
                        service.inCloseZone = false;
                        service.closeActiveView.setVisibility(View.GONE);
                        service.closeIdleView.setVisibility(View.VISIBLE);
                    }
                } else if (service.holdStartTime != 0 && Calendar.getInstance().getTimeInMillis() - service.holdStartTime > 700) {
                    // Held in place long enough: long tap
                    service.vibrate(200);
                    Log.w("Service", "Long tap");
                    // Clearing suspended sends the next move into the drag branch above, even
                    // without 5 px of travel.
                    service.suspended = false;
                    service.scheduleTick();
                    // Zeroing holdStartTime makes the long tap fire once per hold. ACTION_UP sets
                    // holdStartTime back to the current time.
                    service.holdStartTime = 0L;
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, return false and leave suspended as
                // ACTION_DOWN set it.
                return false;
        }
    }
}
