/*
 * A ThreadLocal that calls the given factory once per thread, the first time that thread calls
 * get.
 */
package online.alvirel.agent

import java.text.SimpleDateFormat

/** Un formateador por hilo: SimpleDateFormat no se puede compartir entre hilos. */
class DateFormatHolder(private val factory: () -> SimpleDateFormat) : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat = factory()
}
