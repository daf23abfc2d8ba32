/*
 * Shows the device's memory usage and runs a timed cleaning sequence that ends on a result screen.
 * onCreateView fills the usage texts and gauge from MemoryInfo and wires the button to
 * onCleanClick. A click blocks page swiping, bumps a stored counter and animates the gauge to 100
 * over five seconds. A matching CountDownTimer keeps the button disabled, then refreshes the usage
 * figures and slides in the result panel via playFinishAnimation. After that animation,
 * showInterstitial and openResult decide how the result screen is reached. The animation field,
 * freedBytes, counterPrefs and viewPager carry state between these steps.
 */
package club.ralbelio.utility.frags;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import butterknife.BindView;
import butterknife.ButterKnife;

import club.ralbelio.utility.App;
import club.ralbelio.utility.R;
import club.ralbelio.utility.activ.MainActivity;
import club.ralbelio.utility.util.AdManager;
import club.ralbelio.utility.util.BackgroundAnimator;
import club.ralbelio.utility.util.InterstitialAdManager;
import club.ralbelio.utility.device.MemoryInfo;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.DecimalFormat;

public class MemoryCleanFragment extends Fragment {
    /**
     * Shared by every instance; eases the five-second gauge sweep started in onCleanClick.
     */
    private static final TimeInterpolator interpolator = new DecelerateInterpolator(2f);

    @BindView(R.id.memory_button)
    Button memoryButton;
    @BindView(R.id.progressBarMemory)
    CircularProgressIndicator progressBarMemory;
    @BindView(R.id.memory_progressBar)
    CircleProgress memoryProgressBar;
    @BindView(R.id.progressBarTopGuidelineMemory)
    Space progressBarTopGuidelineMemory;
    @BindView(R.id.progressBarBottomGuidelineMemory)
    Space progressBarBottomGuidelineMemory;
    @BindView(R.id.used_ram_text)
    TextView usedRamText;
    @BindView(R.id.total_memory)
    TextView totalMemoryText;
    @BindView(R.id.busy_memory)
    TextView busyMemoryText;
    @BindView(R.id.freed_memory)
    TextView freedMemory;
    @BindView(R.id.finin_image)
    ImageView finishImage;
    @BindView(R.id.freed_text)
    TextView freedText;
    @BindView(R.id.memory_layout)
    ConstraintLayout resultPanel;
    @BindView(R.id.background)
    ImageView background;

    /**
     * Opened under "Counter_Id" in onCreateView and reopened in afterAnimation; onCleanClick
     * increments "Counter" here and afterAnimation may clear the whole file.
     */
    private SharedPreferences counterPrefs;
    private MemoryInfo memoryInfo;
    private ViewPager viewPager;
    /**
     * Set by playFinishAnimation; the interstitial callbacks later call setFillAfter(false) on it,
     * so it must be assigned before showInterstitial runs.
     */
    private Animation animation;
    /**
     * Captured at the end of onCleanClick and shown by playFinishAnimation when the countdown
     * finishes five seconds later.
     */
    private long freedBytes;
    private final BackgroundAnimator backgroundAnimator = new BackgroundAnimator();
    private AdManager adManager;
    /**
     * Posts the delayed afterAnimation step on the thread that created the fragment.
     */
    private final Handler handler = new Handler();

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    private void playFinishAnimation(boolean skipAd) {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_to_top);
        animation.setDuration(1500);

        freedMemory.setText(freedBytes + " " + getString(R.string.mb));

        resultPanel.startAnimation(animation);

        // Sampled once, before the listener exists, so both onAnimationEnd and afterAnimation act
        // on the same answer.
        boolean isAdAvailable = adManager.isAdAvailable();

