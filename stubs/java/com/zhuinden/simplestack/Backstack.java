/*
 * Stand-in for the simple-stack navigation library in this project, not the real library: only
 * the members that MainActivity and Navigator call.
 */
package com.zhuinden.simplestack;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;

/**
 * The history of screen keys, last one on top. Each change is handed to the state changer; a
 * change asked for while another is still being applied waits for it.
 */
public class Backstack {

    private List<Object> history;
    private StateChanger stateChanger;
    private boolean changing;
    private final Queue<StateChange> pending = new ArrayDeque<>();

    public Backstack(List<?> initialKeys) {
        history = Collections.unmodifiableList(new ArrayList<Object>(initialKeys));
    }

    /** The current history, bottom first. */
    public List<Object> getHistory() {
        return history;
    }

    /** Goes to the key: the history is cut back to it where it already stands, else it is added. */
    public void goTo(Object key) {
        List<Object> keys = new ArrayList<>(history);
        int index = keys.indexOf(key);
        if (index >= 0) {
            change(new ArrayList<>(keys.subList(0, index + 1)), StateChange.BACKWARD);
        } else {
            keys.add(key);
            change(keys, StateChange.FORWARD);
        }
    }

    /**
     * Replaces the top key: where the key already stands lower, the history is cut back to it,
     * else it takes the top's place.
     */
    public void replaceTop(Object key, int direction) {
        List<Object> keys = new ArrayList<>(history);
        if (!keys.isEmpty()) {
            keys.remove(keys.size() - 1);
        }
        int index = keys.indexOf(key);
        if (index >= 0) {
            keys = new ArrayList<>(keys.subList(0, index + 1));
        } else {
            keys.add(key);
        }
        change(keys, direction);
    }

    /** Removes the top key; false when only the root is left. */
    public boolean goBack() {
        if (history.size() <= 1) {
            return false;
        }
        change(new ArrayList<>(history.subList(0, history.size() - 1)), StateChange.BACKWARD);
        return true;
    }

    /** Sets the state changer, which is first handed the whole current history. */
    public void setStateChanger(StateChanger stateChanger) {
        this.stateChanger = stateChanger;
        enqueue(new StateChange(Collections.emptyList(), history, StateChange.REPLACE));
    }

    private void change(List<Object> newKeys, int direction) {
        List<Object> previous = history;
        history = Collections.unmodifiableList(newKeys);
        enqueue(new StateChange(previous, history, direction));
    }

    private void enqueue(StateChange stateChange) {
        pending.add(stateChange);
        if (!changing) {
            next();
        }
    }

    private void next() {
        // A change taken while no state changer is set is polled and dropped here, unlike
        // simple-stack, which keeps queued changes until a state changer is set.
        StateChange stateChange = pending.poll();
        if (stateChange == null || stateChanger == null) {
            return;
        }
        changing = true;
        stateChanger.handleStateChange(stateChange, () -> {
            changing = false;
            next();
        });
    }
}
