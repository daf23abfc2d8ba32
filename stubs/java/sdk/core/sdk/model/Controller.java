// Stand-in for the ad SDK's controller model in this project, not the real library.
package sdk.core.sdk.model;

public class Controller {

    private final String url;

    public Controller(String url) {
        this.url = url;
    }

    /** Address of the controller file to load. */
    public String getUrl() {
        return url;
    }
}
