/*
 * Argument-free key for the subscription screen; all instances are equal and share one fragment
 * tag.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.SubsFragment;

public final class SubsKey extends BaseKey {

    public static SubsKey create() {
        return new SubsKey();
    }

    @Override
    public BaseFragment createFragment() {
        return new SubsFragment();
    }
}
