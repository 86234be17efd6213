package online.alvirel.agent

import M.f0_2
import kotlinx.coroutines.delay

private suspend fun tickCounter(counter: f0_2) {
    // First increment comes after 1.2 s, then one every 1.2 s until cancelled.
    delay(1200L)
    while (true) {
        counter.h(counter.g() + 1)
        delay(1200L)
    }
}
