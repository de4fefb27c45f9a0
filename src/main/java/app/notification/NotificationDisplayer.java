/*
 * Declares one operation that displays a notification message and takes a Kotlin Continuation for
 * its completion.
 */
package app.notification;

import kotlin.coroutines.Continuation;
import app.messaging.NotificationMessage;

public interface NotificationDisplayer
{

    public abstract Object displayNotification(NotificationMessage message, Continuation continuation);
}
