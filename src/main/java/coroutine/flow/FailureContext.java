/*
 * A coroutine context that carries a Throwable next to another context and forwards every key
 * lookup, key removal, combination and fold to that delegate, so it behaves like the delegate
 * apart from the exposed cause.
 */
package coroutine.flow;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailureContext implements CoroutineContext {
  public final Throwable cause;

  private final CoroutineContext delegate;

  public FailureContext(Throwable cause, CoroutineContext delegate) {
    this.cause = cause;
    this.delegate = delegate;
  }

  @Override
  public CoroutineContext minusKey(CoroutineContext.Key key) {
    return delegate.minusKey(key);
  }

  @Override
  public CoroutineContext.Element get(CoroutineContext.Key key) {
    return delegate.get(key);
  }

  @Override
  public CoroutineContext plus(CoroutineContext context) {
    // The sum comes from the delegate alone, so the result is not a FailureContext and does not
    // carry cause.
    return delegate.plus(context);
  }

  @Override
  public Object fold(Object initial, Function2 operation) {
    return delegate.fold(initial, operation);
  }
}
