/*
 * Every line goes to logcat at once and also, timestamped, into an in-memory buffer guarded by
 * synchronizing on that buffer. flush takes the buffer's contents under the lock and writes them
 * to agent.log after releasing it. Until init has set the file, a flush discards whatever was
 * buffered. A write that leaves 8 KiB characters or more in the buffer triggers the flush itself.
 * Before appending, a file already over 512 KiB is renamed to the .1 name.
 */
package online.alvirel.agent

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Bitácora de la app: cada línea va a logcat y se junta para el archivo `agent.log` de la carpeta
 * de la app, que se escribe con [flush] (o solo, cuando se juntó bastante).
 */
object AgentLog {
    /** Pasado este tamaño, el archivo se guarda como `agent.log.1` y se empieza otro. */
    private const val MAX_FILE_BYTES = 512 * 1024L
    private const val FLUSH_AT_CHARS = 8 * 1024

    private val pending = StringBuilder()
    private val throttleCounts = ConcurrentHashMap<String, Long>()
    /**
     * One formatter per thread, because write can be called from any thread.
     */
    private val clock = DateFormatHolder { SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault()) }

    @Volatile
    private var file: File? = null

    /** Fija el archivo de la bitácora en la carpeta de la app. */
    fun init(context: Context) {
        // Only the first call sets the file, and later calls with other contexts change nothing.
        if (file == null) file = File(context.applicationContext.filesDir, "agent.log")
    }

    fun info(tag: String, msg: String) = write(Log.INFO, "I", tag, msg)

    fun warn(tag: String, msg: String) = write(Log.WARN, "W", tag, msg)

    fun debug(tag: String, msg: String) = write(Log.DEBUG, "D", tag, msg)

    fun success(tag: String, msg: String) = write(Log.INFO, "✓", tag, msg)

    fun error(tag: String, msg: String, throwable: Throwable?) {
        // Only the exception's class name and message are kept, not its stack trace.
        val detail = if (throwable == null) msg else "$msg — ${throwable.javaClass.simpleName}: ${throwable.message}"
        write(Log.ERROR, "E", tag, detail)
    }

    /** Avisa la primera vez y después una de cada [every] veces que se repite [key]. */
    fun throttled(every: Long, tag: String, key: String, msg: String) {
        // merge adds 1 to the key's count atomically. The elvis operator only satisfies the
        // nullable return type.
        val count = throttleCounts.merge(key, 1L, Long::plus) ?: 1L
        // With every = 100, counts 1, 100, 200 and so on are logged, the later ones with the count
        // appended, for example [x200]. An every of 0 or less is treated as 1, so every repeat is
        // logged.
        if (count == 1L || count % every.coerceAtLeast(1L) == 0L) {
            warn(tag, if (count == 1L) msg else "$msg [x$count]")
        }
    }

    /** Escribe al archivo lo que quedó juntado. */
    fun flush() {
        // target is read once, so the null check and the write below use the same value even if
        // init runs concurrently.
        val target = file
        val text: String
        synchronized(pending) {
            if (pending.isEmpty()) return
            // Without a file there is nowhere to write; the lines stay in logcat only.
            if (target == null) {
                pending.setLength(0)
                return
            }
            text = pending.toString()
            pending.setLength(0)
        }
        // File I/O happens after the lock is released, so other threads can keep logging. Lines
        // already taken out of the buffer are lost if this write throws.
        try {
            // Size is checked before appending, so the file can grow past MAX_FILE_BYTES by up to
            // one flush's worth of text.
            if (target!!.length() > MAX_FILE_BYTES) target.renameTo(File(target.path + ".1"))
            target.appendText(text)
        } catch (e: Exception) {
            Log.w("AgentLog", "no pude escribir la bitácora: ${e.message}")
        }
    }

    private fun write(priority: Int, level: String, tag: String, msg: String) {
        Log.println(priority, tag, msg)
        val full = synchronized(pending) {
            pending.append(clock.get().format(System.currentTimeMillis())).append(' ').append(level)
                .append(" [").append(tag).append("] ").append(msg).append('\n')
            // Only the decision is made under the lock. flush then takes the lock itself just long
            // enough to empty the buffer.
            pending.length >= FLUSH_AT_CHARS
        }
        if (full) flush()
    }
}
