/*
 * Runs the app's main screen: it binds the toolbar, drawer, premium button, banner container and
 * splash views, then sends every screen change through a single-root backstack whose fragment
 * swaps are applied by a navigation adapter. Startup is a chain that begins at the first onResume.
 * Navigation is installed, free users see a randomly paced progress splash, the consent check
 * runs, a remote config fetch may choose between the subscriptions screen and a startup
 * interstitial, and the splash is hidden at the end. Fragments call the public open methods, which
 * post navigation to the toolbar's queue. A countdown offer timer and the rate prompt keep their
 * state in shared preferences across launches, while lifecycle callbacks drain two runnable queues
 * and hold intent actions until navigation exists.
 */
package club.ralbelio.utility.activ;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import club.ralbelio.utility.App;
import club.ralbelio.utility.BackHandler;
import club.ralbelio.utility.R;
import club.ralbelio.utility.country.CountryOption;
import club.ralbelio.utility.country.CountryRepository;
import club.ralbelio.utility.frags.MainFragment;
import club.ralbelio.utility.nav.ActionKey;
import club.ralbelio.utility.nav.BaseFragment;
import club.ralbelio.utility.nav.BaseKey;
import club.ralbelio.utility.nav.EnergyActionKey;
import club.ralbelio.utility.nav.MainKey;
import club.ralbelio.utility.nav.NavigationAdapter;
import club.ralbelio.utility.nav.OfferKey;
import club.ralbelio.utility.nav.ResultKey;
import club.ralbelio.utility.nav.SubsKey;
import club.ralbelio.utility.offers.OfferData;
import club.ralbelio.utility.util.InterstitialAdManager;
import club.ralbelio.utility.util.ConsentPrefs;
import club.ralbelio.utility.util.RateDialog;
import club.ralbelio.utility.util.AdRequestFactory;
import club.ralbelio.utility.util.BillingManager;
import club.ralbelio.utility.util.PurchaseManager;
import club.ralbelio.utility.util.IronSourceInterstitialManager;

import com.bumptech.glide.Glide;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ironsource.mediationsdk.IronSource;
import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.History;
import com.zhuinden.simplestack.StateChange;
import com.zhuinden.simplestack.StateChanger;
import com.zhuinden.simplestack.navigator.Navigator;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements StateChanger so the backstack hands every navigation to handleStateChange, and
 * LifecycleGate so other code can ask whether the activity is resumed.
 */
public class MainActivity extends BaseActivity implements BillingManager.BannerListener, StateChanger, NavigationAdapter.NavigationListener, LifecycleGate {

    /**
     * Receives the outcome from buyPremium; it is called only with a purchase result, never on a
     * purchase error, which shows a toast instead.
     */
    public interface PremiumCallback {
        void onResult(boolean success);
    }

    private IronSourceInterstitialManager interstitialManager;
    private ArrayList<CountryOption> countryOptions;
    private PurchaseManager purchaseManager;
    private SharedPreferences languagePrefs;
    private BillingManager billingManager;
    private SharedPreferences timerPrefs;
    private RateDialog ratePrompt;
    /**
     * Loaded once in onCreate from the offers repository with the argument 100; public so other
     * classes can read it.
     */
    public ArrayList<OfferData.Offer> offers;

    @BindView(R.id.splashGroup)
    @SuppressLint("NonConstantResourceId")
    Group splashGroup;

    @BindView(R.id.toolbar)
    @SuppressLint("NonConstantResourceId")
    Toolbar toolbar;

    @BindView(R.id.toolbarGroup)
    @SuppressLint("NonConstantResourceId")
    RelativeLayout toolbarGroup;

    @BindView(R.id.toolbarTimer)
    @SuppressLint("NonConstantResourceId")
    TextView toolbarTimer;

    @BindView(R.id.toolbarTitile)
    @SuppressLint("NonConstantResourceId")
    TextView toolbarTitle;

    @BindView(R.id.settingsButton)
    @SuppressLint("NonConstantResourceId")
    ImageView settingsButton;

    @BindView(R.id.drawerLayout)
    @SuppressLint("NonConstantResourceId")
    DrawerLayout drawerLayout;

    @BindView(R.id.premium)
    @SuppressLint("NonConstantResourceId")
    LinearLayout premium;

    @BindView(R.id.navView)
    @SuppressLint("NonConstantResourceId")
    NavigationView navView;

    @BindView(R.id.mainFragmentContainer)
    @SuppressLint("NonConstantResourceId")
    ViewGroup mainFragmentContainer;

    @BindView(R.id.bannerView)
    @SuppressLint("NonConstantResourceId")
    FrameLayout bannerView;

    @BindView(R.id.containerMain)
    @SuppressLint("NonConstantResourceId")
    ConstraintLayout containerMain;
    @BindView(R.id.splashProgressBar)
    @SuppressLint("NonConstantResourceId")
        ProgressBar splashProgressBar;
    @BindView(R.id.splashProgressText)
    @SuppressLint("NonConstantResourceId")
    TextView splashProgressText;

