/*
 * Robolectric tests that pin the Utils helpers to exact outputs. They cover the preference reset,
 * phone and password patterns, student sort order, RSA encryption and its key setting, ID-card
 * checks, date formatting and parsing, score trimming and the message counters. Tests that touch
 * storage initialise it themselves.
 */
package com.bralavio.teacher.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralavio.teacher.Mode.Data.MessageData;
import com.bralavio.teacher.Mode.Data.StudentInfoData;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;

import org.litepal.LitePal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the utilities that the login, the student lists and logout rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void N13_clearPrefsKeepGuideKeepsOnlyTheGuideFlag() {
        PrefsHelper.init(RuntimeEnvironment.getApplication());
        // Every key is first set to a non-default value, so the asserts after clearPrefsKeepGuide
        // can tell a reset from a value never written.
        PrefsHelper.setToken("t-1");
        PrefsHelper.setUserRole("3");
        PrefsHelper.setHasUseGuide(true);
        PrefsHelper.setIsBindWeixin(1);
        PrefsHelper.setIsRemind(0);
        PrefsHelper.clearPrefsKeepGuide();
        // Back to the defaults the settings screen reads: WeChat binding unknown, reminders on.
        assertEquals(-2, PrefsHelper.getIsBindWeixin());
        assertEquals(1, PrefsHelper.getIsRemind());
        assertTrue(PrefsHelper.getHasUseGuide());
        assertTrue(PrefsHelper.getToken() == null || PrefsHelper.getToken().isEmpty());
        assertTrue(PrefsHelper.getUserRole() == null || PrefsHelper.getUserRole().isEmpty());
    }

    @Test
    public void loginPhoneNumberRule() {
        // DisplayUtils is stricter than RegexUtils.isAnyPhoneNumber: 12812345678 fits "1 then ten
        // digits" yet is rejected here, so the login check looks past the leading 1.
        assertTrue(DisplayUtils.isValidPhoneNumber("13812345678"));
        assertTrue(DisplayUtils.isValidPhoneNumber("19912345678"));
        assertFalse(DisplayUtils.isValidPhoneNumber("12812345678"));
        assertFalse(DisplayUtils.isValidPhoneNumber("1381234567"));
        assertFalse(DisplayUtils.isValidPhoneNumber("1381234567a"));
        assertFalse(DisplayUtils.isValidPhoneNumber(""));
    }

    @Test
    public void namesSortByLetterWithHashLast() {
        List<StudentInfoData> students = new ArrayList<>();
        // "#" is given first, so the sort has to move it. It is expected after every letter even
        // though "#" precedes "A" in character order.
        for (String letter : new String[]{"#", "C", "A", "B"}) {
            StudentInfoData s = new StudentInfoData();
            s.setSortLetters(letter);
            students.add(s);
        }
        Collections.sort(students, new SortLetterComparator());
        List<String> order = new ArrayList<>();
        for (StudentInfoData s : students) order.add(s.getSortLetters());
        assertEquals(Arrays.asList("A", "B", "C", "#"), order);

        List<String> letters = new ArrayList<>(Arrays.asList("#", "Z", "M"));
        Collections.sort(letters, new StringComparator());
        assertEquals(Arrays.asList("M", "Z", "#"), letters);
    }

    @Test
    public void A02_rsaOutputDecryptsWithThePrivateKeyAndABadKeyGivesNothing() throws Exception {
        // A fresh 1024-bit pair lets the test decrypt the output; getEncoded gives the X.509 form
        // the method expects.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] der = pair.getPublic().getEncoded();
        String sent = RsaUtils.encryptWithPublicKey("13812345678", Base64.getEncoder().encodeToString(der));
        assertFalse(sent.contains("\n"));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("13812345678", new String(cipher.doFinal(Base64.getDecoder().decode(sent)), "UTF-8"));

        // A malformed key (its algorithm id damaged) gives nothing.
        String key = Base64.getEncoder().encodeToString(der);
        // XOR with 0x55 flips bits of one byte, so building the key fails and the method returns
        // null, as asserted next.
        der[10] ^= 0x55;
        String bad = Base64.getEncoder().encodeToString(der);
        assertNull(RsaUtils.encryptWithPublicKey("13812345678", bad));

        // The setting teacher.rsaKey names the server's key in place of the caller's.
        System.setProperty("teacher.rsaKey", key);
        try {
            sent = RsaUtils.encryptWithPublicKey("13812345678", bad);
        } finally {
            // Cleared in finally so the property can't reach other tests that call
            // encryptWithPublicKey.
            System.clearProperty("teacher.rsaKey");
        }
        // Decrypting with the original private key shows the property's key was used in place of
        // bad.
        assertEquals("13812345678", new String(cipher.doFinal(Base64.getDecoder().decode(sent)), "UTF-8"));
    }

    @Test
    public void A04_passwordAndBindPhoneRules() {
        // Lengths run from 6 to 16: abc123 is the shortest accepted and Abcdefgh12345678 the
        // longest, while one character fewer or more fails.
        assertTrue(RegexUtils.isPassword("abc123"));
        assertTrue(RegexUtils.isPassword("Abcdefgh12345678"));
        assertFalse(RegexUtils.isPassword("abc12"));
        assertFalse(RegexUtils.isPassword("Abcdefgh123456789"));
        assertFalse(RegexUtils.isPassword("abcdefg"));
        assertFalse(RegexUtils.isPassword("1234567"));
        assertFalse(RegexUtils.isPassword("abc 123"));
        assertFalse(RegexUtils.isPassword(null));

        // Any 11 digits starting with 1 pass, while 10 or 12 digits, a leading 2 or a letter fail.
        assertTrue(RegexUtils.isAnyPhoneNumber("13812345678"));
        assertTrue(RegexUtils.isAnyPhoneNumber("19912345678"));
        assertFalse(RegexUtils.isAnyPhoneNumber("1381234567"));
        assertFalse(RegexUtils.isAnyPhoneNumber("138123456789"));
        assertFalse(RegexUtils.isAnyPhoneNumber("23812345678"));
        assertFalse(RegexUtils.isAnyPhoneNumber("1381234567a"));
        assertFalse(RegexUtils.isAnyPhoneNumber(null));
    }

    @Test
    public void L08_idCardCheckDigitAndBirthDate() {
        // An empty error message means the number passed, and a lower-case x check digit is
        // accepted like X.
        assertEquals("", IdCardUtils.getIdCardErrorMessage("11010519491231002X"));
        assertTrue(IdCardUtils.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardUtils.isValidIdCard("440304198808171233"));
        assertFalse(IdCardUtils.isValidIdCard("440304198808171234"));
        // Right check digit, but 30 February and a birth date in the future.
        assertFalse(IdCardUtils.getIdCardErrorMessage("110105199002301231").isEmpty());
        assertFalse(IdCardUtils.isValidIdCard("110105209912310029"));
        assertFalse(IdCardUtils.isValidIdCard("44030419880817123"));
        assertFalse(IdCardUtils.isValidIdCard(null));
    }

    @Test
    public void dateFormatsSentAndShownByTheScreens() {
        // clear() zeroes every field, milliseconds included, so millis is a whole second and the
        // parse below can equal it exactly.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        long millis = time.getTimeInMillis();
        assertEquals("2024-03-05", DateUtils.formatDate(millis));
        // formatTime(String) takes milliseconds written as digits or an already formatted time,
        // and returns "" for null.
        assertEquals("2024-03-05 14:07:09", DateUtils.formatTime(String.valueOf(millis)));
        assertEquals("2024-03-05 14:07:09", DateUtils.formatTime("2024-03-05 14:07:09"));
        assertEquals("", DateUtils.formatTime((String) null));
        assertTrue(DateUtils.getCurrentTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // The long overload gives minutes and seconds: 65000 ms is 65 s, shown as 01:05.
        assertEquals("01:05", DateUtils.formatTime(65000));

        assertEquals(millis, DateUtils.parseToMillis("2024-03-05 14:07:09", "yyyy-MM-dd HH:mm:ss"));
        // Text that doesn't fit the pattern gives 0, not an exception.
        assertEquals(0, DateUtils.parseToMillis("5 March", "yyyy-MM-dd"));
        assertEquals(7, DateUtils.daysBetween(DateUtils.parseToMillis("2024-01-08", "yyyy-MM-dd"),
                DateUtils.parseToMillis("2024-01-15", "yyyy-MM-dd")));
    }

    @Test
    public void O04_weekLabelRunsFromMondayToSunday() {
        // With Monday as the first day, setting DAY_OF_WEEK moves to this week's Monday, the day
        // getDateOfWeek(1) must give.
        Calendar monday = Calendar.getInstance();
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.US);
        assertEquals(format.format(monday.getTime()), DateUtils.getDateOfWeek(1));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(format.format(monday.getTime()), DateUtils.getDateOfWeek(7));
    }

    @Test
    public void O04_scoresLoseOnlyTrailingDecimalZeros() {
        assertEquals("85.5", NumberUtils.trimTrailingZeros("85.50"));
        assertEquals("90", NumberUtils.trimTrailingZeros("90.0"));
        // Text without a point keeps its zeros, so 100 stays 100. 100.00 loses only the zeros
        // after the point and then the point itself.
        assertEquals("100", NumberUtils.trimTrailingZeros("100"));
        assertEquals("100", NumberUtils.trimTrailingZeros("100.00"));
    }

    @Test
    public void L06_storedMessagesCountedAndDeletedByType() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // m1 is the only unread message (status 0); two rows are system messages and one is an
        // error warning.
        saveMessage("m1", "SYSTEM_MESSAGE", 0);
        saveMessage("m2", "SYSTEM_MESSAGE", 1);
        saveMessage("m3", "ERROR_WARN_NOTICE", 1);
        assertEquals(2, MessageDbUtils.getSystemMessageCount());
        assertEquals(1, MessageDbUtils.getErrorWarnCount());
        assertTrue(MessageDbUtils.hasUnreadMessages());

        // Deleting m1 removes the only unread row, so hasUnreadMessages turns false and the system
        // count drops to 1.
        MessageDbUtils.deleteMessageById("m1");
        assertFalse(MessageDbUtils.hasUnreadMessages());
        assertEquals(1, MessageDbUtils.getSystemMessageCount());
        MessageDbUtils.deleteMessagesByType("SYSTEM_MESSAGE");
        assertEquals(0, MessageDbUtils.getSystemMessageCount());
        assertEquals(1, MessageDbUtils.getErrorWarnCount());
    }

    private static void saveMessage(String id, String type, int status) {
        MessageData message = new MessageData();
        message.setMessageid(id);
        message.setType(type);
        message.setStatus(status);
        assertTrue(message.save());
    }
}
