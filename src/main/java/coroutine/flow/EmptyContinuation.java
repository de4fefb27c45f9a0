/*
 * A do-nothing Kotlin continuation, shared as one instance, whose context is the empty coroutine
 * context and which ignores whatever result it is resumed with.
 */
package coroutine.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

final class EmptyContinuation implements Continuation {
  public static final EmptyContinuation instance = new EmptyContinuation();

  private static final CoroutineContext context = EmptyCoroutineContext.INSTANCE;

  @Override
  public CoroutineContext getContext() {
    return context;
  }

  @Override
  public void resumeWith(Object ignoredResult) {
  }

  /**
   * The private constructor makes instance the only object of this class.
   */
  private EmptyContinuation(){}
}
