package coroutine.flow;

/**
 * Shared singleton. resumeWith discards every result, so resuming never has an effect.
 */
final class EmptyContinuation implements hb.d_2 {
  public static final EmptyContinuation instance = new EmptyContinuation();

  private static final hb.g_2 context = hb.h_2.m;

  @Override
  public hb.g_2 getContext() {
    return context;
  }

  @Override
  public void resumeWith(Object ignoredResult) {
  }

  private EmptyContinuation(){}
}
