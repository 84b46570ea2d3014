// Stand-in for pinyin4j's PinyinHelper under its obfuscated name; the work is done by the real pinyin4j.
package b.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class c {
    public static String[] a(char ch, b.a.a.a.b_2 format) throws b.a.a.a.a.a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(ch, format.format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new b.a.a.a.a.a_2(e.getMessage());
        }
    }
}
