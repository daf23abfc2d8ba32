/*
 * Stand-in for the simple-stack navigation library in this project, not the real library: only
 * the members that MainActivity calls.
 */
package com.zhuinden.simplestack.navigator;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.zhuinden.simplestack.Backstack;
import com.zhuinden.simplestack.StateChanger;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one backstack for each activity it is installed in.
 */
public final class Navigator {

    private static final Map<Activity, Backstack> backstacks = new WeakHashMap<>();

    private Navigator() {
    }

    public static Installer configure() {
        return new Installer();
    }

    public static final class Installer {
        private StateChanger stateChanger;

        public Installer setStateChanger(StateChanger stateChanger) {
            this.stateChanger = stateChanger;
            return this;
        }

        /** Creates the activity's backstack with the initial history and shows it. */
        public Backstack install(Activity activity, ViewGroup container, List<?> initialKeys) {
            // The container is ignored, and a null state changer shows nothing, unlike
            // simple-stack's Navigator, which falls back to its default view-swapping state
            // changer in the container.
            Backstack backstack = new Backstack(initialKeys);
            backstacks.put(activity, backstack);
            backstack.setStateChanger(stateChanger);
            return backstack;
        }
    }

    public static Backstack getBackstack(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return backstacks.get(context);
    }

    /** Handles back for the activity: true when its backstack went back. */
    public static boolean onBackPressed(Activity activity) {
        return getBackstack(activity).goBack();
    }
}
