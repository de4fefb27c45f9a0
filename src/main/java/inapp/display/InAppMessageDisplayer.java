/*
 * Contract for showing an in-app message, showing a preview built from a string, and dismissing
 * whichever message is current.
 */
package inapp.display;

import com.onesignal.inAppMessages.internal.InAppMessage;
import kotlin.coroutines.Continuation;

public interface InAppMessageDisplayer {
    void dismissCurrentInAppMessage();

    Object displayMessage(InAppMessage message, Continuation continuation);

    Object displayPreviewMessage(String str, Continuation continuation);
}
