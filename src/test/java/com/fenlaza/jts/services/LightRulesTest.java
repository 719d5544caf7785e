/*
 * Checks that TimeSender.buildTimePacket lays out the current time as follows: year as two bytes,
 * high byte first, then month counted from 1, day, hour, minute and second. Next comes the weekday
 * counted from Sunday as 0, then the two switch values it was given.
 */
package com.fenlaza.jts.services;

import static org.junit.Assert.assertArrayEquals;

import com.fenlaza.jts.utils.TimeSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rule under the light jobs: the time packet. */
@RunWith(RobolectricTestRunner.class)
public class LightRulesTest {

    @Test
    public void timePacketIsYearMonthDayTimeWeekdayThenBothSwitches() {
        Calendar now;
        byte[] packet;
        // Repeats until the second read before building matches the second read after it. This way
        // the expected fields come from the same second the packet was built in.
        do {
            now = Calendar.getInstance();
            packet = TimeSender.buildTimePacket(1, 0);
        } while (now.get(Calendar.SECOND) != Calendar.getInstance().get(Calendar.SECOND));

        int year = now.get(Calendar.YEAR);
        assertArrayEquals(new byte[] {(byte) (year >> 8), (byte) year, (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND),
                (byte) (now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY), 1, 0}, packet);
    }
}
