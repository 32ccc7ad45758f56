package com.TeldeLin.Util.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.TeldeLin.StartProgram;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gpbackend.Backend;

/** Reported events: stored on the device, uploaded to the report server, then cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataReportTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        StartProgram.startBackend();
    }

    @Test
    public void aReportedEventIsUploadedOnceAndLeavesTheStore() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DataReport.prefs = null; // the upload interval counts from this app's last upload
        DataReport.clearRecords(app, 1, Integer.MAX_VALUE);
        int before = Backend.store.reports.size();
        DataReport.report(2204);
        Thread.sleep(1100); // events of the current second wait for the next upload
        DataReport.upload(app);
        for (int i = 0; i < 100 && !DataReport.loadRecords(app, 0, Integer.MAX_VALUE).isEmpty(); i++)
            StartProgram.settle(100);
        assertEquals(2204, Backend.store.reports.get(before).getEventData(0).getEventId());
        assertTrue(DataReport.loadRecords(app, 0, Integer.MAX_VALUE).isEmpty());
    }
}
