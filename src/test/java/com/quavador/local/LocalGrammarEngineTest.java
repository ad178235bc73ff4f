/*
 * Compiles a well-formed EBNF grammar and checks that the result lands in local.net.bin under the
 * app's files dir. The init status and then the reported path go into one list, so waiting for two
 * entries covers both callbacks. An error would arrive as the second entry instead and fail the
 * path comparison.
 */
package com.quavador.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavador.AIError;
import com.quavador.local.listener.GrammarEngineListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalGrammarEngineTest {

    @Test
    public void buildsTheNetFileFromTheGrammar() throws Exception {
        final List<String> built = new ArrayList<>();
        LocalGrammarEngine engine = LocalGrammarEngine.newInstance();
        engine.setGrammarFile("ebnfc.bin");
        engine.init(RuntimeEnvironment.getApplication(), new GrammarEngineListener() {
            @Override public void onInit(int status) { built.add("init:" + status); }
            @Override public void onError(AIError error) { built.add("error:" + error.getErrorCode()); }
            @Override public void onBuildCompleted(String recordId, String path) {
                assertFalse(recordId.isEmpty());
                built.add(path);
            }
        }, "key", "secret");
        // Set after init and before start; the grammar is one rule with two alternatives.
        engine.setEbnf("$main = 打电话给 ( 张三 | 李四 );");
        engine.start();
        Speech.await(() -> built.size() == 2);

        File net = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.net.bin");
        assertEquals("init:0", built.get(0));
        // The path given to onBuildCompleted must be that file's absolute path.
        assertEquals(net.getAbsolutePath(), built.get(1));
        assertTrue(net.isFile());
        engine.stop();
    }
}
