/*
 * Static fields shared across the process; each stays null until something assigns it, so a reader
 * must check before calling a service.
 */
package services;

import fr.melsanix.app.flaotingstopwatch.ClockService;
import fr.melsanix.app.flaotingstopwatch.StopwatchApplication;
import fr.melsanix.app.flaotingstopwatch.TimerService;
import fr.melsanix.app.flaotingstopwatch.TimerService2;

/**
 * The services that the notification actions reach, set as they connect.
 */
public final class ServiceHolder {
    public static StopwatchApplication application;
    public static TimerService timer1Service;
    public static TimerService2 timer2Service;
    public static ClockService clockService;
}
