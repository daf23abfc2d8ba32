// Stand-in for the ad SDK's send callback in this project, not the real library.
package sdk.events.core;

import java.util.ArrayList;

public interface EventSenderCallback {

    void onSendComplete(ArrayList<Event> events, boolean success);
}
