package evsabex

import M2.f_2

private suspend fun SequenceScope<Any?>.scanPackedBits(slots: A_2, source: f_2) {
    val words = slots.a
    // The final word is never scanned. With 3 words, blocks 0 and 1 cover slots 0..14.
    val lastBlockIndex = words.size - 2
    // Bit alto de cada uno de los 8 bytes (0x8080808080808080).
    val allHighBits = -0x7f7f7f7f7f7f7f80L
    for (blockIndex in 0..lastBlockIndex) {
        val block = words[blockIndex]
        // Se saltea el bloque si ningún byte marca un lugar ocupado.
        if (((block.inv() shl 7) and block and allHighBits) != allHighBits) {
            val lanesInBlock = if (blockIndex == lastBlockIndex) 7 else 8
            for (lane in 0 until lanesInBlock) {
                val laneValue = block shr (lane * 8) and 0xFFL
                if (laneValue < 128L) {
                    val slotIndex = blockIndex * 8 + lane
                    source.f = slotIndex
                    yield(slots.b[slotIndex])
                }
            }
            if (lanesInBlock != 8) return
        }
    }
}
