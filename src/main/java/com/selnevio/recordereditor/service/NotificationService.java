package com.selnevio.recordereditor.service;

import android.service.notification.NotificationListenerService;

/**
 * The recorder's notification listener: the editor switches this component on and off
 * (toggleNotificationService) while it records; it reacts to no notification.
 */
public class NotificationService extends NotificationListenerService {
}
