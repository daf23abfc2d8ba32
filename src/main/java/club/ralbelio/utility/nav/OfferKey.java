/*
 * Argument-free key for the offer screen; all instances are equal and share one fragment tag.
 */
package club.ralbelio.utility.nav;

import club.ralbelio.utility.frags.OfferFragment;

public final class OfferKey extends BaseKey {

    public static OfferKey create() {
        return new OfferKey();
    }

    @Override
    public BaseFragment createFragment() {
        return new OfferFragment();
    }
}
