/*
 * Turns a name into the letter used to group and sort it. getFirstCharGroup maps a fixed set of
 * leading characters straight to a letter, and does the same for a name containing one
 * two-character compound anywhere; otherwise it passes on the first character. getSortLetter then
 * converts that character to the first letter of its first pinyin reading in upper case and strips
 * non-word characters.
 */
package com.bralavio.teacher.Utils;

import android.text.TextUtils;

public class SortLetterUtils {

    private static String getFirstCharGroup(String firstChar){

        String letters ="";

        // contains matches the compound at any position, not only at the start.
        if(firstChar.contains("万俟")) {
            return "M";
        }

        switch (firstChar.charAt(0)){
            case '解':
            case '冼':
                return "X";

            case '重':
            case '种':
                return "C";

            case '繁':
                return "P";

            case '沈':
            case '单':
            case '折':
                return "S";

            case '曾':
            case '查':
            case '翟':
                return "Z";

            case '仇':
                return "Q";

            case '区':
                return "O";

            case '乐':
            case '秘':
                return "B";

            case '尉':
                return "Y";

            default:
                letters += firstChar.charAt(0);
                return letters;

        }
    }

    public static String getSortLetter(String chinesePinyin){

        String letter = "#";

        // Null or empty names fall into the "#" group.
        if(TextUtils.isEmpty(chinesePinyin)){
            return letter;
        }

        String firstCharGroup = getFirstCharGroup(chinesePinyin);

        //汉字转换成拼音
        StringBuffer pyBuf = new StringBuffer();
        char[] firstCharArray=firstCharGroup.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat=new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);

        for (int i=0; i<firstCharArray.length; i++) {
            // Characters above 128 go through pinyin4j and add the first letter of their first
            // reading. ASCII passes through unchanged, so a lowercase 'a' stays lowercase, and a
            // character with no pinyin adds nothing.
            if (firstCharArray[i] > 128) {
                try {
                    String[] array = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(firstCharArray[i], defaultFormat);
                    if (array != null && array.length > 0) {
                        pyBuf.append(array[0].charAt(0));
                    }
                } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pyBuf.append(firstCharArray[i]);
            }
        }

        letter = pyBuf.toString();

        //正则表达式，去掉非单词字符
        String reg = "\\W";
        // \W removes anything outside letters, digits and underscore, so an input starting with
        // '-' or with an unconvertible character returns an empty string, not "#".
        letter = letter.replaceAll(reg,"");
        letter=letter.trim();

        return letter;
    }

}
