/*
 * Displays one string resource whose id travels in the fragment's arguments, so the id is still
 * there when the fragment is recreated; newInstance is the way to make one.
 */
package club.ralbelio.utility.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import club.ralbelio.utility.R;
import club.ralbelio.utility.nav.BaseFragment;

/**
 * Shows the string whose id it is given.
 */
public class ResultFragment extends BaseFragment {

    public static ResultFragment newInstance(int resultId) {
        Bundle args = new Bundle();
        args.putInt("result_id", resultId);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        ((TextView) rootView.findViewById(R.id.result_text)).setText(requireArguments().getInt("result_id"));
        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.title_result;
    }

    @Override
    public boolean hidesPremium() {
        return false;
    }
}
