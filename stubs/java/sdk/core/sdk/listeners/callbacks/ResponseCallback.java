// Stand-in for the ad SDK's response callback in this project, not the real library.
package sdk.core.sdk.listeners.callbacks;

public interface ResponseCallback {

    void onResponse(String message);
}
