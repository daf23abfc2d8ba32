/*
 * Shows the subscription offer with its store price and routes the subscribe, close and back
 * actions through MainActivity. Subscribing hands the subscription product id to the shared
 * BillingManager. Closing and back both return to the main screen.
 */
package club.ralbelio.utility.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import club.ralbelio.utility.R;
import club.ralbelio.utility.nav.BaseFragment;
import club.ralbelio.utility.util.BillingManager;

import java.util.ArrayList;

/**
 * The subscription screen: the subscription's price and a button that subscribes.
 */
public class SubsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_subs, container, false);
        ArrayList<String> prices = getMainActivity().getBillingManager().getPrices();
        // The price list is either empty or holds the offer, subscription and premium prices in
        // that order, so index 1 is the subscription price. When the list is empty, the layout's
        // own text stays.
        if (prices.size() > 0) {
            ((TextView) rootView.findViewById(R.id.subs_price)).setText(getString(R.string.subs_price, prices.get(1)));
        }
        rootView.findViewById(R.id.subs_button).setOnClickListener(
                v -> getMainActivity().getBillingManager().purchase(BillingManager.SUBSCRIPTION));
        rootView.findViewById(R.id.close).setOnClickListener(v -> getMainActivity().openMainScreen());
        return rootView;
    }

    @Override
    public int getTitle() {
        return R.string.title_subs;
    }

    @Override
    public boolean onBackPressed() {
        getMainActivity().openMainScreen();
        // Returning true stops the activity from also handling the press.
        return true;
    }
}
