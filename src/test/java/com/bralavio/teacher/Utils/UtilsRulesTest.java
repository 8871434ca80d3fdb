package com.bralavio.teacher.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralavio.teacher.Mode.Data.StudentInfoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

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
        PrefsHelper.setToken("t-1");
        PrefsHelper.setUserRole("3");
        PrefsHelper.setHasUseGuide(true);
        PrefsHelper.clearPrefsKeepGuide();
        assertTrue(PrefsHelper.getHasUseGuide());
        assertTrue(PrefsHelper.getToken() == null || PrefsHelper.getToken().isEmpty());
        assertTrue(PrefsHelper.getUserRole() == null || PrefsHelper.getUserRole().isEmpty());
    }

    @Test
    public void loginPhoneNumberRule() {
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
}
