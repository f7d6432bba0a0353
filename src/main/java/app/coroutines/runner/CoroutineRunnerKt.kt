package app.coroutines.runner

import app.functional.Function2
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.internal.t_2
import kotlinx.coroutines.l1_2
import kotlinx.coroutines.u_2

// Invokes the block directly and completes the coroutine with its result unless the block suspended.
fun runSafely(coroutine: t_2, receiver: t_2?, block: Function2): Any? {
  val result: Any? = try {
    block.invoke(receiver, coroutine)
  } catch (e: Throwable) {
    u_2(false, e)
  }
  // If the block suspended, it completes the coroutine itself later; completing it here as well
  // would complete it twice.
  if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
  val state = coroutine.e0(result)
  if (state === l1_2.b) return COROUTINE_SUSPENDED
  if (state is u_2) throw state.a
  return l1_2.a(state)
}
