// Stand-in for the ad SDK's controller model in this project, not the real library.
package sdk.core.sdk.model;

public class Controller {

    private final String url;

    public Controller(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
