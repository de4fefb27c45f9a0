/*
 * Plain JUnit checks of the flow-abort helpers. verifyOwner lets an AbortFlowException pass only
 * for the collector that threw it. FailureContext hands every CoroutineContext operation to its
 * delegate while also carrying a cause. EmptyContinuation accepts results and ignores them.
 */
package coroutine.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;

import org.junit.Test;

public class FlowAbortChecksTest {
    /**
     * Two distinct collectors that do nothing, so ownership is told apart only by identity.
     */
    private final FlowCollector owner = (value, continuation) -> null;
    private final FlowCollector other = (value, continuation) -> null;

    @Test
    public void verifyOwnerReturnsForItsOwnerAndRethrowsForAnother() {
        AbortFlowException e = new AbortFlowException(owner);
        // Returns normally when the exception belongs to the given collector.
        FlowAbortChecks.verifyOwner(e, owner);
        try {
            FlowAbortChecks.verifyOwner(e, other);
            fail();
        } catch (AbortFlowException thrown) {
            // For any other collector, the same exception object is rethrown, not a copy.
            assertSame(e, thrown);
        }
        // The exception carries no stack trace.
        assertEquals(0, e.getStackTrace().length);
    }

    @Test
    public void failureContextHandsEveryCallToItsDelegate() {
        CoroutineContext delegate = Dispatchers.getUnconfined();
        IllegalStateException cause = new IllegalStateException();
        FailureContext context = new FailureContext(cause, delegate);
        assertSame(cause, context.cause);
        // The unconfined dispatcher is a single context element, so looking up its key returns it
        // and removing that key leaves the empty context.
        assertSame(delegate, context.get(ContinuationInterceptor.Key));
        assertSame(EmptyCoroutineContext.INSTANCE, context.minusKey(ContinuationInterceptor.Key));
        // Adding the empty context returns the delegate itself, and folding counts exactly the one
        // element.
        assertSame(delegate, context.plus(EmptyCoroutineContext.INSTANCE));
        assertEquals(1, context.fold(0, (count, element) -> (Integer) count + 1));
    }

    @Test
    public void emptyContinuationIgnoresResultsAndHasTheEmptyContext() {
        // Resuming with any value must not throw.
        EmptyContinuation.instance.resumeWith("ignored");
        assertSame(EmptyCoroutineContext.INSTANCE, EmptyContinuation.instance.getContext());
    }
}