    @BindView(R.id.splashImage)
    @SuppressLint("NonConstantResourceId")
    ImageView splashImage;
    /**
     * Premium status read once in initHelpers, just before startTimerIfNeeded uses it.
     */
    private boolean premiumCached;
    private AdView bannerAdView;
    private long timeLeft;
    private CountDownTimer countDownTimer;
    /**
     * Starts true and is overwritten from the is_timer preference in startTimerIfNeeded, which
     * runs from onCreate before the timer is started or skipped.
     */
    private boolean isTimerEnabled = true;
    private NavigationAdapter navigator;
    private InterstitialAdManager splashInterstitial;

    /**
     * True between onResume and onPause; postWhenResumed and onNewIntent use it to choose between
     * acting now and deferring.
     */
    private boolean resumed = false;
    // Drained in onPause: filled while the activity is resumed.
    private final Queue<Runnable> pauseQueue = new ArrayDeque<>();
    // Drained in onPostResume: filled while the activity is not resumed.
    private final Queue<Runnable> resumeQueue = new ArrayDeque<>();
    /**
     * Set by markInterstitialReady and cleared on every onPause; a warning result is deferred
     * through the lifecycle queues only while it is set.
     */
    private boolean canShowInterstitial;
    /**
     * Zero until the first onPause; onResume skips the away-time check while it is zero.
     */
    private long lastPauseTime = 0;
    /**
     * Set at the start of setupNavigation so only the first onResume installs the backstack; it
     * also gates direct handling of intent actions.
     */
    private boolean navigationReady = false;

    /**
     * Opened again on each call rather than cached; holds the launch count, the first-visit time
     * and the rate-shown flag.
     */
    private SharedPreferences ratePrefs()
    {
        return getSharedPreferences("Rate_prefs", MODE_PRIVATE);
    }
    /**
     * Current splash percentage, kept between 0 and 100 by updateSplashProgress.
     */
    private int splashProgress = 0;
    /**
     * Maps five country codes to language codes and lowercases anything else, so "US" gives "en"
     * and "FR" gives "fr"; a null code throws NullPointerException at the first equals.
     */
    public static String toLanguageCode(String code)
    {
        if (code.equals("US")) code = "en";
        if (code.equals("RU")) code = "ru";
        if (code.equals("KZ")) code = "kk";
        if (code.equals("UA")) code = "uk";
        if (code.equals("ES")) code = "es";
        return code.toLowerCase();
    }
    /**
     * Kept as one instance so removeCallbacks in showSplashProgress can cancel a step that is
     * already posted.
     */
    private final Runnable splashRunnable = this::updateSplashProgress;

    /**
     * Read in onCreate before the flag is written, so on the very first launch it stays false for
     * this whole activity instance and startFlowAfterConsent takes the remote-config path.
     */
    private boolean hasVisited;

    private InterstitialAdManager loadingInterstitial;

    /**
     * While true, onBackPressed returns at once; resumeCurrentFragment sets it and
     * pauseCurrentFragment clears it.
     */
    private boolean backBlocked = false;

    /**
     * Copied from each navigated fragment and read by updateBannerVisibility.
     */
    private boolean showBanner = true;
    /**
     * Stops loadBannerAd from starting a second load on the same AdView; destroyBanner clears it.
     */
    private boolean bannerRequested = false;
    /**
     * Only ever incremented, so at most three retries happen over this activity's lifetime.
     */
    private int bannerRetryCount = 0;
    /**
     * Taken from the last navigated fragment; it decides whether the settings button acts as back
     * and whether back presses are handled at all.
     */
    private boolean isTopLevelFragment = false;
    private boolean consentRequested = false;

    /**
     * An intent action that arrived before the activity was resumed with navigation installed;
     * onResume consumes it and sets it back to null.
     */
    private String pendingAction = null;
    /**
     * Looks up the fragment for the root key at history index 0, not the top key, and casts it to
     * MainFragment; a root fragment of another type throws ClassCastException.
     */
    private MainFragment currentMainFragment()
    {
        return (MainFragment)getSupportFragmentManager().findFragmentByTag(((BaseKey)Navigator.getBackstack(this).getHistory().get(0)).getFragmentTag());
    }
    private ConsentForm consentForm;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d("CleanPhone", "MainActivity.onCreate()");

        // The theme is set before setContentView, so the inflated layout uses it.
        setTheme(R.style.AppTheme);

        // Lets the splash draw under the system bars; hideSplash clears this flag and
        // showSplashProgress sets it again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        loadLanguagePrefs();

        timerPrefs = getSharedPreferences("timer_prefs", MODE_PRIVATE);
        hasVisited = languagePrefs.getBoolean("has_visited", false);
        // The first launch records its start time, which checkRateDialog later turns into whole
        // days since the first visit.
        if (!hasVisited) {
            long startTime = System.currentTimeMillis();
            ratePrefs().edit().putLong("start_time", startTime).apply();
            languagePrefs.edit().putBoolean("has_visited", true).apply();
            Log.d("CleanPhone", "SETUP TIME" + ratePrefs().getLong("start_time",0));
        }

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because both views are filled in by the binding.
        expandTouchArea(containerMain, premium);

        ((App)getApplicationContext()).initializeAds();

