/*
 * A single yes-or-no check on whether the host is active.
 */
package club.ralbelio.utility.activ;

/**
 * Tells whether the host is in a state where ads may be loaded and shown.
 */
public interface LifecycleGate {

    boolean isActive();
}
