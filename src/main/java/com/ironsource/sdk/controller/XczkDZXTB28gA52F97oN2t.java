package com.ironsource.sdk.controller;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import org.json.JSONObject;

import sdk.core.sdk.listeners.ControllerInfo;
import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;
import sdk.core.sdk.logging.Logger;
import sdk.core.sdk.model.Controller;

public class XczkDZXTB28gA52F97oN2t implements d1ilaScYIIs65I2hyGUIYN5bMBU {

    /**
     * One handler bound to the main looper, shared by every instance, so controller setup and
     * fallback creation always run on the main thread.
     */
    private static final Handler sOc8zr6jh6 = new Handler(Looper.getMainLooper());

    private dEKphbaZ8wHlTT0IsbvHHdu pdNkTiXwPXqx;
    private CountDownTimer XluNyuik6p0mBGyAo4L73;
    /**
     * Starts as None; only the two state callbacks below change it, so the guarded methods stay
     * no-ops until Ready is reported.
     */
    private com.ironsource.sdk.data.XczkDZXTB28gA52F97oN2t BjJkuwJw9H9SdpLHf = com.ironsource.sdk.data.XczkDZXTB28gA52F97oN2t.None;
    private String BtPv2b5aYOW9PH;
    // Calls held back until a controller instance has been created
    private rCSm8DbobnwTKKkX1ePlBCe hgjsmJmHrPNs5y5DoEQyqq2kuQB;
    // Calls held back until the controller reports that it is ready
    private rCSm8DbobnwTKKkX1ePlBCe VCiCjIR0TVLduQiA9;

    public XczkDZXTB28gA52F97oN2t(final Activity activity,
                                  final Controller model,
                                  final J4WTTs583KwpeUrLlbe5ppB loadListener) {

        // Log tag for the timer messages.
        BtPv2b5aYOW9PH = XczkDZXTB28gA52F97oN2t.class.getSimpleName();
        hgjsmJmHrPNs5y5DoEQyqq2kuQB = new rCSm8DbobnwTKKkX1ePlBCe();
        VCiCjIR0TVLduQiA9 = new rCSm8DbobnwTKKkX1ePlBCe();
        qbc0as8RYoq7LtxXySfBQAc(activity, model, loadListener);
    }

    /**
     * Tears down whichever controller is current; before setup has run the field is still null and
     * nothing happens.
     */
    private void CZ88yUdO7apSdF() {

        if (pdNkTiXwPXqx != null) {
            pdNkTiXwPXqx.destroy();
        }
    }

