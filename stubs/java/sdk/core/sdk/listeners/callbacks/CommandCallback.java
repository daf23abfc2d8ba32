// Stand-in for the ad SDK's command callback in this project, not the real library.
package sdk.core.sdk.listeners.callbacks;

public interface CommandCallback {

    void onCommandResult(String message);
}
