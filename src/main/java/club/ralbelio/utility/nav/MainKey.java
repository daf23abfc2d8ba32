/*
 * Argument-free key for the main screen; every instance is equal and shares one fragment.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.MainFragment;

public final class MainKey extends BaseKey {

    public static MainKey create() {
        return new MainKey();
    }

    @Override
    public BaseFragment createFragment() {
        return new MainFragment();
    }
}
