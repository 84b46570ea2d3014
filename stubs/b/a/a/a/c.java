// Stand-in for pinyin4j's HanyuPinyinToneType (obfuscated name): b is WITHOUT_TONE.
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class c {
    public static final HanyuPinyinToneType b = HanyuPinyinToneType.WITHOUT_TONE;
}
