/*
 * Applies a simple-stack state change to the fragment manager in one transaction. It first settles
 * the fragments of the previous keys, then shows the new top key's fragment, and finally tells the
 * listener which fragment is showing. Fragments are found by each key's fragment tag, so a key's
 * toString decides which fragment gets reused.
 */
package club.ralbelio.utility.nav;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zhuinden.simplestack.StateChange;

/**
 * Shows the top key's fragment in the container. Fragments of keys that stay in the history are
 * detached, the others removed.
 */
public class NavigationAdapter {

    public interface NavigationListener {
        void onNavigated(Fragment fragment);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final NavigationListener listener;

    public NavigationAdapter(FragmentManager fragmentManager, int containerId, NavigationListener listener) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.listener = listener;
    }

    public void handleStateChange(StateChange stateChange) {
        BaseKey top = stateChange.topNewKey();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Object key : stateChange.getPreviousKeys()) {
            Fragment fragment = fragmentManager.findFragmentByTag(((BaseKey) key).getFragmentTag());
            // The top is skipped because it must stay attached. Keys whose fragment was never
            // created have nothing to settle.
            if (fragment == null || key.equals(top)) {
                continue;
            }
            // Example: going from [Main] to [Main, Result], the main fragment is detached and
            // keeps its state; going from [Main, Subs] back to [Main], the subscription fragment
            // is removed.
            if (stateChange.getNewKeys().contains(key)) {
                transaction.detach(fragment);
            } else {
                transaction.remove(fragment);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(top.getFragmentTag());
        if (fragment == null) {
            fragment = top.createFragment();
            transaction.add(containerId, fragment, top.getFragmentTag());
        } else {
            transaction.attach(fragment);
        }
        // Runs at once so the listener sees the fragment in place. It is allowed even after the
        // activity saved its state, and then that change is not saved.
        transaction.commitNowAllowingStateLoss();
        listener.onNavigated(fragment);
    }
}
