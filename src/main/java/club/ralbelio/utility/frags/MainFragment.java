/*
 * Hosts the main screen, a one-page pager that always shows a MemoryCleanFragment. It is also the
 * entry point that turns an incoming action string into navigation through MainActivity. Each time
 * it resumes it asks MainActivity to check the rate dialog. Its pair of touch methods lets
 * MainActivity switch the pager's swiping off and back on.
 */
package club.ralbelio.utility.frags;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import club.ralbelio.utility.R;
import club.ralbelio.utility.nav.BaseFragment;

/**
 * The main screen: a pager whose page is the memory cleaner.
 */
public class MainFragment extends BaseFragment {

    /** Actions that a notification or widget sends to MainActivity. */
    public static final String ACTION_CLEAN = "club.ralbelio.utility.action.CLEAN";
    public static final String ACTION_ENERGY = "club.ralbelio.utility.action.ENERGY";

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        viewPager = rootView.findViewById(R.id.viewPager);
        // With this behaviour only the visible page reaches the resumed state; with one page, that
        // is always the cleaner.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // A new cleaner fragment is made only when the adapter finds none already existing
                // for the position.
                return new MemoryCleanFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().checkRateDialog();
    }

    @Override
    public int getTitle() {
        return R.string.title_main;
    }

    @Override
    public boolean isTopLevel() {
        // Overrides the default true: the main screen is the one the others lie over, not one of
        // them.
        return false;
    }

    @Override
    public boolean hidesPremium() {
        return false;
    }

    public void handleAction(String action) {
        // Unknown actions, including null, fall through and leave the screen as it is. Only the
        // clean action passes true as the warning flag.
        if ("buy_premium".equals(action)) {
            getMainActivity().openSubscriptionsPosted();
        } else if (ACTION_CLEAN.equals(action)) {
            getMainActivity().openActionFragment(action, true);
        } else if (ACTION_ENERGY.equals(action)) {
            getMainActivity().openEnergyFragment(action);
        }
    }

    /** Lets the pager swipe again. */
    public void pauseFragment() {
        if (viewPager != null) {
            viewPager.setOnTouchListener(null);
        }
    }

    /** Stops the pager's swiping. */
    @SuppressLint("ClickableViewAccessibility")
    public void resumeFragment() {
        if (viewPager != null) {
            // The listener consumes every touch the pager would handle itself, so the pager's own
            // touch handling, and with it swiping, does not run until the listener is cleared.
            viewPager.setOnTouchListener((v, event) -> true);
        }
    }
}
