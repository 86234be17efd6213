package online.alvirel.agent

private suspend fun probe(owner: Tunnel) {
    // Suspends for as long as the owner's reconnect loop keeps running.
    owner.reconnectLoop()
}
