/*
 * Wraps a controller that is built on the main thread and forwards calls to it, holding calls back
 * until the controller exists or is ready. The constructor posts setup, which creates a
 * WebController, starts a 200-second timer and begins the download. The controller then reports
 * back through onControllerLoaded, onControllerReady or onControllerFailed. A ready report stops
 * the timer and releases readyQueue, while a failure or timeout destroys the current controller
 * and posts creation of a FailedController, which releases createdQueue. Most forwarding methods
 * go through readyQueue; the rest check for the Ready state and drop the call otherwise.
 */
package com.ironsource.sdk.controller;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.CommandQueue;
import com.ironsource.sdk.data.ControllerState;

import sdk.core.sdk.listeners.ControllerInfo;
import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;
import sdk.core.sdk.logging.Logger;
import sdk.core.sdk.model.Controller;

public class XczkDZXTB28gA52F97oN2t implements ControllerStateListener {

    /**
     * Shared by every instance, so all setup and failure handling posted here runs on the main
     * looper, after the posting call has returned.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null from construction until the posted setup runs, then a WebController, or a
     * FailedController after an error or timeout.
     */
    private ControllerInterface controller;
    private CountDownTimer controllerTimer;
    /**
     * Moves to Loaded and Ready only through the listener callbacks; a failure or timeout leaves
     * it as it was.
     */
    private ControllerState controllerState = ControllerState.None;
    private String tag;
    // Calls held back until a controller instance has been created
    private CallQueue createdQueue;
    // Calls held back until the controller reports that it is ready
    private CallQueue readyQueue;

    public XczkDZXTB28gA52F97oN2t(final Activity activity,
                                  final Controller model,
                                  final ControllerLoadListener loadListener) {

        tag = XczkDZXTB28gA52F97oN2t.class.getSimpleName();
        createdQueue = new CallQueue();
        readyQueue = new CallQueue();
        // Called only after both queues exist, because the posted setup releases createdQueue.
        initController(activity, model, loadListener);
    }

