/*
 * Gives every key its identity from toString: two keys are equal when they share a class and a
 * string. The hash follows the same string, and that string is also the fragment tag.
 */
package club.ralbelio.utility.nav;

/**
 * A screen in the backstack. Keys of the same screen with the same arguments are equal and share
 * one fragment tag.
 */
public abstract class BaseKey {

    /** Makes the fragment that shows this screen. */
    public abstract BaseFragment createFragment();

    public String getFragmentTag() {
        return toString();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && other.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Keys without arguments keep the class name, so all MainKey instances are equal and share
        // the tag "MainKey".
        return getClass().getSimpleName();
    }
}
