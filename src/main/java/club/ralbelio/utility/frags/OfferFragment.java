/*
 * Presents a one-time purchase offer screen with a countdown. onCreateView reads the price list
 * from the activity's billing manager: entry 2 is shown struck through as the old price and entry
 * 0 as the current price. The buy button starts the "one_time_offer" purchase, and both the close
 * icon and back navigation return to the main screen. The ScreenBehavior overrides tell the host
 * not to keep the screen on or show a banner, but to allow interstitials.
 */
package club.ralbelio.utility.frags;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import club.ralbelio.utility.R;
import club.ralbelio.utility.ScreenBehavior;
import club.ralbelio.utility.nav.BaseFragment;

import java.util.ArrayList;

public class OfferFragment extends BaseFragment implements ScreenBehavior {

    @BindView(R.id.offer_text)
    TextView offerText;
    @BindView(R.id.timer_text)
    TextView timerText;
    @BindView(R.id.actual_price)
    TextView actualPrice;
    @BindView(R.id.old_price)
    TextView oldPrice;
    @BindView(R.id.offer_button)
    Button offerButton;
    @BindView(R.id.close)
    ImageView close;

    private void onBuyClick(View view) {
        getMainActivity().getBillingManager().purchase("one_time_offer");
    }

    private void onCloseClick(View unused) {
        getMainActivity().openMainScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_offer, container, false);
        ButterKnife.bind(this, rootView);

        // An empty list leaves the price texts unset; otherwise indices 0 and 2 are read, so at
        // least three entries are expected.
        ArrayList<String> prices = getMainActivity().getBillingManager().getPrices();

        if(prices.size() > 0) {
            oldPrice.setText(getString(R.string.price, prices.get(2)));
            oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            actualPrice.setText(prices.get(0));
        }

        offerButton.setOnClickListener(this::onBuyClick);
        close.setOnClickListener(this::onCloseClick);
        // The activity drives the timer and updates this text view.
        getMainActivity().startCountdownTimer(timerText);
        return rootView;
    }
    @Override
    public boolean keepsScreenOn() {
        return false;
    }

    @Override
    public boolean shouldShowBanner() {
        return false;
    }

    @Override
    public boolean allowsInterstitial() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        getMainActivity().openMainScreen();
        // Returning true marks the back press as handled after navigating to the main screen.
        return true;
    }
}
