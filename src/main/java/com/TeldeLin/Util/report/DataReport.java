/*
 * Stores analytics events locally and uploads them in batches. report, reportWithText and
 * reportWithParams serialize an event stamped with the current time in seconds. They insert it
 * through ReportDatabase as type 1 (EventData) or type 2 (EventDataEx). upload runs at most once
 * per five minutes after a success and sends up to 100 stored records in one ReportRequest. When
 * the server answers "1", it saves the time and deletes the sent range. The static fields
 * updating, now and prefs are shared between upload and its asynchronous callback.
 */
package com.TeldeLin.Util.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.TeldeLin.Util.ApplicationProvider;
import com.TeldeLin.Util.common.Logger;
import com.TeldeLin.net.http.AsyncSender;
import com.TeldeLin.net.http.DeviceInfo;
import com.TeldeLin.net.http.ResultCallback;
import com.proto.model.EventData;
import com.proto.model.EventDataEx;
import com.proto.model.EventParam;
import com.proto.model.ReportRequest;
import com.proto.model.RequestBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataReport {
    /**
     * Replaced by a new ReportDatabase on every call that touches storage; each instance gets its
     * helper from ProductDbHelper.getInstance.
     */
    public static ReportDatabase store;
    static SharedPreferences prefs;
    /**
     * Cut-off in seconds for the batch in flight. upload sets it and the callback reads it;
     * updating keeps upload from overwriting it before the response.
     */
    static int now;
    private static int lastUploadTime;
    static Context context;
    /**
     * True from the moment a batch is sent until the callback runs or an exception occurs; while
     * it is true, upload does nothing.
     */
    public static boolean updating = false;

    protected static RequestBuilder buildRequest(String getKey) {
        return RequestBuilder.newBuilder().setId(101).setVersion(1).setName(getKey).build();
    }

    /**
     * Returns records with startTime <= time < endTime.
     */
    public static List loadRecords(Context context, int startTime, int endTime) {
        store = new ReportDatabase(context);
        return store.getRecordsInRange(startTime, endTime);
    }

    public static void report(int eventId) {
        reportWithText(eventId, null);
    }

    public static void reportWithText(int eventId, String text) {
        try {
            store = new ReportDatabase(ApplicationProvider.getApplication());
            int dataTime = (int) (System.currentTimeMillis() / 1000);
            EventData eventData;
            // Null or empty text stores an event with no text entry; upload's getText(0) later
            // handles that by catching the exception.
            if (text == null || text.equals("")) {
                eventData = EventData.newBuilder().setTime(dataTime).setEventId(eventId).build();
            } else {
                eventData = EventData.newBuilder().setTime(dataTime).setEventId(eventId).addText(text).build();
            }
            byte[] message = eventData.toByteArray();
            // Type 1 tells queryRecords to parse the blob as EventData.
            store.insertRecord(dataTime, 1, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void reportWithParams(int eventId, Map params) {
        try{
            store = new ReportDatabase(ApplicationProvider.getApplication());
            int dataTime = (int) (System.currentTimeMillis() / 1000);
            EventDataEx.Builder b = EventDataEx.newBuilder().setTime(dataTime).setEventId(eventId);
            Set keys = params.keySet();
            if (keys.size() > 0) {
                String key;
                String value;
                // The update clause runs after the body, so each key/value pair is added once the
                // body has set it. A null value becomes "", and a value that is not a String
                // throws ClassCastException, which drops the whole event.
                for (Iterator itr = keys.iterator(); itr
                        .hasNext(); b
                        .addParam(EventParam.newBuilder().setKey(key).setValue(value).build())) {
                    key = (String) itr.next();
                    if (params.get(key) == null)
                        value = "";
                    else
                        value = (String) params.get(key);
                }

            }
            EventDataEx eventData = b.build();
            byte[] message = eventData.toByteArray();
            // Type 2 marks the blob as EventDataEx.
            store.insertRecord(dataTime, 2, message);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public static void upload(Context context) {
        Logger.log("DataReportUtil", "uploadData ");
        Logger.log("DataReportUtil", "isOpen true");
        Logger.log("DataReportUtil", "isUpdating " + updating);
        if (!updating) {
            try {
                if (prefs == null) {
                    prefs = context.getSharedPreferences("updatetime", Context.MODE_PRIVATE);
                }
                now = (int) (System.currentTimeMillis() / 1000);
                lastUploadTime = prefs.getInt("dataReport", 0);
                DataReport.context = context;
                Logger.log("DataReportUtil", "duration: " + (now - lastUploadTime));
                // Throttles uploads to five minutes after the last success. Because of abs, a
                // clock moved back by more than five minutes past the stored time also triggers an
                // upload.
                if (Math.abs(now - lastUploadTime) > 5 * 60) {
                    // The end bound is exclusive, so events stamped in the current second wait for
                    // the next batch.
                    List<ReportEntry> list = loadRecords(context, 0, now);
                    if (list.size() > 100) {
                        // Keeps the last 100 records in query order; e.g. 250 records leave
                        // entries 150 to 249.
                        list = list.subList(list.size() - 100, list.size());
                    }
                    if (list.size() > 0) {
                        updating = true;
                        // The first entry's time becomes the low end of the delete range after a
                        // success.
                        final int startTime = list.get(0).getDataTime();
                        final ReportRequest.Builder builder = ReportRequest
                                .newBuilder()
                                .setDeviceInfo(DeviceInfo.buildRequest())
                                .setHeader(DataReport
                                        .buildRequest("REQUEST_DATA_REPORT"));
                        for (ReportEntry entry : list) {
                            int type = entry.getType();
                            if (type == 1) {
                                EventData eventData = entry.getEventData();
                                builder.addEventData(eventData);
                                String value = "";
                                try {
                                    if (eventData != null) {
                                        // Used only for logging; an event without text throws here
                                        // and value stays empty.
                                        value = eventData.getText(0);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                Logger.log("DataReportUtil",
                                        "event key " + eventData.getEventId() + ", "
                                                + value);
                            } else if (type == 2) {
                                EventDataEx eventData = entry.getEventDataEx();
                                builder.addEventDataEx(eventData);
                                Logger.log("DataReportUtil",
                                        "event key Ex " + eventData.getEventId());
                            }

                        }
                        final ReportRequest request = builder.build();

                        AsyncSender.getInstance().sendPooled("https://dr.app.example/crdatareport.php", request.toByteArray(), new ResultCallback() {
                            @Override
                            public void onResult(byte[] responseData) {
                                // Cleared on every callback, so after a failed or null reply the
                                // next upload call can retry right away, because the throttle uses
                                // only the last success time.
                                updating = false;
                                if (responseData != null) {
                                    String reponseStr = new String(responseData);
                                    Logger.log("DataReportUtil", "reponseStr:" + reponseStr);
                                    if (reponseStr.equals("1")) {
                                        // Saves now as the last success time; commit writes
                                        // synchronously.
                                        prefs.edit()
                                                .putInt("dataReport", now)
                                                .commit();
                                        Logger.log("DataReportUtil", "upload success");
                                        // The delete keeps both bounds, so the batch's first second is included from one below.
                                        clearRecords(DataReport.context, startTime - 1, now);
                                    } else {
                                        Logger.log("DataReportUtil", "result no correct upload failed");
                                    }
                                }
                            }
                        });


                    }

                }
            } catch (Exception ex) {
                // Reset so that a failure while building the batch does not block later uploads.
                updating = false;
                ex.printStackTrace();
            }
        }
    }

    public static void clearRecords(Context context, int startTime, int endTime) {
        store = new ReportDatabase(context);
        // Bounds that are not positive skip the delete; e.g. a batch whose first record is at time
        // 1 gives startTime - 1 = 0, and nothing is deleted.
        if (endTime > 0 && startTime > 0) {
            store.deleteRecords(startTime, endTime);
        }
    }


}
