/*
 * Checks the persisted settings helpers under Robolectric. Printer names and addresses written
 * through PrintInfoUtils read back, with names trimmed and defaults used while nothing is saved.
 * SpManager instances are cached per file name, with null or spaced names going to the shared
 * SpManager file. checkJobNumber returns a message for a blank or wrong-length job number and an
 * empty string otherwise.
 */
package com.dalvotix.commonsdk.prefs;

import android.content.Context;

import com.dalvotix.commonsdk.utils.PrintInfoUtils;
import com.dalvotix.commonsdk.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void printerSettingsAreStoredAndReadBack() {
        // Before any write, the one-argument getter gives an empty string and the two-argument
        // getter its default.
        assertEquals("", PrintInfoUtils.getOrderAddr(context));
        assertEquals("none", PrintInfoUtils.getPriceName(context, "none"));
        // Saved with spaces around it, the name reads back as GP-58.
        PrintInfoUtils.setOrderName(context, " GP-58 ");
        PrintInfoUtils.setOrderAddr(context, "127.0.0.1");
        PrintInfoUtils.setPriceName(context, "BTP-P32");
        PrintInfoUtils.setPriceAddr(context, "00:11:22:33:44:55");
        assertEquals("GP-58", PrintInfoUtils.getOrderName(context));
        assertEquals("127.0.0.1", PrintInfoUtils.getOrderAddr(context, "none"));
        assertEquals("BTP-P32", PrintInfoUtils.getPriceName(context));
        assertEquals("00:11:22:33:44:55", PrintInfoUtils.getPriceAddr(context));
    }

    @Test
    public void userSettingsAreStoredReadBackAndCleared() {
        SpManager user = SpManager.getInstance(context, "user_info", Context.MODE_PRIVATE);
        user.putString("user_name", "张三");
        // clear(true) empties the file, after which getString gives an empty string and getInt its
        // default 0.
        user.putInt("user_id", 7, true);
        assertEquals("张三", user.getString("user_name"));
        assertEquals(7, user.getInt("user_id", 0));
        user.clear(true);
        assertEquals("", user.getString("user_name"));
        assertEquals(0, user.getInt("user_id", 0));
    }

    @Test
    public void aNullOrSpacedNameFallsBackToTheSharedFile() {
        SpManager shared = SpManager.getInstance(context, "SpManager", Context.MODE_PRIVATE);
        // One cached instance per file: null and "user info", which holds a space, both give the
        // shared instance, while user_info gets its own.
        assertSame(shared, SpManager.getInstance(context, null, Context.MODE_PRIVATE));
        assertSame(shared, SpManager.getInstance(context, "user info", Context.MODE_PRIVATE));
        assertNotSame(shared, SpManager.getInstance(context, "user_info", Context.MODE_PRIVATE));
    }

    @Test
    public void jobNumberMustBeGivenAndEightLong() {
        // null and blank give the empty-number message, 7 or 9 characters the length message, and
        // exactly 8 an empty string.
        assertEquals("工号不能为空", StringUtils.checkJobNumber(null));
        assertEquals("工号不能为空", StringUtils.checkJobNumber("   "));
        assertEquals("工号长度错误", StringUtils.checkJobNumber("1234567"));
        assertEquals("工号长度错误", StringUtils.checkJobNumber("123456789"));
        assertEquals("", StringUtils.checkJobNumber("12345678"));
    }
}