        animation.setAnimationListener(new Animation.AnimationListener() {
            private void afterAnimation(boolean isAdAvailable, boolean skipAd, Animation animation) {
                // The fragment may be detached during the 500 ms delay; without a context the
                // prefs cannot be opened.
                if (getContext() == null) return;
                memoryProgressBar.setProgress(0);
                counterPrefs = getContext().getSharedPreferences("Counter_Id", Context.MODE_PRIVATE);
                int counter = counterPrefs.getInt("Counter", 0);
                // Only when no ad is available does this branch clear the counter file and move on
                // to the interstitial or result step.
                if (!isAdAvailable && counter >= 0) {
                    SharedPreferences.Editor editor = counterPrefs.edit();
                    editor.clear();
                    // commit writes synchronously, so the cleared counter is on disk before the
                    // interstitial step starts.
                    editor.commit();
                    if(getActivity() != null) {
                        showInterstitial(skipAd);
                    }
                    else {
                        animation.setFillAfter(false);
                    }

                }
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs the follow-up 500 ms after the panel finishes sliding in, whatever the ad
                // state.
                handler.postDelayed(() -> afterAnimation(isAdAvailable, skipAd, animation), 500);
                if(isAdAvailable) {
                    try {
                        Thread.sleep(1000);
                        animation.setFillAfter(false);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void startCountdown(boolean skipAd) {
        CountDownTimer countDownTimer = new CountDownTimer(5000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Converts elapsed time into a 0–100 step; with 2500 ms left, (5000 − 2500) / 50 =
                // 50. The handler ignores the value and only disables the button.
                int progress = (int) ((5000 - millisUntilFinished) / 50);
                buttonHandler.sendEmptyMessage(progress);
            }

            @Override
            public void onFinish() {
                // Five seconds have passed since the click, so the fragment may no longer be
                // attached; bail out before touching views or resources.
                if(getContext() == null) return;
                if(getActivity() != null) {
                    getMainActivity().pauseCurrentFragment();
                }
                // Removes the swipe-blocking listener set in onCleanClick, so the pager can be
                // paged again.
                viewPager.setOnTouchListener(null);
                // Reads fresh usage figures, so the text and gauge show the state after cleaning.
                usedRamText.setText(percentOf(memoryInfo.getUsedBytes(), memoryInfo.getTotalBytes()) +  " " + getString(R.string.pro));
                progressBarMemory.setCurrentProgress((int) percentOf(memoryInfo.getUsedBytes(), memoryInfo.getTotalBytes()));
                busyMemoryText.setText(memoryInfo.getUsedBytes() + " " + getString(R.string.mb));
                memoryButton.setEnabled(true);
                playFinishAnimation(skipAd);
            }
        };
        countDownTimer.start();
    }

    // Keeps the clean button disabled on every countdown tick
    @SuppressLint("HandlerLeak")
    private final Handler buttonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            memoryButton.setEnabled(false);
        }
    };

    /**
     * Integer percentage rounded down; used 3000 of 4000 gives 300000 / 4000 = 75. A zero total
     * returns 0 instead of dividing by zero.
     */
    private long percentOf(long usedBytes, long totalBytes) {
        if (totalBytes == 0) {
            return 0;
        }

        return 100 * usedBytes / totalBytes;
    }

    private void onCleanClick(View view) {
        if(getActivity() == null) return;
        ((App) getActivity().getApplicationContext()).analytics().logEvent("memory_cleaning_start");
        // Block page swiping while cleaning runs
        viewPager.setOnTouchListener((v, event) -> {
            return true;
        });

        int counter = counterPrefs.getInt("Counter", 0);
        counterPrefs.edit().putInt("Counter", counter + 1).apply();

        getMainActivity().onHideBanner();
        memoryProgressBar.clearAnimation();
        // Sweeps the gauge from 0 to 100 over the same five seconds as the countdown below, so
        // both end together.
        ObjectAnimator animator = ObjectAnimator.ofInt(memoryProgressBar, "progress", 0, 100);
        animator.setInterpolator(interpolator);
        animator.setDuration(5000);
        animator.start();
        startCountdown(false);
        // Read after the countdown starts, but well before onFinish uses it in
        // playFinishAnimation.
        freedBytes = memoryInfo.getFreedBytes();
    }

    /**
     * With skipAd, the result screen opens directly. Otherwise the loading interstitial is loaded
     * first. A missing manager is logged to Crashlytics and the result screen still opens, so the
     * flow does not stall.
     */
    private void showInterstitial(boolean skipAd) {
        if(skipAd) {
            openResult(true);
        }
        else {
            InterstitialAdManager adUtil = getMainActivity().getLoadingInterstitial();
            if (adUtil == null) {
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("MemoryCleanFragment.showInterstitial() - adUtil is null"));
                openResult(true);
            } else {
                // Each callback clears fillAfter on the finish animation; onFailed and onAdClosed
                // open the result screen, while onShow only marks the interstitial ready.
                adUtil.loadAd(true, new InterstitialAdManager.AdCallback() {
                    @Override
                    public void onFailed() {
                        // openResult(false) passes true to showResultFragment. The skip and
                        // null-manager paths pass false.
                        openResult(false);
                        animation.setFillAfter(false);
                    }

                    @Override
                    public void onAdClosed() {
                        openResult(false);
                        animation.setFillAfter(false);
                    }

                    @Override
                    public void onShow() {
                        if(getMainActivity() != null) {
                            getMainActivity().markInterstitialReady();
                            animation.setFillAfter(false);
                        }
                    }
                });
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_memory, container, false);
        // Must run before any bound view field is used below; the fields are null until binding
        // fills them.
        ButterKnife.bind(this, rootView);

        adManager = new AdManager(getActivity());

        backgroundAnimator.attach(
                progressBarTopGuidelineMemory, progressBarBottomGuidelineMemory,
                background, getMainActivity().getBillingManager().getTheme());

        // The pager lives in the activity layout, not in this fragment's view, so it is looked up
        // on the activity.
        viewPager = getActivity().findViewById(R.id.viewPager);
        memoryInfo = ((App) getContext().getApplicationContext()).getMemoryInfo();
        long percent = percentOf(memoryInfo.getUsedBytes(), memoryInfo.getTotalBytes());
        busyMemoryText.setText(memoryInfo.getUsedBytes() + " " + getString(R.string.mb));
        usedRamText.setText(percent + getString(R.string.pro));
        progressBarMemory.setMaxProgress(100);
        progressBarMemory.setCurrentProgress((int) percent);
        counterPrefs = getContext().getSharedPreferences("Counter_Id", Context.MODE_PRIVATE);

        // Totals above 1000 are divided by 1000 and shown with one decimal under the gb label;
        // 3800 becomes "3.8". Smaller totals are shown unchanged under the mb label.
        if (memoryInfo.getTotalBytes() > 1000) {
            double totalMemory = memoryInfo.getTotalBytes();
            DecimalFormat decimalFormat = new DecimalFormat("##.0");
            totalMemoryText.setText(decimalFormat.format(totalMemory / 1000) + getString(R.string.gb));
        }
        else {
            totalMemoryText.setText(memoryInfo.getTotalBytes() + getString(R.string.mb));
        }


        memoryButton.setOnClickListener(this::onCleanClick);

        return rootView;
    }

    private void openResult(boolean direct) {
        if(getActivity() != null) {
            // Skipped when the fragment is detached; the flag sent to the activity is the inverse
            // of direct.
            getMainActivity().showResultFragment(R.string.result_cleaned, !direct);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in onCreateView and releases the background view before the
        // fragment's views go away.
        backgroundAnimator.detach(background);
    }
}
