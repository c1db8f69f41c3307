/*
 * Turns notification broadcasts into calls on the running overlay services. Four actions are
 * handled: play/pause calls togglePlayPause, reload calls stop, lock calls lock, and close calls
 * quit(true). The integer "MODE" extra picks the target: 0 is the application's stopwatch service,
 * 1 and 2 are the two timer services, and 3 is the clock service, all reached through
 * ServiceHolder. The action blocks are separate ifs, but an action equals at most one constant, so
 * at most one block runs per broadcast. If the target service is null or the mode is unknown, an
 * error is logged and nothing else happens.
 */
package fr.melsanix.app.flaotingstopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import services.ServiceHolder;

public class NotificationReceiver extends BroadcastReceiver
{

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Play/pause flips the selected service between running and paused.
        if(action.equals("fr.melsanix.app.floatingstopwatch.action.playpause") )
        {
            // A broadcast without a MODE extra defaults to 0, the stopwatch.
            int mode = intent.getIntExtra("MODE", 0);

            // Mode 0 reaches its service through the application object, so that reference is
            // filled from StopwatchApplication.instance when it is empty; modes 1 to 3 read static
            // fields directly.
            if(ServiceHolder.application == null )
            {
                ServiceHolder.application = StopwatchApplication.instance;
            }

            // All four action blocks log this same "Close" text, so the log line shows the mode
            // but not which action arrived.
            Log.w("MAIN", "Close "+mode);
            switch(mode)
            {
                case 0:

                    if(ServiceHolder.application.stopWatchService != null)
                    {
                        ServiceHolder.application.stopWatchService.togglePlayPause();
                    }
                    else
                    {
                        // The broadcast is dropped here, and the service is not started.
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 1:

                    // Timers 1 and 2 are held in their own ServiceHolder fields, separate from the
                    // application object.
                    if(ServiceHolder.timer1Service != null)
                    {
                        ServiceHolder.timer1Service.togglePlayPause();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 2:

                    if(ServiceHolder.timer2Service != null)
                    {
                        ServiceHolder.timer2Service.togglePlayPause();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 3:

                    // Mode 3 is the value ClockService assigns to its own mode field.
                    if(ServiceHolder.clockService != null)
                    {
                        ServiceHolder.clockService.togglePlayPause();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                default:
                    // Any mode outside 0 to 3 ends up here, with no service touched.
                    Log.e("MAIN", "Error, wrong mode");
            }
        }

        // Reload resets the selected service by calling stop, following the same mode mapping and
        // null checks as play/pause.
        if(action.equals("fr.melsanix.app.floatingstopwatch.action.reload") )
        {
            int mode = intent.getIntExtra("MODE", 0);

            if(ServiceHolder.application == null )
            {
                ServiceHolder.application = StopwatchApplication.instance;
            }

            Log.w("MAIN", "Close "+mode);
            switch(mode)
            {
                case 0:

                    if(ServiceHolder.application.stopWatchService != null)
                    {
                        ServiceHolder.application.stopWatchService.stop();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 1:

                    if(ServiceHolder.timer1Service != null)
                    {
                        ServiceHolder.timer1Service.stop();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 2:

                    if(ServiceHolder.timer2Service != null)
                    {
                        ServiceHolder.timer2Service.stop();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 3:

                    if(ServiceHolder.clockService != null)
                    {
                        ServiceHolder.clockService.stop();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                default:
                    Log.e("MAIN", "Error, wrong mode");
            }
        }

        // Lock forwards to the selected service's lock method.
        if(action.equals("fr.melsanix.app.floatingstopwatch.action.lock") )
        {

            int mode = intent.getIntExtra("MODE", 0);

            if(ServiceHolder.application == null )
            {
                ServiceHolder.application = StopwatchApplication.instance;
            }

            Log.w("MAIN", "Close "+mode);
            switch(mode)
            {
                case 0:

                    if(ServiceHolder.application.stopWatchService != null)
                    {
                        ServiceHolder.application.stopWatchService.lock();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 1:

                    if(ServiceHolder.timer1Service != null)
                    {
                        ServiceHolder.timer1Service.lock();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 2:

                    if(ServiceHolder.timer2Service != null)
                    {
                        ServiceHolder.timer2Service.lock();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 3:

                    if(ServiceHolder.clockService != null)
                    {
                        ServiceHolder.clockService.lock();
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                default:
                    Log.e("MAIN", "Error, wrong mode");
            }

        }

        // Close calls quit(true) on the selected service.
        if (action.equals("fr.melsanix.app.floatingstopwatch.action.close") )
        {
            int mode = intent.getIntExtra("MODE", 0);

            if(ServiceHolder.application == null )
            {
                ServiceHolder.application = StopwatchApplication.instance;
            }

            Log.w("MAIN", "Close "+mode);
            switch(mode)
            {
                case 0:

                    if(ServiceHolder.application.stopWatchService != null)
                    {
                        ServiceHolder.application.stopWatchService.quit(true);
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 1:

                    if(ServiceHolder.timer1Service != null)
                    {
                        ServiceHolder.timer1Service.quit(true);
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 2:

                    if(ServiceHolder.timer2Service != null)
                    {
                        ServiceHolder.timer2Service.quit(true);
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                case 3:

                    if(ServiceHolder.clockService != null)
                    {
                        ServiceHolder.clockService.quit(true);
                    }
                    else
                    {
                        Log.e("MAIN", "Error, null service");
                    }
                    break;

                default:
                    Log.e("MAIN", "Error, wrong mode");
            }

        }
    }
}
