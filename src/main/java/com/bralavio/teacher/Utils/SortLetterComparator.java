/*
 * Orders students by sort letter, placing "#" after every other letter and comparing the rest as
 * plain strings, e.g. "A" before "B" before "#"; equal letters compare as 0.
 */
package com.bralavio.teacher.Utils;

import com.bralavio.teacher.Mode.Data.StudentInfoData;

import java.util.Comparator;

public class SortLetterComparator implements Comparator<StudentInfoData> {

    @Override
    public int compare(StudentInfoData previous, StudentInfoData back) {

        //按首字母排序，如果首字母是#，那么放在后面
        if (previous.getSortLetters().equals(back.getSortLetters())) {
            return 0;
        } else if (back.getSortLetters().equals("#")) {
            return -1;
        } else if (previous.getSortLetters().equals("#")) {
            return 1;
        } else {
            return previous.getSortLetters().compareTo(back.getSortLetters());
        }

    }

}
