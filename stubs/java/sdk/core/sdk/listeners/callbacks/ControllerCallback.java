// Stand-in for the ad SDK's controller callback in this project, not the real library.
package sdk.core.sdk.listeners.callbacks;

public interface ControllerCallback {

    void onControllerResult(String message);
}
