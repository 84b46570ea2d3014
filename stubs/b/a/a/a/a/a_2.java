// Stand-in for pinyin4j's BadHanyuPinyinOutputFormatCombination (obfuscated name).
package b.a.a.a.a;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
