/*
 * Backstack key for the result screen, identified by the string id it shows.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.ResultFragment;

public final class ResultKey extends BaseKey {

    private final int resultId;

    private ResultKey(int resultId) {
        this.resultId = resultId;
    }

    /** The result screen that shows the string with this id. */
    public static ResultKey create(int resultId) {
        return new ResultKey(resultId);
    }

    @Override
    public BaseFragment createFragment() {
        return ResultFragment.newInstance(resultId);
    }

    @Override
    public String toString() {
        // Each id gets its own key and tag, "ResultKey:" followed by the id, so results with
        // different texts are separate fragments.
        return "ResultKey:" + resultId;
    }
}
