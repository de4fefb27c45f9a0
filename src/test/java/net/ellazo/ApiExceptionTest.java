/*
 * Checks that ApiException keeps the status code in both cases, and keeps the response when the
 * third argument is 1 but gives null for it when that argument is 2.
 */
package net.ellazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApiExceptionTest {
    @Test
    public void keepsStatusAndResponseUnlessMaskBitTwoIsSet() {
        ApiException kept = new ApiException(404, "missing", 1, null);
        assertEquals(404, kept.getStatusCode());
        assertEquals("missing", kept.getResponse());
        ApiException dropped = new ApiException(500, "body", 2, null);
        assertEquals(500, dropped.getStatusCode());
        assertNull(dropped.getResponse());
    }
}
