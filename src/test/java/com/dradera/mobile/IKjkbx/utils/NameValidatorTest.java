/*
 * Sets NameValidator's three checks, and null must fail each of them. Names need two or more
 * Chinese or Latin letters and may contain a space, a middle dot or surrounding whitespace.
 * Mobiles need exactly eleven digits, starting from 13 upward. Emails need a single @, no spaces
 * and a dotted domain.
 */
package com.dradera.mobile.IKjkbx.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NameValidatorTest {

    @Test
    public void namesNeedTwoOrMoreChineseOrLatinLetters() {
        for (String name : new String[]{"张三", "欧阳娜娜", "John Smith", "阿依古丽·买买提", " 李四 "}) {
            assertTrue(name, NameValidator.isName(name));
        }
        // A single character, a digit, a symbol, whitespace only and empty all fail, so trimming
        // must not turn "   " into a passing name.
        for (String name : new String[]{"张", "张三1", "王@五", "   ", "", null}) {
            assertFalse(String.valueOf(name), NameValidator.isName(name));
        }
    }

    @Test
    public void mobilesAreElevenDigitsFromThirteenOnAndEmailsNeedADomain() {
        assertTrue(NameValidator.isMobile("13800000001"));
        assertTrue(NameValidator.isMobile("19912345678"));
        // 128 is below the allowed start; 10 and 12 digits, a trailing letter and a +86 prefix are
        // all refused.
        for (String m : new String[]{"12800000001", "1380000000", "138000000012", "1380000000a", "+8613800000001", null}) {
            assertFalse(String.valueOf(m), NameValidator.isMobile(m));
        }
        assertTrue(NameValidator.isEmail("zhang.san+ins@example.com.cn"));
        // A plus sign and several domain levels are allowed, as the valid address above shows.
        for (String e : new String[]{"zhangsan@example", "zhangsan.example.com", "a@@example.com", "a b@example.com", null}) {
            assertFalse(String.valueOf(e), NameValidator.isEmail(e));
        }
    }
}
