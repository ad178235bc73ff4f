/*
 * Builds the local recogniser's grammar from the contacts that ContactSearchTest loads and from
 * the app names, filled into the grammar.xbnf template. It also checks the text cleaning that the
 * names pass through first.
 */
package com.quavador.aicover.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavador.aicover.search.ContactSearchTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The local recogniser's grammar, built as GrammarUpdateTask builds it, and the name cleaning
 * it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarBuilderTest {

    private Context context;
    private final GrammarBuilder builder = GrammarBuilder.getInstance();

    @Before
    public void loadContacts() {
        context = RuntimeEnvironment.getApplication();
        ContactSearchTest.Contacts.load(context);
    }

    /**
     * Returns the body of a line of the form "$name = ...;". It skips the "$", the name and " = "
     * (4 characters besides the name) and drops the final ";", so "$app = 地图;" gives 地图. Returns
     * null when no such rule exists.
     */
    private static String rule(String grammar, String name) {
        for (String line : grammar.split("\n")) {
            if (line.startsWith("$" + name + " = ")) {
                return line.substring(name.length() + 4, line.length() - 1);
            }
        }
        return null;
    }

    @Test
    public void grammarHoldsContactAndWebAppNames() {
        String grammar = builder.loadTemplate(context, builder.getContactGrammar(context),
                builder.getAppGrammar(context), "grammar.xbnf");

        // Contact names bring their shorter forms with them; for example, 张三丰 adds 三丰.
        assertEquals("张三丰|三丰|李四|张三", rule(grammar, "contact"));
        List<String> apps = Arrays.asList(rule(grammar, "app").split("\\|"));
        assertTrue(apps.containsAll(Arrays.asList("开放地图", "地图", "汉语字典", "汉典", "百科")));
        assertTrue(grammar.contains("$open = 打开 $app"));
    }

    @Test
    public void emptyListsMatchNothingAndMissingTemplateGivesNull() {
        // An empty or null name list is written as <NULL> in its rule.
        String grammar = builder.loadTemplate(context, "", null, "grammar.xbnf");
        assertEquals("<NULL>", rule(grammar, "contact"));
        assertEquals("<NULL>", rule(grammar, "app"));

        // A template that cannot be found makes loadTemplate return null.
        assertNull(builder.loadTemplate(context, "张三", "地图", "missing.xbnf"));
    }

    @Test
    public void namesAreCleanedAndSegmented() {
        // cleanText lower-cases and drops spaces and punctuation. segmentText puts spaces between
        // runs of Chinese and Latin text. normalize trims, removes the zero-width space and turns
        // the whitespace inside into single spaces.
        assertEquals("qq音乐", GrammarBuilder.cleanText("QQ 音乐!"));
        assertEquals("qq 音乐 hd", GrammarBuilder.segmentText("QQ音乐-HD"));
        assertEquals("微 信", builder.normalize("  微\t\u200b信\n"));
        assertNull(GrammarBuilder.cleanText(null));
    }
}
