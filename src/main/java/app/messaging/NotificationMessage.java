package app.messaging;

/**
 * A notification handed to a NotificationDisplayer.
 */
public class NotificationMessage
{
}
