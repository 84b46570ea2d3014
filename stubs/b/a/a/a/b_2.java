// Stand-in for pinyin4j's HanyuPinyinOutputFormat (obfuscated name), holding the real one.
package b.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class b_2 {
    public final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(HanyuPinyinCaseType caseType) {
        format.setCaseType(caseType);
    }

    public void a(HanyuPinyinToneType toneType) {
        format.setToneType(toneType);
    }
}
