package coroutine.flow;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * An exception that signals that no more elements (or values)
 * are required from the flow.
 */
public final class AbortFlowException extends CancellationException {
  /**
   * Marked transient, so the owner is not serialized and is null after deserialization.
   */
  public final transient FlowCollector owner; // identity of a flow owner

  public AbortFlowException(FlowCollector owner) {
    super("Flow was aborted, no more elements needed");
    this.owner = owner;
  }
  /**
   * Works like {@link Throwable#fillInStackTrace()} except that
   * it only clears the stack trace instead of filling it in
   * @return this AbortFlowException exception instance
   */
  @Override
  public Throwable fillInStackTrace() {
    // The Throwable constructor calls this method, so every instance has an empty stack trace.
    setStackTrace(new StackTraceElement[0]);
    return this;
  }

}