    private void KOshhY3jrfs(final Activity activity,
                             final Controller model,
                             final J4WTTs583KwpeUrLlbe5ppB loadListener) throws Exception {

        // The field is assigned before any dependency is attached, so the controller is already
        // reachable through the getter while it is being wired.
        pdNkTiXwPXqx = new uVH87IFdNcG5P7CofetlvQ6H06(activity, loadListener, this);
        uVH87IFdNcG5P7CofetlvQ6H06 downloader = (uVH87IFdNcG5P7CofetlvQ6H06) pdNkTiXwPXqx;
        downloader.B2QcXRuCM2fmAnP7MiHEYdELsJT(new DzYo7OLbv1(activity.getApplicationContext(), model));
        downloader.JpeyijcCfXQ1LjwwKgDMjC4(new PRfXEOkMBytIwJfeazvKkx5C(activity.getApplicationContext()));
        downloader.F9KrogIPCOWYYMfn44Q1(new OCGmzKusoHph28eVY8T0Du20Td(activity.getApplicationContext()));
        downloader.AihA3vC38ERD6(new EBSuHEAsYdCyFQhyUZ4voj0jda());
        // Falls back to a failed controller if loading does not finish in time
        XluNyuik6p0mBGyAo4L73 = new CountDownTimer(2 * 100000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                Logger.i(BtPv2b5aYOW9PH, "Global Controller Timer Tick " + millisUntilFinished);
            }

            @Override
            public void onFinish() {

                Logger.i(BtPv2b5aYOW9PH, "Global Controller Timer Finish");
                // The timed-out controller is destroyed first, then a failed controller is built
                // in a later main-thread turn, after this callback has returned.
                CZ88yUdO7apSdF();
                sOc8zr6jh6.post(new Runnable() {
                    @Override
                    public void run() {
                        qNBnhxmdf7rzhclCeogf("Controller download timeout");
                    }
                });
            }
        };
        XluNyuik6p0mBGyAo4L73.start();
        downloader.PsIYGaZAJ4EctZ4HfWK7w0UlLAT();
        // The queue of calls waiting for an instance is processed only after the field is set,
        // here and in the fallback, so those calls never find it null.
        hgjsmJmHrPNs5y5DoEQyqq2kuQB.BjJkuwJw9H9SdpLHf();
        hgjsmJmHrPNs5y5DoEQyqq2kuQB.pdNkTiXwPXqx();
    }

    private boolean Z9plxtRjbyq() {

        return com.ironsource.sdk.data.XczkDZXTB28gA52F97oN2t.Ready.equals(BjJkuwJw9H9SdpLHf);
    }

    private void qNBnhxmdf7rzhclCeogf(final String message) {

        // A failed controller replaces the current one and holds the message; the caller has
        // already destroyed the previous controller.
        pdNkTiXwPXqx = new lFrtv0QRnlgTi4Hr1SMfiOwZVN6g5(this);
        ((lFrtv0QRnlgTi4Hr1SMfiOwZVN6g5) pdNkTiXwPXqx).HGYN5z2TsxZ60gZ43l(message);
        hgjsmJmHrPNs5y5DoEQyqq2kuQB.BjJkuwJw9H9SdpLHf();
        hgjsmJmHrPNs5y5DoEQyqq2kuQB.pdNkTiXwPXqx();
    }

    private void qbc0as8RYoq7LtxXySfBQAc(final Activity activity,
                                         final Controller model,
                                         final J4WTTs583KwpeUrLlbe5ppB loadListener) {

        // Setup is deferred to the main thread; any exception drops the partial controller and its
        // timer, then becomes a failed controller whose message may be null.
        sOc8zr6jh6.post(new Runnable() {
            @Override
            public void run() {
                try {
                    KOshhY3jrfs(activity, model, loadListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    pdNkTiXwPXqx(e.getMessage());
                }
            }
        });
    }

    @Override
    public void BjJkuwJw9H9SdpLHf() {

        // The state is set before the ready queue is processed, so queued calls that check
        // readiness see Ready; the timer is cancelled first so a timeout cannot replace a working
        // controller.
        BjJkuwJw9H9SdpLHf = com.ironsource.sdk.data.XczkDZXTB28gA52F97oN2t.Ready;
        if (XluNyuik6p0mBGyAo4L73 != null) {
            XluNyuik6p0mBGyAo4L73.cancel();
        }
        VCiCjIR0TVLduQiA9.BjJkuwJw9H9SdpLHf();
        VCiCjIR0TVLduQiA9.pdNkTiXwPXqx();
        pdNkTiXwPXqx.sOUODsAHNw8ZGTFQ7Ltf2fg();
    }

    @Override
    public void BtPv2b5aYOW9PH() {

        // Loaded is not Ready: guarded calls are still dropped in this state.
        BjJkuwJw9H9SdpLHf = com.ironsource.sdk.data.XczkDZXTB28gA52F97oN2t.Loaded;
    }

    public void GtV0GOxnzoxpuuZtEDAn0Qn(final Activity activity) {

        // Calls guarded by readiness are dropped, not queued, while the controller is not ready.
        if (Z9plxtRjbyq()) {
            pdNkTiXwPXqx.VCiCjIR0TVLduQiA9(activity);
        }
    }

    public void IGsqI84tqQsR9syL6ihnGg0() {

        if (Z9plxtRjbyq()) {
            pdNkTiXwPXqx.vxP4Y5Z4FZpfr5qU();
        }
    }

    public void HGYN5z2TsxZ60gZ43l(final String url, final String json, final com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe commandQueue, final ControllerCallback callback) {

        // Held in the ready queue, so callers need not check the state before calling.
        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.nMqC6SMUnTAGGwIDH(url, json, commandQueue, callback);
            }
        });
    }

    public void MWQQ9BG1jvKKTV84IcFXVcf52(final String key, final String url, final com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe commandQueue, final ResponseCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.nDOeb8sYMuCSq4UILZMgjwJAuM(key, url, commandQueue, callback);
            }
        });
    }

    public void Or90HsO3jhyFhLhg0HXKGjKX1(final JSONObject json, final ControllerCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.ymGAu2DLdWrQKgihPCokNnR(json, callback);
            }
        });
    }

    public void PfTHyjikeO5yhoDUQM0Yk9TeN(final Activity activity) {

        if (Z9plxtRjbyq()) {
            pdNkTiXwPXqx.qNBnhxmdf7rzhclCeogf(activity);
        }
    }

    public void Qa6Y86wX7QHY24oa() {

        if (Z9plxtRjbyq()) {
            pdNkTiXwPXqx.sOc8zr6jh6();
        }
    }

    public void Sg2nBfCfz8wkMBHD2afnsINvc(final com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe commandQueue, final Map<String, String> map, final ResponseCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.vupnzXQQOVbK3NCAzVPqnw6CFC(commandQueue, map, callback);
            }
        });
    }

    public void TQLVt9rNudHBi(final Map<String, String> map) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.BjJkuwJw9H9SdpLHf(map);
            }
        });
    }

    public void Yg4PhNA4SbSLJjhImcjxbLmCFNMkF(final com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe commandQueue, final Map<String, String> params, final ResponseCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.qbc0as8RYoq7LtxXySfBQAc(commandQueue, params, callback);
            }
        });
    }

    public void h9SN9Kk6aWlSjAI(final JSONObject json, final ResponseCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.IGsqI84tqQsR9syL6ihnGg0(json, callback);
            }
        });
    }

    public void nMqC6SMUnTAGGwIDH(final String action, final String data, final Map<String, String> params, final ControllerInfo info) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.pdNkTiXwPXqx(action, data, params, info);
            }
        });
    }

    @Override
    public void pdNkTiXwPXqx(final String message) {

        // The timer is cancelled so that a later timeout cannot start a second fallback after this
        // one.
        if (XluNyuik6p0mBGyAo4L73 != null) {
            XluNyuik6p0mBGyAo4L73.cancel();
        }
        CZ88yUdO7apSdF();
        sOc8zr6jh6.post(new Runnable() {
            @Override
            public void run() {
                qNBnhxmdf7rzhclCeogf(message);
            }
        });
    }

    public boolean rR2tUwTMPMVxXW4BfquhsY(final String key) {

        // Reports false for any key until the controller is ready.
        if (!Z9plxtRjbyq()) {
            return false;
        }

        return pdNkTiXwPXqx.hgjsmJmHrPNs5y5DoEQyqq2kuQB(key);
    }

    public void rUqTYLyrA4CXaN2d(final String isVisible, final ResponseCallback callback) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.v0huZ6TkiUYlH2(isVisible, callback);
            }
        });
    }

    public void sOUODsAHNw8ZGTFQ7Ltf2fg(final String isForeground, final String isVisible, final ControllerInfo info) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.XluNyuik6p0mBGyAo4L73(isForeground, isVisible, info);
            }
        });
    }

    public void uevgA8eOQT(final JSONObject result) {

        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.BtPv2b5aYOW9PH(result);
            }
        });
    }

    public void vupnzXQQOVbK3NCAzVPqnw6CFC(final Runnable runnable) {
        // Waits only for an instance to exist, which may be the failed controller, not for
        // readiness.
        hgjsmJmHrPNs5y5DoEQyqq2kuQB.BtPv2b5aYOW9PH(runnable);
    }

    public void vxP4Y5Z4FZpfr5qU(final String action, final String params, final com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe commandQueue, final CommandCallback callback) {
        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.CZ88yUdO7apSdF(action, params, commandQueue, callback);
            }
        });
    }

    public dEKphbaZ8wHlTT0IsbvHHdu ymGAu2DLdWrQKgihPCokNnR() {
        // Null until setup runs on the main thread; afterwards it may be the failed controller.
        return pdNkTiXwPXqx;
    }

    public void zfeuGs0gfP(final JSONObject config, final CommandCallback callback) {
        VCiCjIR0TVLduQiA9.BtPv2b5aYOW9PH(new Runnable() {
            @Override
            public void run() {
                pdNkTiXwPXqx.KOshhY3jrfs(config, callback);
            }
        });
    }
}
