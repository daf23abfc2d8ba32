// Stand-in for the ad SDK's controller info type in this project, not the real library.
package sdk.core.sdk.listeners;

/** Only passed through to the controller. */
public class ControllerInfo {
}
