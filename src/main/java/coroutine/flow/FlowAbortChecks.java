package coroutine.flow;

import kotlinx.coroutines.flow.FlowCollector;

public abstract class FlowAbortChecks {
  /**
   * For a given instance of {@link AbortFlowException} checks if it has the given owner,
   * or rethrows it.
   * @param e - exception to check or to rethrow
   * @param owner - the exact owner
   */
  public static final void verifyOwner(AbortFlowException e, FlowCollector owner) {
    // Owners are compared by reference. An exception from any other owner propagates unchanged.
    if (e.owner != owner) {
      throw e;
    }
  }

}
