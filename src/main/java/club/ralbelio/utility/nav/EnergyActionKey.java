/*
 * Backstack key for the energy action screen, identified by its action string.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.ActionFragment;

public final class EnergyActionKey extends BaseKey {

    private final String action;

    private EnergyActionKey(String action) {
        this.action = action;
    }

    /** The screen that runs the energy action, then opens its result. */
    public static EnergyActionKey create(String action) {
        return new EnergyActionKey(action);
    }

    @Override
    public BaseFragment createFragment() {
        // The same ActionFragment runs, always without the warning. The separate class keeps its
        // tag apart from any ActionKey, e.g.
        // "EnergyActionKey:club.ralbelio.utility.action.ENERGY".
        return ActionFragment.newInstance(false);
    }

    @Override
    public String toString() {
        return "EnergyActionKey:" + action;
    }
}
