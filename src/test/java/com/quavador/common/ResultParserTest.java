/*
 * One check that a ResultParser built from text that is not JSON prints an empty string.
 */
package com.quavador.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    @Test
    public void aResponseThatIsNotJsonPrintsEmpty() {
        assertEquals("", new ResultParser("not json").toString());
    }
}
