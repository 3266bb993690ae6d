package com.fensabex.railways.pnr;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

    @Test
    public void storesListsAndDeletesAlarms() throws Exception {
        Alarm_SQLite db = new Alarm_SQLite(RuntimeEnvironment.getApplication());
        db.addAlarmData("u1", "New Delhi - NDLS", "5", "28.6430", "77.2194");
        db.addAlarmData("u2", "Kanpur Central - CNB", "10", "26.4537", "80.3510");

        ArrayList<ArrayList<String>> all = db.getAllAlarmData();
        assertEquals(2, all.size());
        assertEquals("New Delhi - NDLS", all.get(0).get(1));
        assertEquals("10", all.get(1).get(2));

        db.deleteRow("u1");
        all = db.getAllAlarmData();
        assertEquals(1, all.size());
        assertEquals("u2", all.get(0).get(0));
    }
}
