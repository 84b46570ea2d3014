// Stand-in for pinyin4j's HanyuPinyinCaseType (obfuscated name): b is LOWERCASE.
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public class a_2 {
    public static final HanyuPinyinCaseType b = HanyuPinyinCaseType.LOWERCASE;
}
