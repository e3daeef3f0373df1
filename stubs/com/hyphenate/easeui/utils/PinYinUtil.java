// Stand-in for the app's customisation of the Hyphenate EaseUI kit: the full pinyin of a name,
// on pinyin4j (Chinese characters become their toneless lower-case pinyin, other characters stay).
package com.hyphenate.easeui.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {
    private static final PinYinUtil instance = new PinYinUtil();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinYinUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinYinUtil getInstance() {
        return instance;
    }

    /**
     * "张三" gives "zhangsan"; "" for null.
     */
    public String getFullPinYin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyins = null;
            }
            if (pinyins != null && pinyins.length > 0) {
                result.append(pinyins[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
