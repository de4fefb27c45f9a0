// Stand-in for OneSignal's InAppMessage (OneSignal 5 is not served): the message type that
// InAppMessageDisplayer takes.
package com.onesignal.inAppMessages.internal;

public class InAppMessage {
}
