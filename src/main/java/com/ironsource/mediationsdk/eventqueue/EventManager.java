package com.ironsource.mediationsdk.eventqueue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ironsource.mediationsdk.Logs.Levels.LogLevel;
import com.ironsource.mediationsdk.Logs.Logger;
import com.ironsource.mediationsdk.SdkManager;
import com.ironsource.mediationsdk.SessionConfig;
import com.ironsource.mediationsdk.common.CommonParams;
import com.ironsource.mediationsdk.segment.SegmentInfo;
import com.ironsource.mediationsdk.utils.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.events.core.Event;
import sdk.events.core.EventSender;
import sdk.events.core.EventSenderCallback;
import sdk.events.core.EventStore;

/**
 * Buffers events on its own thread, writes them to disk and sends them in batches. Subclasses
 * decide depth, placement, session ends and which events flush at once.
 */
public abstract class EventManager {

    private boolean flushRequested = false;

    private boolean sessionIdEnabled = true;

    private int flushThreshold = 100;

    private int maxStoredEvents = 5000;

    private int minEventsToFlush = 1;

    private Map<String, String> sessionParams = new HashMap<>();

    private Map<String, String> eventParams = new HashMap<>();

    private String abTestGroup = "";

    private String eventSessionId;

    protected abstract int getSessionDepth(Event event);

    protected abstract boolean isSessionEnd(Event event);

    protected abstract boolean isImmediateEvent(Event event);

    protected abstract boolean shouldAddPlacement(Event event);

    protected abstract void prepareEvent(Event event);

    protected abstract void handleSessionEvent(Event event);

    protected abstract String getPlacementName(int eventId);

    /**
     * Called at the end of initialize().
     */
    protected abstract void onInit();

    // Session type passed to SessionFactory
    int sessionType;

    // Whether sending events is enabled
    private boolean enabled;

    // Events waiting to be stored or sent
    private ArrayList<Event> pendingEvents;

    // No. of pending events. Used to check if the flush threshold has been reached
    private int pendingCount;

    // Thread for processing events off the calling thread
    private EventThread eventThread;

    // Event sending object that comes with session type
    private Session session;

    // Application context
    private Context context;

    // Event storage, obtained from EventStore.getInstance
    private EventStore eventStore;

    // Segment information
    private SegmentInfo segment;

    // Session configuration
    private SessionConfig config;

    // App key of the current session
    String appKey;

    // Event ids that are not queued
    private int[] eventIds;

    // Ids of events that get an offset when offline
    Set<Integer> offlineEventIds;

    // Event Offset value
    private final static int EVENT_OFFSET = 90000;

    //Lock Object for synchronized actions on events ArrayList
    private final Object lock = new Object();

    //Logger for the Event Manager
    private Logger logger;

    //Instance id the manager belongs to
    String instanceId;

    /**
     * HandlerThread for processing events off the calling threads
     */
    private class EventThread extends HandlerThread {
        private Handler handler;

        EventThread(String name) {
            super(name);
        }

        void post(Runnable runnable) {
            // handler stays null until initHandler runs.
            this.handler.post(runnable);
        }

        void initHandler() {
            handler = new Handler(getLooper());
        }
    }

    private boolean isEventAllowed(final Event event) {
        boolean allowed = true;

        // A null or empty id list lets every event through.
        if (event != null && eventIds != null && eventIds.length > 0) {
            int eventID = event.getId();
            for (int i = 0; i < eventIds.length; i++) {
                if (eventID == eventIds[i]) {
                    allowed = false;
                    break;
                }
            }
        }
        return allowed;
    }

    //Is event offline
    private synchronized boolean isOfflineEvent(final String connectionType, final Event event) {
        // Needs offlineEventIds from initialize. Matches "none" in any case.
        return connectionType.equalsIgnoreCase("none") && offlineEventIds.contains(event.getId());
    }

    //Flush events to disk
    private void flushEvents() {
        synchronized (lock) {
            eventStore.storeEvents(pendingEvents, this.instanceId);
            pendingEvents.clear();
        }
    }

    //Events 40, 41 and 50 don't get a connection type
    private boolean isTrackableEvent(Event event) {
        // The same ids are also left out of session depth counting.
        return event.getId() != 40 && event.getId() != 41 && event.getId() != 50;
    }