        interstitialManager = new IronSourceInterstitialManager(this);
        purchaseManager = new PurchaseManager(this, interstitialManager);
        ratePrompt = new RateDialog(this);
        // The banner AdView is created here but loads nothing until updateBannerVisibility runs
        // after the consent request has started.
        bannerAdView = new AdView(this);
        bannerAdView.setOnPaidEventListener(adValue -> onBannerPaidEvent(adValue));
        bannerAdView.setAdUnitId(getString(R.string.BANNER_AD_UNIT_ID));
        bannerView.addView(bannerAdView);
        AdSize adSize = getAdaptiveBannerSize();
        bannerAdView.setAdSize(adSize);
        // The container takes the adaptive banner's height up front, before any ad has loaded.
        bannerView.setMinimumHeight(adSize.getHeightInPixels(this));

        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setTitle(R.string.app_name);

        setSupportActionBar(toolbar);

        updateLanguageMenuIcon();
        // The drawer is locked closed, so it cannot be swiped open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        loadOffers();
        // initHelpers creates billingManager, which every later isPremium check needs, and runs
        // startTimerIfNeeded, which may turn isTimerEnabled off before the check below.
        initHelpers();

        // Counts launches for checkRateDialog; each onCreate adds one, including the recreate
        // after a country change.
        int currentStartCount = ratePrefs().getInt("start_app", 0) + 1;
        ratePrefs().edit().putInt("start_app", currentStartCount).apply();

        premium.setOnClickListener(this::onPremiumClicked);
        settingsButton.setOnClickListener(this::onSettingsClicked);

