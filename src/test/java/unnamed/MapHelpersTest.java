/*
 * Robolectric tests of small helpers: a FlatBuffers table writer read back through the test
 * reader, an MD5 hex and file checker, a per-day counter kept in shared preferences, and exact
 * host allow and deny lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tableBuilderWritesFourSlotsAReaderReadsBack() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int s = b.createString("x");
        // The four values go to slots 0 to 3 in argument order: two longs, an int and a string
        // offset.
        b.finish(TableBuilder.createTable(b, 1L, 2L, 3, s));
        FlatTable t = FlatTable.root(b.sizedByteArray());
        assertEquals(1L, t.getLong(0));
        assertEquals(2L, t.getLong(1));
        assertEquals(3, t.getInt(2));
        assertEquals("x", t.str(3));

        b = new FlatBufferBuilder();
        // With every value zero, the reader reports each of the four slots as absent.
        b.finish(TableBuilder.createTable(b, 0L, 0L, 0, 0));
        t = FlatTable.root(b.sizedByteArray());
        for (int slot = 0; slot < 4; slot++) {
            assertFalse(t.has(slot));
        }
    }

    @Test
    public void md5OfBytesAndFileCheck() throws Exception {
        // Uppercase hex MD5 of the bytes abc; the checker compares case-sensitively, so the
        // lowercase form fails.
        String digest = "900150983CD24FB0D6963F7D28E17F72";
        assertEquals(digest, Md5Util.toHex("abc".getBytes(StandardCharsets.UTF_8)));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertTrue(Md5Util.checkFileMD5(file, digest));
        assertFalse(Md5Util.checkFileMD5(file, digest.toLowerCase()));
        // A null file, an empty expected digest and a missing file each give false rather than
        // throwing.
        assertFalse(Md5Util.checkFileMD5(null, digest));
        assertFalse(Md5Util.checkFileMD5(file, ""));
        assertFalse(Md5Util.checkFileMD5(new File(file.getPath() + ".missing"), digest));
    }

    @Test
    public void dailyLimitChecksAndRecordsPerDay() {
        String today = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        // Records are stored under key k as the yyyyMMdd day, a bar and the count; recording adds
        // to today's count, 2 then 1 giving 3, after which IsAllow is false.
        DailyLimit limit = new DailyLimit(app, true, 5, 3, "k", 0);
        assertTrue(limit.IsAllow());
        limit.recordCount(2);
        assertEquals(today + "|2", PrefsUtil.getString(app, "k"));
        limit.recordCount(1);
        assertEquals(today + "|3", PrefsUtil.getString(app, "k"));
        assertFalse(limit.IsAllow());

        // A record from an older day neither counts nor adds up.
        PrefsUtil.putString(app, "k", "20000101|9");
        assertTrue(limit.IsAllow());
        limit.recordCount(1);
        assertEquals(today + "|1", PrefsUtil.getString(app, "k"));

        // A malformed record is removed.
        PrefsUtil.putString(app, "k", "abc");
        assertTrue(limit.IsAllow());
        assertEquals("", PrefsUtil.getString(app, "k"));

        // Built with false as its second argument, the limit refuses.
        assertFalse(new DailyLimit(app, false, 5, 3, "k", 0).IsAllow());

        // Mode 1 lifts the limit and records nothing.
        PrefsUtil.putString(app, "k", today + "|3");
        // A mode of 1 in the same preferences lifts the limit; it is removed afterwards so the
        // flag does not stay set.
        PrefsUtil.prefs(app).edit().putInt("mode", 1).commit();
        assertTrue(limit.IsAllow());
        limit.recordCount(4);
        assertEquals(today + "|3", PrefsUtil.getString(app, "k"));
        PrefsUtil.prefs(app).edit().remove("mode").commit();
    }

    @Test
    public void effectiveLimit() {
        assertEquals(5, new DailyLimit(app, true, 5, 3, "k", 0).getLimit());
        // A limit of 0 gives Integer.MAX_VALUE, unless the last argument supplies a fallback such
        // as 7.
        assertEquals(Integer.MAX_VALUE, new DailyLimit(app, true, 0, 3, "k", 0).getLimit());
        assertEquals(7, new DailyLimit(app, true, 0, 3, "k", 7).getLimit());
        DailyLimit chained = new DailyLimit(app, true, 5, 3, "k", 0);
        chained.nextRule = new DailyLimit(app, true, 8, 3, "k2", 0);
        // A chained next rule's limit, 8, wins over the first rule's own 5.
        assertEquals(8, chained.getLimit());
    }

    @Test
    public void hostListsMatchExactly() {
        HostRule rule = new HostRule("n", "l");
        assertFalse(rule.isInWhiteList("a.com"));
        rule.setWhiteList(new String[]{"a.com"});
        rule.setBlackList(new String[]{"b.com"});
        assertTrue(rule.isInWhiteList("a.com"));
        // Matching is exact and case-sensitive; null and empty hosts do not match, and the two
        // lists are checked separately.
        assertFalse(rule.isInWhiteList("A.com"));
        assertFalse(rule.isInWhiteList(null));
        assertFalse(rule.isInWhiteList(""));
        assertTrue(rule.isInBlackList("b.com"));
        assertFalse(rule.isInBlackList("a.com"));
    }
}