    private void addSegmentInfo(JSONObject commonParams) {
        try {
            // With a SessionConfig present, segment id and params are not copied into the payload.
            if (config != null) {
                config.applySessionParams();
            } else if (segment != null) {
                String segmentId = segment.getSegmentId();
                if (!TextUtils.isEmpty(segmentId)) {
                    commonParams.put("segmentId", segmentId);
                }

                JSONObject segments = segment.getSegmentParams();

                Iterator<String> keys = segments.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    commonParams.put(key, segments.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //Add offset to an events id
    private synchronized int getOffsetEventId(Event event) {
        return event.getId() + EVENT_OFFSET;
    }

    /**
     * Merges pending and stored events sorted by timestamp.
     * Events beyond maxEvents are stored back to disk.
     */
    private ArrayList<Event> mergeEvents(final ArrayList<Event> pendingEvents,
                                         final ArrayList<Event> storedEvents,
                                         final int maxEvents) {

        ArrayList<Event> mergedEvents = new ArrayList<>();
        ArrayList<Event> eventsToReturn;

        //Merge
        mergedEvents.addAll(pendingEvents);
        mergedEvents.addAll(storedEvents);

        Collections.sort(mergedEvents, new Comparator<Event>() {
            @Override
            public int compare(Event firstEvent, Event secondEvent) {
                // Sorts oldest first, so when the merged list is over maxEvents the oldest events
                // are sent and the newest go back to disk.
                return Long.compare(firstEvent.getTimestamp(), secondEvent.getTimestamp());
            }
        });

        if (mergedEvents.size() <= maxEvents) {
            eventsToReturn = new ArrayList<>(mergedEvents);
        } else {//Split into to part and store the next to be sent to disk
            // Example: 5200 merged events with maxEvents 5000 return the 5000 oldest for sending
            // and store the other 200 under this instanceId.
            eventsToReturn = new ArrayList<>(mergedEvents.subList(0, maxEvents));
            List<Event> eventsToStore = mergedEvents.subList(maxEvents, mergedEvents.size());
            eventStore.storeEvents(eventsToStore, this.instanceId);
        }

        return eventsToReturn;
    }

    private boolean shouldFlush() {
        // While disabled nothing is sent, even at the threshold or after an immediate event.
        return ((pendingCount >= flushThreshold) || flushRequested) && enabled;
    }

    private void sendPendingEvents() {

        // Cleared first, so another send needs a new immediate event or the threshold.
        flushRequested = false;

        //check which events have not been sent yet
        ArrayList<Event> sendEvents;
        //Lock the events buffer changes
        synchronized (lock) {
            // Reading, merging and clearing stored events all happen under the lock, so
            // flushEvents cannot write the buffer to disk partway through.
            ArrayList<Event> storedEvents = eventStore.getEvents(this.instanceId);

            // Cleared before the merge, which stores the events past maxStoredEvents back to disk.
            eventStore.clearEvents(this.instanceId);

            sendEvents = this.mergeEvents(pendingEvents, storedEvents, maxStoredEvents);

            if (this.pendingEvents.size() > 0) {
                pendingEvents.clear();
            }
        }

        // Reset here and recounted when the send completes.
        pendingCount = 0;

        // With nothing pending or stored, no request is made.
        if (sendEvents.size() > 0) {
            //prepare payload
            JSONObject commonParams = CommonParams.getInstance().getCommonParams();
            try {
                addSegmentInfo(commonParams);

                String abTestGroup = getAbTestGroup();
                if (!TextUtils.isEmpty(abTestGroup)) {
                    commonParams.put("abt", abTestGroup);
                }

                //attach session params without overwriting existing keys
                Map<String, String> sessionParams = getSessionParams();
                if (!sessionParams.isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = sessionParams.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = it.next();
                        // Session params never replace keys already set by common params, segment
                        // info or abt.
                        if (!commonParams.has(pair.getKey())) {
                            commonParams.put(pair.getKey(), pair.getValue());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built only after segment, abt and session params have been added to commonParams.
            final String data = session.buildPayload(sendEvents, commonParams);

            //send events
            new EventSender(new EventSenderCallback() {

                @Override
                public synchronized void onSendComplete(final ArrayList<Event> events, final boolean sendDone) {
                    //Push back to the looper
                    eventThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // On success the count is rebuilt from disk plus buffer, because
                            // events added during the send are still waiting.
                            if (sendDone) {
                                ArrayList<Event> storedEvents = eventStore.getEvents(instanceId);
                                pendingCount = storedEvents.size() + pendingEvents.size();
                            } else if (events != null) {
                                // On failure the returned events are written back to disk so the
                                // next send retries them.
                                logger.log(LogLevel.INTERNAL, "Failed to send events", 0);
                                eventStore.storeEvents(events, instanceId);
                                ArrayList<Event> storedEvents = eventStore.getEvents(instanceId);
                                pendingCount = storedEvents.size() + pendingEvents.size();
                            }
                        }
                    });
                }
            }).execute(data, session.getUrl(), sendEvents);
        }
    }

    private boolean isDepthCountable(final Event event) {
        // Events that already carry sessionDepth keep their value.
        return event.getId() != 14 &&
               event.getId() != 514 &&
               event.getId() != 140 &&
               event.getId() != 40 &&
               event.getId() != 41 &&
               event.getId() != 50;
    }

    private boolean hasEnoughEvents(final ArrayList<Event> pendingEvents) {
        // A null list never counts as enough.
        return pendingEvents != null && pendingEvents.size() >= minEventsToFlush;
    }

    private boolean hasSessionDepth(final Event event) {
        JSONObject data = event.getData();
        if (data == null) {
            return false;
        } else {
            return data.has("sessionDepth");
        }
    }

    //Recreates the session when there is none or the app key changed
    private void updateSession(final String appKey) {
        // Keeps the current session, and its session id, unless there is none or the app key
        // changed.
        if (session == null || !session.getAppKey().equals(appKey)) {
            //recreate session
            this.session = SessionFactory.create(appKey, this.sessionType);
        }
    }

    public void addEventParams(final Map<String, String> params) {
        eventParams.putAll(params);
    }

    public void setSessionIdEnabled(final boolean enabled) {
        this.sessionIdEnabled = enabled;
    }

    public void setFlushThreshold(final int threshold) {
        // Non-positive values are ignored and the previous threshold stays.
        if (threshold > 0) {
            this.flushThreshold = threshold;
        }
    }

    //Starts the EventManager
    void initialize() {
        this.pendingCount = 0;
        this.pendingEvents = new ArrayList<>();

        //Create session
        this.session = SessionFactory.create(this.appKey, this.sessionType);

        //Create the Handler
        this.eventThread = new EventThread(this.instanceId + "EventThread");
        // The thread must be started before initHandler, since getLooper waits for the thread's
        // looper. Posting before initHandler would find no handler.
        this.eventThread.start();
        this.eventThread.initHandler();

        //Initialize logger
        logger = Logger.getInstance();

        //SDK Session id
        this.eventSessionId = SdkManager.getInstance().getSessionId();

        //Init offline params
        this.offlineEventIds = new HashSet<>();

        // Called last so subclasses see the session, thread, logger and offlineEventIds already
        // set up.
        this.onInit();
    }

    public void flush() {
        // Runs on the event thread, which alone touches pendingCount and flushRequested.
        eventThread.post(this::sendPendingEvents);
    }

    public void setEventIds(final int[] eventIds, final Context context) {
        this.eventIds = eventIds;
        Store.saveEventIds(context, this.instanceId, this.eventIds);
    }

    /**
     * @param maxStoredEvents value needs to be larger than 0
     */
    public void setMaxStoredEvents(final int maxStoredEvents) {
        // Non-positive values are ignored and the previous limit stays.
        if (maxStoredEvents > 0) {
            this.maxStoredEvents = maxStoredEvents;
        }
    }

    public void addSessionParams(final Map<String, String> params) {
        sessionParams.putAll(params);
    }

    public void setMinEventsToFlush(final int minEventsToFlush) {
        // Non-positive values are ignored and the previous minimum stays.
        if (minEventsToFlush > 0) {
            this.minEventsToFlush = minEventsToFlush;
        }
    }

    //Configure the event manager for a given instance
    public synchronized void configure(final Context context, final SessionConfig config) {

        //Prepare current session
        updateSession(this.appKey = Store.loadAppKey(context, this.instanceId, this.appKey));
        // Runs after updateSession so a session recreated for a new app key still gets the stored
        // id. Null when none was saved.
        session.setSessionId(Store.loadSessionId(context, this.instanceId, null));

        //Get the instance of the database operator
        this.eventStore = EventStore.getInstance(context, "supersonic_sdk.db", 5);

        //Store pending events to disk
        flushEvents();

        //Set event ids
        this.eventIds = Store.loadEventIds(context, this.instanceId);
        
        this.context = context;
    }

    public void setAppKey(final String appKey, final Context context) {
        // An empty key leaves the stored key and the session unchanged.
        if (!TextUtils.isEmpty(appKey)) {
            this.appKey = appKey;
            Store.saveAppKey(context, this.instanceId, this.appKey);
            updateSession(this.appKey);
        }
    }

    public synchronized void setSegment(SegmentInfo segment) {
        this.segment = segment;
    }

    public synchronized void addEvent(final Event event) {
        this.eventThread.post(new Runnable() {
            @Override
            public void run() {

                if (event == null) {
                    return;
                }

                // With session ids disabled the event is dropped before any processing, storing or
                // flushing.
                if (!sessionIdEnabled) {
                    return;
                }

                // Set SDK Session ID
                event.putParam("eventSessionId", eventSessionId);

                //Add connection type to event
                String network = Store.getConnectionType(context);

                if (isTrackableEvent(event)) {
                    event.putParam("connectionType", network);
                }

                //set offset to event if is offline
                if (isOfflineEvent(network, event)) {
                    // Offline ids are shifted before the eventIds filter and the depth and
                    // placement checks, so those all see the new id, e.g. 17 becomes 90017.
                    event.setId(getOffsetEventId(event));
                }

                // If there's a reason present in the data, add it as param too
                JSONObject eventData = event.getData();
                if (eventData != null && eventData.has("reason")) {
                    try {
                        String reasonValue = eventData.getString("reason");
                        // Limit the reason to 50 characters
                        reasonValue = reasonValue.substring(0, Math.min(reasonValue.length(), 50));
                        event.putParam("reason", reasonValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Add event params the event doesn't have yet
                if (!getEventParams().isEmpty()) {
                    Iterator<Map.Entry<String, String>> it = getEventParams().entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, String> pair = it.next();
                        // Event params only fill keys missing from the event data, and never
                        // eventId or timestamp.
                        if (!event.getData().has(pair.getKey()) && !"eventId".equals(pair.getKey()) && !"timestamp".equals(pair.getKey())) {
                            event.putParam(pair.getKey(), pair.getValue());
                        }
                    }
                }

                try {
                    // Drops the opening brace of the data JSON so id and timestamp join the same
                    // object. The log shows one field per line.
                    String log = "{\"eventId\":" + event.getId() + ",\"timestamp\":" + event.getTimestamp() + "," + event.getDataString().substring(1);
                    logger.log(LogLevel.EVENT, log.replace(",", "\n"), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //Don't add the event if its id is in the eventIds array
                if (isEventAllowed(event)) {

                    //Add sessionDepth param to the event
                    if (isDepthCountable(event) && !hasSessionDepth(event)) {
                        int sessionDepth = getSessionDepth(event);
                        event.putParam("sessionDepth", sessionDepth);
                    }

                    //Let Child Manager prepare the event
                    prepareEvent(event);

                    // Session-end events go to the subclass and never get a placement.
                    if (isSessionEnd(event)) {
                        handleSessionEvent(event);
                    } else {
                        // Add placement name to eligible events
                        if (!TextUtils.isEmpty(getPlacementName(event.getId())) && shouldAddPlacement(event)) {
                            event.putParam("placement", getPlacementName(event.getId()));
                        }
                    }

                    //Add to pending events
                    pendingEvents.add(event);
                    pendingCount++;
                }

                // Checked even for events dropped by eventIds, so a blocked immediate event still
                // requests a flush.
                boolean isImmediateEvent = isImmediateEvent(event);

                if (!flushRequested && isImmediateEvent) {
                    flushRequested = true;
                }

                //Dump the status of the persistent storage in disk
                if (eventStore != null) {
                    // Without an event store, events only stay in memory. A send needs the
                    // threshold or a flush request, and enabled set. Otherwise the buffer goes to
                    // disk once it holds minEventsToFlush events or the event is immediate.
                    if (shouldFlush()) {
                        sendPendingEvents();
                    } else if (hasEnoughEvents(pendingEvents) || isImmediateEvent) {
                        //Store pending events to disk
                        flushEvents();
                    }
                }
            }
        });
    }

    public void sendEvent(final Event event, String url) {
        try {
            ArrayList<Event> sendEvents = new ArrayList<>();
            sendEvents.add(event);

            // Prepare payload
            JSONObject commonParams = CommonParams.getInstance().getCommonParams();

            String data = session.buildPayload(sendEvents, commonParams);

            //send event
            new EventSender().execute(data, url, null);
        } catch (Exception e) {
        }
    }

    public void setSessionId(String sessionId, Context context) {
        // Saved even before a session exists, so configure can load it later.
        if (!TextUtils.isEmpty(sessionId)) {
            if (this.session != null) {
                this.session.setSessionId(sessionId);
            }
            Store.saveSessionId(context, this.instanceId, sessionId);
        }
    }

    public String getAbTestGroup() {
        return abTestGroup;
    }

    public Map<String, String> getEventParams() {
        return eventParams;
    }

    public void setAbTestGroup(final String abTestGroup) {
        this.abTestGroup = abTestGroup;
    }

    public void putAuctionInfo(Map<String, Object> providerSettings,
                               int auctionTrials,
                               String auctionFallback) {
        providerSettings.put("auctionTrials", auctionTrials);
        if (!TextUtils.isEmpty(auctionFallback)) {
            providerSettings.put("auctionFallback", auctionFallback);
        }
    }

    public Map<String, String> getSessionParams() {
        return sessionParams;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

}