        // Premium users and expired timers see the expired text instead of a running countdown.
        if (!isTimerEnabled || billingManager.isPremium())
        {
            toolbarTimer.setText(R.string.offer_timer_expired);
        }
        else
        {
            startCountdownTimer(toolbarTimer);
        }
    }

    /**
     * Reached once consent is settled by any path: a known status, a closed form, a form error, a
     * failed update, or a region outside the EEA.
     */
    private void startFlowAfterConsent()
    {
        ConsentPrefs.init(this);

        ((App)getApplicationContext()).analytics().logEvent("show_splash_inter_oncreate");

        // consentRequested is already set by now, so this is the first call that can load the
        // banner.
        updateBannerVisibility();

        Log.d("CleanPhone", "startFlowAfterConsent: "+((App)getApplicationContext()).remoteConfig().getBoolean("enabled_subs"));
        // On the first launch the flow waits for a remote config fetch so enabled_subs can choose
        // the subscriptions screen; later launches go straight to the startup interstitial.
        if (!hasVisited) {
            ((App)getApplicationContext()).remoteConfig().fetch(this::startFlowWithRemoteConfig);
        }
        else
        {
            showStartupInterstitial();
        }
    }

    private void requestConsent()
    {
        // Set before the asynchronous request, so updateBannerVisibility stops returning early
        // from this point on.
        consentRequested = true;

        ConsentInformation consentManager = ConsentInformation.getInstance(this);
        // Only users in the EEA or of unknown location are asked; everyone else is recorded as
        // personalized.
        if (consentManager.isRequestLocationInEeaOrUnknown()) {
            consentManager.requestConsentInfoUpdate(new String[]{getString(R.string.PUBLISHER_ID)}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus status) {
                    // An unknown status shows the form unless remote config's skip_consent_dialog
                    // is set; any other status is stored as personalized or not, and the flow
                    // continues.
                    if ((status == ConsentStatus.UNKNOWN) && (!((App) getApplicationContext()).remoteConfig().getBoolean("skip_consent_dialog"))) {
                        showConsentForm();
                    } else {
                        ConsentPrefs.setPersonalized(MainActivity.this, status == ConsentStatus.PERSONALIZED);
                        startFlowAfterConsent();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // On failure the flow continues without storing a choice in ConsentPrefs.
                        startFlowAfterConsent();
                }
            });
        }
        else
        {
            ConsentPrefs.setPersonalized(this, true);
            startFlowAfterConsent();
        }

    }

    private void showConsentForm()
    {
        URL url;
        try {
            url = new URL("https://www.app-policy.example/privacy_policy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        // If the URL fails to parse, the builder receives null.
        ConsentForm.Builder builder = new ConsentForm.Builder(this, url);
        builder.withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // The chosen status is written both to the consent SDK and to ConsentPrefs before
                // the flow continues.
                ConsentInformation.getInstance(MainActivity.this).setConsentStatus(consentStatus);
                ConsentPrefs.setPersonalized(MainActivity.this, consentStatus == ConsentStatus.PERSONALIZED);
                startFlowAfterConsent();
            }
            @Override
            public void onConsentFormError(String errorDescription) {
                    startFlowAfterConsent();
            }
            @Override
            public void onConsentFormOpened() {

            }
            @Override
            public void onConsentFormLoaded() {
                // The form is shown only after it has loaded, which the load() call below starts.
                consentForm.show();
            }
        });

        builder.withPersonalizedAdsOption();
        builder.withNonPersonalizedAdsOption();
        // Kept in a field because onConsentFormLoaded shows the form through it.
        consentForm = builder.build();
        consentForm.load();
    }

    private void showSplashProgress()
    {
        splashProgress = 0;
        splashProgressBar.setProgress(0);
        splashProgressText.setText("0%");
        splashGroup.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // A chain still running from an earlier splash stops, so only one advances the progress.
        splashProgressBar.removeCallbacks(splashRunnable);
        splashRunnable.run();
    }

    /**
     * Each step adds 0 or 1 percent at random and posts itself again after 100 ms, so reaching 100
     * takes at least 10 seconds and about 20 on average; the chain ends at 100.
     */
    private void updateSplashProgress() {
        Random rand = new Random();
        splashProgress = Math.min(100, splashProgress + rand.nextInt(2));
        splashProgressBar.setProgress(splashProgress);
        splashProgressText.setText(splashProgress + "%");

        if (splashProgress < 100) {
            splashProgressBar.postDelayed(splashRunnable, 100);
        }
    }

    /**
     * Clears the layout flag set in onCreate, so content sits inside the system bars again.
     */
    private void hideSplash()
    {
        ((App)getApplicationContext()).analytics().logEvent("hide_splash");
        splashGroup.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void loadLanguagePrefs()
    {
        languagePrefs = getSharedPreferences("MyLanguage", MODE_PRIVATE);
    }


    /**
     * Uses the stored country, or the device locale's country when none is stored, and sets the
     * icon of each matching option; with no match the menu icon is left unchanged.
     */
    private void updateLanguageMenuIcon()
    {
        Menu menu = navView.getMenu();
        languagePrefs = getSharedPreferences("MyLanguage", MODE_PRIVATE);
        String country = languagePrefs.getString("country", Locale.getDefault().getCountry());
        ArrayList<CountryOption> countryOptions = CountryRepository.getInstance(this).getCountries();
        for (int i = 0; i < countryOptions.size(); i++)
        {
            if (TextUtils.equals(country, countryOptions.get(i).getCode()))
            {
                menu.findItem(R.id.action_global).setIcon(countryOptions.get(i).getIcon());
            }
        }
    }

    private void loadOffers()
    {
        offers = ((App)getApplicationContext()).offersRepo().getOffers(100);
    }

    /**
     * Billing must exist before premiumCached is read, and premiumCached must be set before
     * startTimerIfNeeded uses it.
     */
    private void initHelpers()
    {
        billingManager = new BillingManager(this);
        billingManager.init(this);
        premiumCached = billingManager.isPremium();
        startTimerIfNeeded();
    }

    /**
     * Logs banner revenue together with the response info of whichever AdView is current.
     */
    private void onBannerPaidEvent(AdValue value)
    {
        ((App)getApplication()).revenueLogger().logPaidEvent(value, bannerAdView.getResponseInfo());
    }

    /**
     * Does nothing until requestConsent has run, and setupNavigation never calls it for premium
     * users, so for them it stays a no-op. Otherwise a free user on a screen that wants a banner
     * gets one loaded and shown, and every other case hides it and tears it down through
     * destroyBanner.
     */
    private void updateBannerVisibility()
    {
        if (!consentRequested) {
            return;
        }
        if (showBanner && !billingManager.isPremium()) {
            loadBannerAd();
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
            destroyBanner( billingManager.isPremium());
        }
    }

    /**
     * Billing callback that tears the banner down and hides its container, whatever the current
     * screen.
     */
    @Override
    public void onHideBanner()
    {
        destroyBanner(true);
    }

    private void loadBannerAd()
    {
        if (!bannerRequested)
        {
            bannerRequested = true;
            bannerAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdRequestFactory.create(this).build();
            bannerAdView.loadAd(adRequest);
            bannerAdView.setAdListener(new AdListener() {
                // A failure is logged first; if a network is known but not connected, the splash
                // is hidden and nothing is retried, while null network info still falls through to
                // the retry.
                @Override public void onAdFailedToLoad(int error) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("error_code", error);
                    ((App)getApplicationContext()).analytics().logEvent("failed_load_banner", bundle);

                    ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info != null) {
                        if (!info.isConnected()) {
                            hideSplash();
                            return;
                        }
                    }
                    // Invalid-request errors are never retried; other errors retry on the same
                    // AdView while the count is below 3, so attempts run at counts 0, 1 and 2.
                    if (error != AdRequest.ERROR_CODE_INVALID_REQUEST) {
                        if (bannerRetryCount < 3) {
                            AdRequest adRequest = AdRequestFactory.create(MainActivity.this).build();
                            bannerAdView.loadAd(adRequest);
                            Log.d("CleanPhone", "Retrying to load banner " + bannerRetryCount + " time");
                            bannerRetryCount++;
                        }
                    }
                }
            });
        }
    }
    /**
     * After a request, it swaps the used AdView for a fresh hidden one and clears bannerRequested
     * so the next loadBannerAd starts over; hard also hides the container. With no prior request,
     * only the hard step applies.
     */
    private void destroyBanner(boolean hard)
    {
        if (bannerRequested)
        {
            bannerRequested = false;
            bannerAdView.destroy();
            // A destroyed AdView loads no more ads, so a new one takes its place for the next load.
            bannerView.removeView(bannerAdView);
            bannerAdView = new AdView(this);
            bannerAdView.setOnPaidEventListener(adValue -> onBannerPaidEvent(adValue));
            bannerAdView.setAdUnitId(getString(R.string.BANNER_AD_UNIT_ID));
            bannerAdView.setAdSize(getAdaptiveBannerSize());
            bannerView.addView(bannerAdView);
            bannerAdView.setVisibility(View.GONE);
        }
        if (hard) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the display width to dp for the adaptive size; for example, 1080 px at density 2.75
     * gives 392 dp once the cast drops the fraction.
     */
    private AdSize getAdaptiveBannerSize()
    {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void setupNavigation()
    {
        navigationReady = true;
        // navigator is assigned before install, because handleStateChange uses it for the initial
        // MainKey history.
        navigator = new NavigationAdapter(getSupportFragmentManager(), R.id.mainFragmentContainer, this);
        Navigator.Installer installer = Navigator.configure();
        installer.setStateChanger(this);
        installer.install(this, mainFragmentContainer, History.single(MainKey.create()));
        if (!billingManager.isPremium())
        {
            showSplashProgress();
            SharedPreferences prefs = getSharedPreferences("SplashInterPrefs", MODE_PRIVATE);
            // Only the first launch ever waits for a remote config fetch before asking for
            // consent; the flag makes later launches ask at once.
            if (prefs.getBoolean("splash_inter_settings_has_checked", false))
            {
                requestConsent();
            }
            else
            {
                ((App) getApplicationContext()).remoteConfig().fetch(config -> onSplashInterLoaded(prefs, config));
            }
        }
        else
        {
            // Premium users skip consent and ads, and the splash is simply hidden.
            hideSplash();
        }
    }

    private void onSplashInterLoaded(SharedPreferences prefs, FirebaseRemoteConfig remoteConfig) {
        prefs.edit().putBoolean("splash_inter_settings_has_checked", true).apply();
        requestConsent();
    }

    /**
     * Reads enabled_subs from the app's shared remote config, not from the passed instance; when
     * true, the subscriptions screen is posted and the loading steps run at once, with no startup
     * interstitial.
     */
    private void startFlowWithRemoteConfig(FirebaseRemoteConfig remoteConfig)
    {
        Log.d("CleanPhone", "startFlowAfterConsent1: "+((App)getApplicationContext()).remoteConfig().getBoolean("enabled_subs"));
        if (!((App)getApplicationContext()).remoteConfig().getBoolean("enabled_subs")) {
            showStartupInterstitial();
        } else {
            openSubscriptionsPosted();
            showInterstitialThenMain();
        }
    }

    /**
     * The manager is kept in splashInterstitial, which onResume reuses after long absences;
     * whether the ad fails or is closed, the flow moves on to showInterstitialThenMain.
     */
    private void showStartupInterstitial()
    {
        splashInterstitial = new InterstitialAdManager(this, this, getString(R.string.INTERSTITIAL_AD_UNIT_ID_INTRO));
        splashInterstitial.loadAd(true, new InterstitialAdManager.AdCallback()
        {
            @Override
            public void onFailed()
            {
                showInterstitialThenMain();
            }
            @Override
            public void onShow()
            {

            }
            @Override
            public void onAdClosed()
            {
                showInterstitialThenMain();
            }
        });
    }

    /**
     * Prepares the loading interstitial that getLoadingInterstitial hands out, asks the IronSource
     * manager to show, and ends the startup chain by hiding the splash; only free users get the
     * banner check.
     */
    private void showInterstitialThenMain() {
        loadingInterstitial = new InterstitialAdManager(this, this, getString(R.string.INTERSTITIAL_AD_UNIT_ID_LOADING));
        loadingInterstitial.loadAd(false, null);
        interstitialManager.show(false, null);
        if (!billingManager.isPremium())
        {
            updateBannerVisibility();
            hideSplash();
        }
        else
        {
            hideSplash();
        }
    }

    /**
     * Lets the next warning result wait for a lifecycle change; onPause resets it.
     */
    public void markInterstitialReady()
    {
        canShowInterstitial = true;
    }

    /**
     * Posting makes the result open after the caller's current work on the main thread has
     * finished.
     */
    public void showResultFragment(int resultId, boolean warning)
    {
        ((App)getApplicationContext()).analytics().logEvent("try_show_result_fragment");
        toolbar.post(() -> openResultWhenReady(resultId, warning));
    }

    /**
     * With a warning and a ready interstitial, the result screen waits: if the activity is resumed
     * it opens at the next onPause, otherwise at the next onPostResume. If either condition is
     * missing, it opens now.
     */
    private void openResultWhenReady(int resultId, boolean warning)
    {
        Runnable pendingOpener = () -> showResult(resultId);
        if (warning && canShowInterstitial)
        {
            postWhenResumed(pendingOpener);
        }
        else
        {
            pendingOpener.run();
        }
    }

    private void postWhenResumed(Runnable runnable)
    {
        if (resumed)
        {
            pauseQueue.add(runnable);
        }
        else
        {
            resumeQueue.add(runnable);
        }
    }

    /**
     * Keeps the history at most two deep: from [Main] it pushes to give [Main, Offer], and from
     * [Main, X] it replaces X to give [Main, Offer].
     */
    private void openOfferScreen()
    {
        Backstack stack = Navigator.getBackstack(this);
        if (stack.getHistory().size() > 1)
        {
            stack.replaceTop(OfferKey.create(), StateChange.FORWARD);
        }
        else
        {
            stack.goTo(OfferKey.create());
        }
    }

    /**
     * Follows the same two-deep rule as openOfferScreen, with SubsKey.
     */
    private void openSubscriptions()
    {
        Backstack stack = Navigator.getBackstack(this);
        if (stack.getHistory().size() > 1)
        {
            stack.replaceTop(SubsKey.create(), StateChange.FORWARD);
        }
        else
        {
            stack.goTo(SubsKey.create());
        }
    }

    /**
     * Premium users are sent back one step instead of seeing the result; others get the result
     * screen under the two-deep rule.
     */
    private void showResult(int resultId)
    {
        Backstack stack = Navigator.getBackstack(this);
        if (billingManager.isPremium())
        {
            stack.goBack();
        }
        else
        {
            if (stack.getHistory().size() > 1)
            {
                stack.replaceTop(ResultKey.create(resultId), StateChange.FORWARD);
            }
            else
            {
                stack.goTo(ResultKey.create(resultId));
            }
        }
    }

    private void openActionScreen(String action, boolean warning)
    {
        Backstack stack = Navigator.getBackstack(this);
        if (stack.getHistory().size() > 1)
        {
            stack.replaceTop(ActionKey.create(action, warning), StateChange.FORWARD);
        }
        else
        {
            stack.goTo(ActionKey.create(action, warning));
        }
    }

    /**
     * Always pushes, so unlike the other openers it can make the history deeper than two.
     */
    private void openEnergyAction(String action)
    {
        Backstack stack = Navigator.getBackstack(this);
        stack.goTo(EnergyActionKey.create(action));
    }

    /**
     * Replaces the top key with MainKey; when the history is only [Main], the new top equals the
     * old one and handleStateChange completes without swapping fragments.
     */
    private void openMainFragment()
    {
        Backstack stack = Navigator.getBackstack(this);
        if (stack.getHistory().size() > 1)
        {
            stack.replaceTop(MainKey.create(), StateChange.FORWARD);
        }
        stack.replaceTop(MainKey.create(), StateChange.FORWARD);
    }

    /**
     * Acts for free users only; premium users stay on the current screen.
     */
    public void openOfferIfFree()
    {
        if (!billingManager.isPremium())
        {
            toolbar.post(this::openOfferScreen);
        }
    }
    public void openSubscriptionsPosted()
    {
        toolbar.post(this::openSubscriptions);
    }

    public void openActionFragment(String type, boolean warning)
    {
        toolbar.post(() -> openActionScreen(type, warning));
    }

    public void openEnergyFragment(String action)
    {
        toolbar.post(() -> openEnergyAction(action));
    }

    public void openMainScreen()
    {
        toolbar.post(this::openMainFragment);
    }

    /**
     * Reads the launch count, the first-visit time and the shown flag from Rate_prefs.
     */
    public void checkRateDialog()
    {
        int countStart = ratePrefs().getInt("start_app", 0);
        Log.d("CleanPhone", countStart + " Start rate fragment");
        boolean isRateShow = ratePrefs().getBoolean("is_rate_show", false);
        long nowTime = System.currentTimeMillis();
        long startTime = ratePrefs().getLong("start_time", 0);
        // The division by a day's milliseconds rounds down: 2.9 days gives 2.
        // The prompt needs at least 3 launches, 3 full days since first visit, and no earlier
        // showing.
        int day = (int)((nowTime-startTime)/DateUtils.DAY_IN_MILLIS);
        Log.d("CleanPhone", "start rate is day" + day);
        if ((countStart >= 3) && (day >= 3) && !isRateShow)
        {
            ratePrompt.show();
        }
    }

    /**
     * The list is stored in the countryOptions field so onCountrySelected resolves the tapped
     * index against the same order; each label is the country name followed by its language.
     */
    private void showLanguageDialog()
    {
        languagePrefs = getSharedPreferences("MyLanguage", MODE_PRIVATE);
        final SharedPreferences.Editor editor = languagePrefs.edit();
        countryOptions = CountryRepository.getInstance(this).getCountries();
        String[] countryNames = new String[countryOptions.size()];
        for (int i = 0; i < countryNames.length; i++)
            countryNames[i] = countryOptions.get(i).getName() + " " + countryOptions.get(i).getLanguage();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_country);
        builder.setItems(countryNames, (dialog, which) -> onCountrySelected(editor, dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * While the offer timer runs, the button opens the offer screen for free users; once is_timer
     * is false it opens subscriptions instead.
     */
    private void onPremiumClicked(View v)
    {
        if (timerPrefs.getBoolean("is_timer", true))
        {
            openOfferIfFree();
        }
        else
        {
            openSubscriptionsPosted();
        }
    }

    /**
     * On a top-level screen the button acts as back; on other screens it opens the country dialog.
     */
    private void onSettingsClicked(View v)
    {
        if (isTopLevelFragment)
        {
            onBackPressed();
        }
        else
        {
            showLanguageDialog();
        }
    }

    private void onCountrySelected(SharedPreferences.Editor editor, DialogInterface dialog, int which)
    {
        // clear() wipes the whole MyLanguage file; has_visited is put back so the recreated
        // activity does not take the first-visit path again.
        editor.clear().putBoolean("has_visited", true);
        editor.putString("country", countryOptions.get(which).getCode());
        editor.apply();
        // recreate() runs onCreate again with the new stored country, and that also counts as
        // another launch for the rate prompt.
        recreate();
    }

    // Enlarges the vertical touch area of the premium button.
    private void expandTouchArea(ConstraintLayout container, LinearLayout view)
    {
        // Posted so it runs after layout; before layout, getHitRect would give empty bounds.
        container.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            // Adds 600 px above and below; the width stays the same.
            rect.top -= 600;
            rect.bottom += 600;
            TouchDelegate touchDelegate = new TouchDelegate(rect, view );

            // The delegate goes on the parent, which receives touches that fall outside the
            // button's own bounds.
            if (view.getParent() instanceof View) {
                ((View)view.getParent()).setTouchDelegate( touchDelegate );
            }
        });
    }

    /**
     * A change whose new top equals the old one completes without touching fragments; the
     * completion callback is called on both paths so the backstack can process the next change.
     */
    @Override
    public void handleStateChange(StateChange stateChange, StateChanger.Callback completionCallback)
    {
        if (stateChange.isTopNewKeyEqualToPrevious())
        {
            completionCallback.stateChangeComplete();
            return;
        }
        navigator.handleStateChange(stateChange);
        completionCallback.stateChangeComplete();
    }

    /**
     * Back is handled only on top-level screens: the backstack pops first, and when it has nothing
     * to pop, the root fragment may consume the press as a BackHandler before the default handling
     * runs. On other screens the press is ignored.
     */
    @Override
    public void onBackPressed()
    {
        if (backBlocked) return;
        if (isTopLevelFragment)
        {
            if (!Navigator.onBackPressed(this))
            {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(((BaseKey)Navigator.getBackstack(this).getHistory().get(0)).getFragmentTag());
                if (!(fragment instanceof BackHandler) || !((BackHandler)fragment).onBackPressed())
                {
                    super.onBackPressed();
                }
            }
        }
    }

    /**
     * Casts every fragment to BaseFragment, which throws for any other type. Each navigation
     * resets the title, the settings icon, the premium and settings visibility, the banner and the
     * toolbar from the fragment's own flags.
     */
    @Override
    public void onNavigated(Fragment fragment)
    {
        BaseFragment frag = (BaseFragment)fragment;
        toolbarTitle.setText(frag.getTitle());
        isTopLevelFragment = frag.isTopLevel();
        if (isTopLevelFragment)
        {
            Glide.with(this).load(R.drawable.ic_menu).into(settingsButton);
        }
        else
        {
            Glide.with(this).load(R.drawable.ic_arrow_down).into(settingsButton);
        }
        if (frag.hidesPremium())
        {
            premium.setVisibility(View.INVISIBLE);
            settingsButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            premium.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
        }
        showBanner = frag.shouldShowBanner();
        boolean showToolbar = frag.showsToolbar();
        updateBannerVisibility();
        // Rebuilds the options menu for the new screen.
        invalidateOptionsMenu();
        if (showToolbar)
        {
            toolbar.setVisibility(View.VISIBLE);
        }
        else
        {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Cancelling stops onTick from writing timer_long after the activity is gone.
        if (countDownTimer != null) countDownTimer.cancel();
        if (bannerAdView != null) bannerAdView.destroy();
        destroyBanner(billingManager.isPremium());
        billingManager.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent.hasExtra("fromNotification"))
        {
            Log.d("CleanPhone", "Opened from notification");
            ((App)getApplicationContext()).analytics().logEvent("opened_notification");
        }
        if (intent.hasExtra("fromWidget"))
        {
            Log.d("CleanPhone", "Opened from widget");
            ((App)getApplicationContext()).analytics().logEvent("opened_widget");
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action))
        {
            // An action goes straight to the root MainFragment only when the activity is resumed
            // and navigation is installed; otherwise it waits in pendingAction for onResume, and a
            // later action overwrites an earlier pending one.
            if (resumed && navigationReady)
            {
                if (currentMainFragment() != null)
                {
                    currentMainFragment().handleAction(action);
                }
            }
            else
            {
                pendingAction = action;
            }
        }
    }

    @Override
    protected void onPause()
    {
        IronSource.onPause(this);
        // This timestamp drives the away-time check in onResume.
        lastPauseTime = System.currentTimeMillis();
        resumed = false;
        // Readiness set by markInterstitialReady does not survive a pause.
        canShowInterstitial = false;
        // Deferred result openings run here, before super.onPause.
        Runnable runnable = pauseQueue.poll();
        while (runnable != null)
        {
            runnable.run();
            runnable  = pauseQueue.poll();
        }
        super.onPause();
        // Saves the pause time; on the next onCreate, startTimerIfNeeded subtracts the time since
        // then from the stored remaining time.
        if (isTimerEnabled || !billingManager.isPremium()) {
            timerPrefs.edit().putLong("timer_long_current", System.currentTimeMillis()).apply();
        }
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        Runnable runnable = resumeQueue.poll();
        while (runnable != null)
        {
            runnable.run();
            runnable  = resumeQueue.poll();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ((App)getApplication()).adManager().show();
        resumed = true;
        IronSource.onResume(this);
        // The first resume installs navigation and starts the splash and consent chain.
        if (!navigationReady)
        {
            setupNavigation();
        }
        else if (splashInterstitial != null)
        {
            if (lastPauseTime != 0)
            {
                long millisAway = System.currentTimeMillis() - lastPauseTime;
                // toMinutes truncates, so the check needs six full minutes: 5 min 59 s gives 5,
                // which is not above 5.
                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisAway);
                if (minutes > 5)
                {
                    ((App)getApplicationContext()).analytics().logEvent("show_splash_inter_onresume");
                    showSplashProgress();
                    splashInterstitial.loadAd(true, new InterstitialAdManager.AdCallback()
                    {
                        @Override
                        public void onFailed()
                        {
                            hideSplash();
                        }
                        @Override
                        public void onShow()
                        {

                        }
                        @Override
                        public void onAdClosed()
                        {
                            hideSplash();
                        }
                    });
                }
            }
        }
        // A deferred action is first offered to the root fragment's back handling; it reaches
        // MainFragment only if that does not consume it, and it is dropped afterwards either way.
        if (!TextUtils.isEmpty(pendingAction))
        {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(((BaseKey)Navigator.getBackstack(this).getHistory().get(0)).getFragmentTag());
            if (!(fragment instanceof BackHandler) || !((BackHandler)fragment).onBackPressed())
            {
                if (currentMainFragment() != null)
                {
                    currentMainFragment().handleAction(pendingAction);
                }
            }
            pendingAction = null;
        }
    }

    /**
     * Writes the same timestamp as onPause, under the same condition.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        if (isTimerEnabled || !billingManager.isPremium()) {
            timerPrefs.edit().putLong("timer_long_current", System.currentTimeMillis()).apply();
        }
    }

    public void setToolbarTitle(int title)
    {
        toolbarTitle.setText(title);
    }
    /**
     * Clears backBlocked and pauses the root MainFragment; if currentMainFragment returns null,
     * this throws NullPointerException.
     */
    public void pauseCurrentFragment()
    {
        backBlocked = false;
        currentMainFragment().pauseFragment();
    }
    /**
     * Sets backBlocked, so back presses are ignored until pauseCurrentFragment runs.
     */
    public void resumeCurrentFragment()
    {
        backBlocked = true;
        currentMainFragment().resumeFragment();
    }
    /**
     * Errors show a toast without calling back, results go to the callback, and a buy-premium
     * request from the purchase flow reaches the root MainFragment as the buy_premium action.
     */
    public void buyPremium(PremiumCallback callback)
    {
        purchaseManager.requestPurchase(new PurchaseManager.PurchaseListener() {
            @Override
            public void onPurchaseError() {
                Toast.makeText(MainActivity.this, R.string.purchase_failed, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onPurchaseResult(boolean success) {
                callback.onResult(success);
            }
            @Override
            public void onBuyPremiumRequested() {
                currentMainFragment().handleAction("buy_premium");
            }
        });
    }
    /**
     * Counts down from the stored remaining time, or from 43200000 ms (12 hours) if none is
     * stored, ticking once a second. Each tick writes the remaining time back, so a restart picks
     * up near where it stopped; on finish, or on any tick while subscribed, is_timer is turned off
     * and the expired text appears. Tick text goes to the passed view, while the expired text
     * always goes to toolbarTimer.
     */
    public void startCountdownTimer(TextView tvCountdown)
    {
        timeLeft = timerPrefs.getLong("timer_long", 43200000);
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onFinish() {
                timerPrefs.edit().putBoolean("is_timer", false).apply();
                toolbarTimer.setText(R.string.offer_timer_expired);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (billingManager.isSubscribed())
                {
                    timerPrefs.edit().putBoolean("is_timer", false).apply();
                    toolbarTimer.setText(R.string.offer_timer_expired);
                }
                else
                {
                    // formatElapsedTime takes seconds, so 3,725,000 ms becomes 3725 s and shows as
                    // 1:02:05.
                    tvCountdown.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000));
                    timerPrefs.edit().putLong("timer_long", millisUntilFinished).apply();
                }
            }
        }.start();
    }

    /**
     * Charges the time spent away against the stored remaining time: with 3,600,000 ms stored and
     * the last pause 600,000 ms ago, 3,000,000 ms is saved. A missing pause time defaults to now,
     * so the first launch loses nothing. With 1000 ms or less left, or for a cached premium user,
     * is_timer is set false and the expired text is shown.
     */
    public void startTimerIfNeeded()
    {
        isTimerEnabled = timerPrefs.getBoolean("is_timer", true);
        if (!isTimerEnabled) return;
        long timeAway = System.currentTimeMillis() - timerPrefs.getLong("timer_long_current", System.currentTimeMillis());
        long storedTimeLeft = timerPrefs.getLong("timer_long", 43200000);
        timeLeft = storedTimeLeft - timeAway;
        timerPrefs.edit().putLong("timer_long", timeLeft).apply();
        if (premiumCached || (timeLeft <= 1000))
        {
            timerPrefs.edit().putBoolean("is_timer", false).apply();
            toolbarTimer.setText(R.string.offer_timer_expired);
        }
    }

    /**
     * Null until showInterstitialThenMain has run.
     */
    public InterstitialAdManager getLoadingInterstitial() { return loadingInterstitial; }

    /**
     * True only between onResume and onPause.
     */
    @Override
    public boolean isActive() {
        return resumed;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }
}