    private void destroyController() {

        // Null only if setup has not run yet; after destroy the field still points at the
        // destroyed controller until the posted replacement runs.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void setupController(final Activity activity,
                                 final Controller model,
                                 final ControllerLoadListener loadListener) throws Exception {

        // The field is assigned before configuration, so an exception thrown further down still
        // leaves onControllerFailed a controller to destroy.
        controller = new WebController(activity, loadListener, this);
        WebController downloader = (WebController) controller;
        downloader.setControllerData(new ControllerData(activity.getApplicationContext(), model));
        downloader.JpeyijcCfXQ1LjwwKgDMjC4(new PRfXEOkMBytIwJfeazvKkx5C(activity.getApplicationContext()));
        downloader.F9KrogIPCOWYYMfn44Q1(new OCGmzKusoHph28eVY8T0Du20Td(activity.getApplicationContext()));
        downloader.AihA3vC38ERD6(new EBSuHEAsYdCyFQhyUZ4voj0jda());
        // Falls back to a failed controller if loading does not finish in time
        controllerTimer = new CountDownTimer(2 * 100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Logger.i(tag, "Global Controller Timer Tick " + millisUntilFinished);
            }

            @Override
            public void onFinish() {

                Logger.i(tag, "Global Controller Timer Finish");
                destroyController();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        createFailedController("Controller download timeout");
                    }
                });
            }
        };
        // The timeout is 2 * 100000 ms, which is 200000 ms or 200 seconds, with onTick logging the
        // remaining time every 1000 ms, about 200 ticks; the timer starts before the download so
        // the whole download is covered.
        controllerTimer.start();
        downloader.downloadController();
        // createdQueue is released once the web controller is configured, not when it is ready, so
        // calls given to runOnControllerCreated can reach it while it is still loading.
        createdQueue.setReady();
        createdQueue.runPending();
    }

    private boolean isControllerReady() {

        // Loaded does not pass this check; only the state set by onControllerReady does.
        return ControllerState.Ready.equals(controllerState);
    }

    private void createFailedController(final String message) {

        // Replaces any earlier controller. This runs after an exception and after the timer
        // expires, and it releases createdQueue again even if setup already did; readyQueue is not
        // released here.
        controller = new FailedController(this);
        ((FailedController) controller).setErrorMessage(message);
        createdQueue.setReady();
        createdQueue.runPending();
    }

    private void initController(final Activity activity,
                                final Controller model,
                                final ControllerLoadListener loadListener) {

        // Setup is deferred to the main thread; any exception drops the partial controller and its
        // timer, then becomes a failed controller whose message may be null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setupController(activity, model, loadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    onControllerFailed(e.getMessage());
                }
            }
        });
    }

    @Override
    public void onControllerReady() {

        // The state changes first, so the direct, unqueued methods pass their check from this
        // point on.
        controllerState = ControllerState.Ready;
        if (controllerTimer != null) {
            controllerTimer.cancel();
        }
        readyQueue.setReady();
        readyQueue.runPending();
        // Calls held in readyQueue are handed to the controller before this call is made.
        controller.sOUODsAHNw8ZGTFQ7Ltf2fg();
    }

    @Override
    public void onControllerLoaded() {

        controllerState = ControllerState.Loaded;
    }

    public void GtV0GOxnzoxpuuZtEDAn0Qn(final Activity activity) {

        // Before Ready the call is dropped rather than queued.
        if (isControllerReady()) {
            controller.VCiCjIR0TVLduQiA9(activity);
        }
    }

    public void IGsqI84tqQsR9syL6ihnGg0() {

        if (isControllerReady()) {
            controller.vxP4Y5Z4FZpfr5qU();
        }
    }

    public void HGYN5z2TsxZ60gZ43l(final String url, final String json, final CommandQueue commandQueue, final ControllerCallback callback) {

        // The Runnable reads the controller field when it runs, not when it is queued, so it
        // reaches whichever controller is set at that time.
        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.nMqC6SMUnTAGGwIDH(url, json, commandQueue, callback);
            }
        });
    }

    public void MWQQ9BG1jvKKTV84IcFXVcf52(final String key, final String url, final CommandQueue commandQueue, final ResponseCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.nDOeb8sYMuCSq4UILZMgjwJAuM(key, url, commandQueue, callback);
            }
        });
    }

    public void Or90HsO3jhyFhLhg0HXKGjKX1(final JSONObject json, final ControllerCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.ymGAu2DLdWrQKgihPCokNnR(json, callback);
            }
        });
    }

    public void PfTHyjikeO5yhoDUQM0Yk9TeN(final Activity activity) {

        // Same rule as the other direct methods: the call is dropped unless the state is Ready.
        if (isControllerReady()) {
            controller.qNBnhxmdf7rzhclCeogf(activity);
        }
    }

    public void Qa6Y86wX7QHY24oa() {

        // Dropped, not queued, while the state is None or Loaded.
        if (isControllerReady()) {
            controller.sOc8zr6jh6();
        }
    }

    public void Sg2nBfCfz8wkMBHD2afnsINvc(final CommandQueue commandQueue, final Map<String, String> map, final ResponseCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.vupnzXQQOVbK3NCAzVPqnw6CFC(commandQueue, map, callback);
            }
        });
    }

    public void TQLVt9rNudHBi(final Map<String, String> map) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.BjJkuwJw9H9SdpLHf(map);
            }
        });
    }

    public void Yg4PhNA4SbSLJjhImcjxbLmCFNMkF(final CommandQueue commandQueue, final Map<String, String> params, final ResponseCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.qbc0as8RYoq7LtxXySfBQAc(commandQueue, params, callback);
            }
        });
    }

    public void h9SN9Kk6aWlSjAI(final JSONObject json, final ResponseCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.IGsqI84tqQsR9syL6ihnGg0(json, callback);
            }
        });
    }

    public void nMqC6SMUnTAGGwIDH(final String action, final String data, final Map<String, String> params, final ControllerInfo info) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.pdNkTiXwPXqx(action, data, params, info);
            }
        });
    }

    @Override
    public void onControllerFailed(final String message) {

        // The timer is null if setup threw before creating it.
        if (controllerTimer != null) {
            controllerTimer.cancel();
        }
        // Destroy runs on the calling thread right away, while the replacement is posted to the
        // main thread.
        destroyController();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                createFailedController(message);
            }
        });
    }

    public boolean rR2tUwTMPMVxXW4BfquhsY(final String key) {

        // Returns false while not Ready, so a false result does not tell a rejected key from a
        // controller that is still loading.
        if (!isControllerReady()) {
            return false;
        }

        return controller.hgjsmJmHrPNs5y5DoEQyqq2kuQB(key);
    }

    public void rUqTYLyrA4CXaN2d(final String isVisible, final ResponseCallback callback) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.v0huZ6TkiUYlH2(isVisible, callback);
            }
        });
    }

    public void sOUODsAHNw8ZGTFQ7Ltf2fg(final String isForeground, final String isVisible, final ControllerInfo info) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.XluNyuik6p0mBGyAo4L73(isForeground, isVisible, info);
            }
        });
    }

    public void uevgA8eOQT(final JSONObject result) {

        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.BtPv2b5aYOW9PH(result);
            }
        });
    }

    /**
     * Runs once a controller of either kind exists; unlike the other forwarding methods it does
     * not wait for Ready.
     */
    public void runOnControllerCreated(final Runnable runnable) {
        createdQueue.execute(runnable);
    }

    public void vxP4Y5Z4FZpfr5qU(final String action, final String params, final CommandQueue commandQueue, final CommandCallback callback) {
        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.CZ88yUdO7apSdF(action, params, commandQueue, callback);
            }
        });
    }

    /**
     * May return null right after construction, and a destroyed controller between a failure and
     * the posted replacement.
     */
    public ControllerInterface getController() {
        return controller;
    }

    public void zfeuGs0gfP(final JSONObject config, final CommandCallback callback) {
        // Held in readyQueue like the other queued methods until onControllerReady releases it.
        readyQueue.execute(new Runnable() {
            @Override
            public void run() {
                controller.KOshhY3jrfs(config, callback);
            }
        });
    }
}
