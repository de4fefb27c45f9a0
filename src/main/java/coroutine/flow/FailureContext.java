package coroutine.flow;

import ob.p_2;

/**
 * Keeps a failure cause next to a context. Every context operation goes to the delegate, so the
 * cause is only readable through the field.
 */
public final class FailureContext implements hb.g_2 {
  public final Throwable cause;

  private final hb.g_2 delegate;

  public FailureContext(Throwable cause, hb.g_2 delegate) {
    this.cause = cause;
    this.delegate = delegate;
  }

  @Override
  public hb.g_2 J(hb.g_2.c_2 key) {
    return delegate.J(key);
  }

  @Override
  public hb.g_2.b_2 e(hb.g_2.c_2 key) {
    return delegate.e(key);
  }

  @Override
  public hb.g_2 i(hb.g_2 context) {
    return delegate.i(context);
  }

  @Override
  public Object z(Object initial, p_2 operation) {
    return delegate.z(initial, operation);
  }
}
