/*
 * Measures round-trip latency between request messages and their paired responses.
 * initializeCounter registers a request id with its accepted response ids and creates two counters
 * for it, an average-latency counter and a timed-out counter, all held in static maps shared by
 * every caller. storeReqRespPair then appends a timestamped LatencyItem for each registered
 * request to a queue stored as a context attachment. setRoundTripLatency later scans that queue
 * for the first item whose request pairs with the response id, records the elapsed time in one of
 * the two counters, and removes the item. A request whose id was never passed to initializeCounter
 * is neither stored nor measured.
 */
package com.bralevo.core.messages.api;

import com.bralevo.core.management.jmx.counters.CallsPerMinuteCounter;
import com.bralevo.core.management.jmx.counters.CountersFactory;
import com.bralevo.core.management.jmx.counters.LatencyCounter;
import com.bralevo.core.services.api.IContext;
import com.bralevo.core.services.api.IContextAttachmentsStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LatencyUtils {

    /**
     * Attachment key under which each context keeps its queue of pending LatencyItems.
     */
    public static final String REQ_RESP_PAIRS_LIST_KEY = "REQ_RESP_PAIRS_LIST_KEY";

    private static final Logger LOGGER = LoggerFactory.getLogger(LatencyUtils.class);


    // Counters
    public static Map< Integer, List< Integer > > requestResponsePairMap = new ConcurrentHashMap< Integer, List< Integer > >();
    /**
     * Average-latency counter per request id, fed only by responses within maxEstimateTime.
     */
    public static Map< Integer, LatencyCounter> latencyCountersMap = new ConcurrentHashMap< Integer, LatencyCounter >();
    /**
     * Timed-out counter per request id, incremented once for each response slower than
     * maxEstimateTime.
     */
    public static Map< Integer, CallsPerMinuteCounter > timedOutMap = new ConcurrentHashMap< Integer, CallsPerMinuteCounter >();

    private static String categName = "Messages";
    private static String groupNameAvg = "RequestsLatencyAverage";
    private static String groupNameTimedOut = "RequestsLatencyTimedOut";


    public static void storeReqRespPair(IContextAttachmentsStorage attachmentsStorage, IContext context, RequestMessage requestMessage) {
        // Unregistered request ids return here, before anything is allocated or logged.
        if (!requestResponsePairMap.containsKey(requestMessage.getID())) {
            return;
        }
        // With no attachment storage there is nowhere to keep the queue, so the request goes
        // unmeasured.
        if (attachmentsStorage != null) {
            LatencyItem latencyItem = new LatencyItem();
            latencyItem.setRequestId(requestMessage.getID());
            latencyItem.setStartTimestamp(System.currentTimeMillis());
            latencyItem.setClientId(context.getId());
            // store req->resp Id pair
            LOGGER.debug("Storing for clientId="+context.getId()+", pair with requestId="+latencyItem.getRequestId()+" to calculate latency");
            Object currAttachmentValue = attachmentsStorage.getAttachment(context, REQ_RESP_PAIRS_LIST_KEY);
            // The first tracked request on a context creates the queue and stores it under the
            // key; later requests append to that same queue.
            if(currAttachmentValue == null){
                currAttachmentValue = new ConcurrentLinkedQueue();
                ((ConcurrentLinkedQueue)currAttachmentValue).add(latencyItem);
                attachmentsStorage.setAttachment(context, REQ_RESP_PAIRS_LIST_KEY, currAttachmentValue);
            }else{
                ((ConcurrentLinkedQueue)currAttachmentValue).add(latencyItem);
            }
        }
    }

    /**
     * True only when requestId has been registered and its response list contains responseId; an
     * unregistered request always gives false.
     */
    public static boolean matches(Integer requestId, Integer responseId){
        List< Integer > responseIdList = requestResponsePairMap.get(requestId);
        if (responseIdList == null) {
            return false;
        }
        if (responseIdList.contains(responseId)) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Null arguments or an empty response list leave the maps unchanged. Each class is
     * instantiated through its no-argument constructor to read its id, so each must be a Message
     * with one, or the exception propagates. Null entries in the list are skipped, and calling
     * again for the same request replaces its pairs and both counters.
     */
    public static void initializeCounter(Class requestClass, List< Class > responseClassList) throws Exception {
        if (requestClass == null || responseClassList == null) {
            return;
        }
        if (responseClassList.isEmpty()) {
            return;
        }
		// find out message id
        final Integer requestId = ((Message) requestClass.newInstance()).getID();
        List< Integer > responseIdList = new ArrayList< Integer >();
        for (Class responseClass : responseClassList) {
            if (responseClass != null) {
                Integer id = ((Message) responseClass.newInstance()).getID();
                responseIdList.add(id);
            }
        }

        // For example, a request class named LoginRequest with id 5 gives the counter name
        // "LoginRequest(5)".
        final String counterName = requestClass.getSimpleName()+"("+requestId+")";

        // put pairs to map to confirm correct response id during processing
        requestResponsePairMap.put(requestId, responseIdList);
        latencyCountersMap.put(requestId, CountersFactory.createLatencyCounter(categName, groupNameAvg, counterName));
        timedOutMap.put(requestId, CountersFactory.createCallsPerMinuteCounter(categName, groupNameTimedOut, counterName));
    }


    /**
     * attachmentsStorageCurrentData is the queue stored under REQ_RESP_PAIRS_LIST_KEY; null means
     * nothing is pending. Only the first matching item in queue order is consumed for each
     * response, so two pending requests of the same type are matched oldest first.
     */
    public static void setRoundTripLatency(IContext context, int responseId, Object attachmentsStorageCurrentData, long maxEstimateTime) {
        if(attachmentsStorageCurrentData != null) {
            ConcurrentLinkedQueue latencyItems = (ConcurrentLinkedQueue)attachmentsStorageCurrentData;
            LatencyItem matchedLatencyItem = null;
            for (LatencyItem li : (ConcurrentLinkedQueue<LatencyItem>)latencyItems) {
                if (li == null) {
                    continue;
                }
                Integer requestId = li.getRequestId();
                if(matches(requestId, responseId) == false) {
                    continue;
                }

                long roundTripLatencyMs = System.currentTimeMillis() - li.getStartTimestamp();
                // A response within the same millisecond is recorded as 1 ms rather than 0.
                if (roundTripLatencyMs == 0) {
                    roundTripLatencyMs = 1;
                }
                LOGGER.debug("Setting latency for clientId="+context.getId()+", pair with requestId="+requestId+", latency ="+roundTripLatencyMs);
                // check timeout counter
                if (roundTripLatencyMs > maxEstimateTime) {
                    // The comparison is strict: with maxEstimateTime 3000, a latency of 3001
                    // counts as timed out, while 3000 goes into the average. A timed-out response
                    // is not added to the average.
                    CallsPerMinuteCounter callsPerMinuteCounter = timedOutMap.get(requestId);
                    if (callsPerMinuteCounter != null) {
                        callsPerMinuteCounter.incrementCall();
                    }
                }else {
                    // check average counter
                    LatencyCounter latencyCounter = latencyCountersMap.get(requestId);
                    if (latencyCounter != null) {
                        latencyCounter.incrementAvg(roundTripLatencyMs);
                    }
                }
                matchedLatencyItem = li;
                break;
            }
            // When nothing matched, matchedLatencyItem is still null, and
            // ConcurrentLinkedQueue.remove(null) returns false, leaving the queue unchanged.
            latencyItems.remove(matchedLatencyItem);
        }
    }


}
