/*
 * Checks how PinyinUtils turns names into per-character reading lists, T9 digit groups, and
 * comma-separated combinations of both. It also checks how NameNormalizer splits full names into
 * the shorter forms a contact can be called by.
 */
package com.quavador.aicover.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The pinyin and T9 forms of names, and the other forms a contact is called by.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinNameTest {

    @Test
    public void polyphoneNameGivesEveryReadingAndItsT9Digits() {
        // Combinations come back as one comma-separated string, each joined with the given
        // separator. 重 has two readings, so both zhong.qing and chong.qing appear.
        ArrayList lists = PinyinUtils.toPinyinLists("重庆");
        ArrayList groups = PinyinUtils.toDigitGroups(lists);

        List<String> pinyin = Arrays.asList(PinyinUtils.cartesianJoin(lists, ".").split(","));
        assertTrue(pinyin.contains("zhong.qing"));
        assertTrue(pinyin.contains("chong.qing"));
        // Initials map to keypad digits: z is 9, c is 2 and q is 7, which gives 97 and 27. Full
        // spellings map every letter, so zhongqing becomes 9 4 6 6 4 7 4 6 4.
        List<String> initials = Arrays.asList(PinyinUtils.toInitialsCombinations(groups).split(","));
        assertTrue(initials.containsAll(Arrays.asList("97", "27")));
        List<String> full = Arrays.asList(PinyinUtils.joinCombinations(groups).split(","));
        assertTrue(full.containsAll(Arrays.asList("946647464", "246647464")));
    }

    @Test
    public void lettersAndDigitsKeepTheirKeysAndOtherCharactersAreLeftOut() {
        // Latin letters are lower-cased and every letter and digit becomes its own entry. The
        // hyphen and the space are dropped, so q, q, 2 and yin give the keys 7, 7, 2 and 946.
        ArrayList lists = PinyinUtils.toPinyinLists("QQ-2 音");
        assertEquals("q.q.2.yin", PinyinUtils.cartesianJoin(lists, "."));
        assertEquals("772946", PinyinUtils.joinCombinations(PinyinUtils.toDigitGroups(lists)));
        assertEquals("", PinyinUtils.cartesianJoin(PinyinUtils.toPinyinLists("-!"), "."));
        assertEquals("861380000", PinyinUtils.stripPunctuation("+86 138-0000"));
    }

    @Test
    public void combinationsOfManyPolyphonesStopAtTheLimit() {
        // each of these has two readings or more
        String forms = PinyinUtils.cartesianJoin(PinyinUtils.toPinyinLists("重长行还乐"), ".");
        assertEquals(PinyinUtils.MAX_COMBINATIONS, forms.split(",").length);
    }

    @Test
    public void normalizerGivesTheGivenNameAfterTheSurname() {
        Map forms = new NameNormalizer(RuntimeEnvironment.getApplication())
                .normalizeNames(Arrays.asList("欧阳娜娜", "张三丰", "李雷lucy", "张三", "!"));

        // Both the two-character surname 欧阳 and the single 张 are split off. A two-character name
        // such as 张三 gets no shorter form. A Chinese name followed by Latin letters splits where
        // the script changes.
        assertEquals("欧阳娜娜,娜娜", forms.get("欧阳娜娜"));
        assertEquals("张三丰,三丰", forms.get("张三丰"));
        assertEquals("李雷,lucy", forms.get("李雷lucy"));
        assertEquals("张三", forms.get("张三"));
        // nothing is left of "!"
        assertEquals(4, forms.size());
        assertNull(NameNormalizer.normalizeName(null));
    }
}
