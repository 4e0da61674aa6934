/*
 * Counts ad events in memory and folds them into stored statistics. The record methods map an
 * event number from 1 to 19 onto a 19-slot int array under a composite key prefixed BID,
 * PLACEMENT, TAG or ZONE, and some also add an amount into a fixed slot. Updates and flush all
 * hold the counters monitor, so an increment never interleaves with flush reading and replacing an
 * array. Allow and deny lists of network names are kept alongside.
 */
package prinerel.sdk.base;

import json.JsonObject;
import model.AdResponse;
import model.StatsSummary;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class EventTracker {

    private final static Object instanceLock = new Object();
    private long lastFlushTime = 0;
    private boolean enabled = true;
    private long flushIntervalMillis = 10*1000;
    /**
     * Evaluated while the singleton is constructed; the default timeout is multiplied by 1000 and
     * the cast drops any fraction, so 3 becomes 3000.
     */
    private long intervalMillis = (long)(PrineRelManager.getInstance().getDefaultTimeout()*1000);
    // each key holds 19 counters; slot event-1 counts occurrences of that event
    private final ConcurrentHashMap<String, int[]> counters = new ConcurrentHashMap<String, int[]>();
    private long lastCheckTime=0;
    private int pendingCount=0;
    private static EventTracker instance;
    private Vector<String>allowed=new Vector<String>();
    private Vector<String>denied=new Vector<String>();
    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized(instanceLock) {
                if (instance==null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a key such as BID*native*z1**i7*netA for adType native_install, zoneId z1, instanceId
     * i7 and zone netA; native_install folds into native so both share counters.
     */
    private void recordBid(int event, AdResponse response, String zone) {
        if (response==null || response.network==null || response.network.equals("NO_NETWORK")) return;
        try {
            String key = "BID*"+(response.adType.equals("native_install")?"native":response.adType)+"*"+response.zoneId+"**"+response.instanceId+"*"+zone;
            // The lock makes get, update and put one step relative to flush, which reads and swaps
            // these arrays; the concurrent map alone would not prevent a lost increment.
            synchronized (counters) {
                int[] values;
                if (counters.containsKey(key)) {
                    values = counters.get(key);
                } else {
                    values = new int[19];
                }
                // price is stored in hundredths, capped at 500000
                if (event==2) {
                    if (response.hasPrice) {
                        values[7] += Math.min(response.price * 100, 500000);
                    }
                } else if (event==14) {
                    values[14] += Math.min(response.price * 100, 500000);
                }
                // Events outside 1 to 19 throw here and are only printed; for a new key the array
                // is then never stored.
                values[event-1]++;
                counters.put(key, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isNotInDenyList(String name) {
        return !denied.contains(name);
    }

    public boolean isNotInAllowList(String name) {
        return !allowed.contains(name);
    }

    public void addDenied(String network) {
        denied.add(network);
    }

    /**
     * Uses the response's own network as the key's last segment. With skipBidStats set, events 11
     * to 14 and 17 are dropped.
     */
    public void recordBidEvent(int event, AdResponse response) {

        if (response==null||response.network==null||response.network.equals("NO_NETWORK")) return;
        // these events are not counted for responses that skip bid stats
        if (response.skipBidStats && (event==12 || event==17 || event==14)) return;
        if (response.skipBidStats && (event==11 || event==13)) return;
        try {
            recordBid(event, response, response.network);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These side effects run outside the try, so their failures reach the caller: event 5 goes to
     * recordShow, event 3 goes to recordLoad, and event 1 sets the state for this placementId and
     * network to false. The key follows the BID form with the network last.
     */
    public void recordPlacement(int event, AdResponse response) {
        if (response==null||response.network==null||response.network.equals("NO_NETWORK")) return;
        if (event == 5) {
            AdEventRecorder.getInstance().recordShow(response);
        } else if (event ==3) {
            AdEventRecorder.getInstance().recordLoad(response);
        }
        if (event==1) {
            AdPlacementManager.getInstance().setPlacementState(response.placementId, response.network, false);
        }
        try {
            String key="PLACEMENT*"+(response.adType.equals("native_install")?"native":response.adType)+"*"+response.zoneId+"**"+response.instanceId+"*"+response.network;
            synchronized (counters) {
                int[] values;
                if (counters.containsKey(key)) {
                    values = counters.get(key);
                } else {
                    values = new int[19];
                }
                values[event-1]++;
                // Event 2 also adds amount into slot 5, and event 9 adds actionReturnedAmount into
                // slot 9; with amount 5, event 2 yields bid 1 and revenueImpTracked 5 at flush.
                if (event== 2) {
                    values[5] +=response.amount;
                }
                if (event==9) {
                    values[9] +=response.actionReturnedAmount;
                }
                counters.put(key, values);
            }
            if (event==4) {
                EventReporter.getInstance().report(response.ipu, response.amount, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys by zone and tag only; a null response fails inside the try and is only printed.
     */
    public void recordTag(int event, String tag, AdResponse response) {
        try {
            String key="TAG*"+response.zoneId+"*"+tag;
            synchronized (counters) {
                int[] values;
                if (counters.containsKey(key)) {
                    values = counters.get(key);
                } else {
                    values = new int[19];
                }
                values[event-1]++;
                if (event==9) {
                    values[9] +=response.actionReturnedAmount;
                }
                counters.put(key, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordZone(int event, String zone, int amount, String ipu) {
        recordZoneEvent(event, zone, amount, ipu, 0);
    }

    /**
     * Every zone event is passed to EventReporter after the counter update and outside the lock,
     * and only event 9 adds the returned amount.
     */
    public void recordZoneEvent(int event, String zone, int amount, String ipu, int actionRetrunedAmount) {
        try {
            String key="ZONE*"+zone;
            synchronized (counters) {
                int[] values;
                if (counters.containsKey(key)) {
                    values = counters.get(key);
                } else {
                    values = new int[19];
                }
                values[event-1]++;
                if (event==9) {
                    values[9] +=actionRetrunedAmount;
                }
                counters.put(key, values);
            }
            EventReporter.getInstance().report(ipu, amount, event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void addAllowed(String network) {
        allowed.add(network);
    }

    /**
     * Stats are fetched only at the first non-empty array, so a pass with nothing counted reads
     * and writes nothing; they are saved once at the end under the same key.
     */
    public void flush() {
        JsonObject stats = null;
        try {
            String key = "";
            synchronized (counters) {
                boolean found = false;
                Iterator<Map.Entry<String, int[]>> iterator = counters.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, int[]> item = iterator.next();
                    int[] vals = item.getValue();
                    String pKey = item.getKey();
                    boolean notEmpty = false;
                    for (int i = 0; i < vals.length; i++) {
                        if (vals[i] > 0) {
                            notEmpty = true;
                            break;
                        }
                    }
                    if (notEmpty) {
                        if (!found) {
                            key = SettingsStore.get().getKey();
                            stats = SettingsStore.get().getStats(key);
                            found = true;
                        }
                        if (!stats.has(pKey)) {
                            stats.put(pKey, new JsonObject());
                        }
                        JsonObject obj = stats.getJsonObject(pKey);
                        StatsSummary s = new StatsSummary();
                        // Stored totals are loaded and the new counts added, so values accumulate
                        // across flushes; slot 0 is request, 1 is bid, 2 is noBid, 3 is noFill and
                        // 4 is dead. The length checks always pass for 19-slot arrays.
                        s.load(obj);
                        s.bid += vals[1];
                        s.request += vals[0];
                        s.noFill += vals[3];
                        s.noBid += vals[2];
                        s.dead += vals[4];
                        s.revenueImpTracked += vals[5];
                        s.revenueLoad += vals.length > 6 ? vals[6] : 0;
                        s.winBillableCount += vals.length > 7 ? vals[7] : 0;
                        s.cpi += vals.length > 8 ? vals[8] : 0;
                        s.actionReturned += vals.length > 9 ? vals[9] : 0;
                        s.publisherImpValidated += vals.length > 10 ? vals[10] : 0;
                        s.publisherClickValidated += vals.length > 11 ? vals[11] : 0;
                        s.click += vals.length > 12 ? vals[12] : 0;
                        s.initiated += vals.length > 13 ? vals[13] : 0;
                        s.revenueClick += vals.length > 14 ? vals[14] : 0;
                        s.ajsInit += vals.length > 15 ? vals[15] : 0;
                        s.ajsMediationFallback += vals.length > 16 ? vals[16] : 0;
                        s.ajsLoad += vals.length > 17 ? vals[17] : 0;
                        s.ajsShow += vals.length > 18 ? vals[18] : 0;

                        stats.put(pKey, s.toJsonObject());
                        // A fresh array replaces the counted one while the key stays, so later
                        // record calls reuse the entry starting from zero.
                        item.setValue(new int[19]);
                    }
                }
                if (found) {
                    SettingsStore.get().save(key, stats.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
