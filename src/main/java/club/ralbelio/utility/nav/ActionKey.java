/*
 * Backstack key for the action screen, identified by its action and warning flag.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.ActionFragment;

public final class ActionKey extends BaseKey {

    private final String action;
    private final boolean warning;

    private ActionKey(String action, boolean warning) {
        this.action = action;
        this.warning = warning;
    }

    /** The screen that runs the action, then opens its result with the warning flag. */
    public static ActionKey create(String action, boolean warning) {
        return new ActionKey(action, warning);
    }

    @Override
    public BaseFragment createFragment() {
        return ActionFragment.newInstance(warning);
    }

    @Override
    public String toString() {
        // The action only enters the key's identity and fragment tag, e.g.
        // "ActionKey:club.ralbelio.utility.action.CLEAN:true"; the fragment receives just the
        // flag.
        return "ActionKey:" + action + ":" + warning;
    }
}
