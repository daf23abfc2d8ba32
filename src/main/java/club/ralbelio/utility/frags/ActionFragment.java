/*
 * Runs a memory clean as soon as its view exists, then after two seconds asks MainActivity to show
 * the "cleaned" result, passing on the warning flag from its arguments. The delayed call is posted
 * on a handler that is cleared along with the view.
 */
package club.ralbelio.utility.frags;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import club.ralbelio.utility.App;
import club.ralbelio.utility.R;
import club.ralbelio.utility.nav.BaseFragment;

/**
 * Runs the memory clean for an action from a notification or widget, then opens its result.
 */
public class ActionFragment extends BaseFragment {

    private static final long ACTION_MILLIS = 2000;

    private final Handler handler = new Handler();

    public static ActionFragment newInstance(boolean warning) {
        Bundle args = new Bundle();
        args.putBoolean("warning", warning);
        ActionFragment fragment = new ActionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((App) requireContext().getApplicationContext()).getMemoryInfo().getFreedBytes();
        boolean warning = requireArguments().getBoolean("warning");
        handler.postDelayed(() -> getMainActivity().showResultFragment(R.string.result_cleaned, warning), ACTION_MILLIS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending result call so it cannot reach MainActivity after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getTitle() {
        return R.string.title_action;
    }

    @Override
    public boolean hidesPremium() {
        return false;
    }
}
