/*
 * Combines the probed facts with the route chosen in settings to decide the rotation route that
 * actually applies. Every other query derives from that single answer, method. The object never
 * changes after construction, so its answers reflect the moment it was built.
 */
package online.alvirel.agent

/**
 * Lo que este teléfono puede hacer para rotar la IP y la vía que usaría con la elegida en los
 * ajustes ([via]: auto / asistente / owner / root).
 */
class DeviceCapabilities(
    @JvmField val isDeviceOwner: Boolean,
    @JvmField val hasRoot: Boolean,
    @JvmField val assistantEnabled: Boolean,
    /** Si el sistema le deja al Device Owner tocar la radio: pasa a false la primera vez que se lo niega. */
    @JvmField val ownerRadio: Boolean,
    @JvmField val via: String,
) {
    @JvmField val deviceOwner: Boolean = isDeviceOwner

    /** La vía que se usaría de verdad, o null si con la elegida no hay ninguna. */
    val method: String?
        get() = when (via) {
            "asistente" -> "asistente".takeIf { assistantEnabled }
            "owner" -> "owner".takeIf { isDeviceOwner }
            "root" -> "root".takeIf { hasRoot }
            // Automático: root primero (puede con todo), después el asistente, después Device Owner.
            else -> if (hasRoot) "root" else if (assistantEnabled) "asistente" else if (isDeviceOwner) "owner" else null
        }

    /**
     * With via auto, no root, and both assistant and Device Owner available, the result is
     * asistente. With via owner on a phone that is not Device Owner, the result is null even if
     * root exists.
     */
    fun isUsable(): Boolean = method != null

    /** Como Device Owner sin permiso sobre la radio, rotar es reiniciar el teléfono. */
    fun needsReboot(): Boolean = method == "owner" && !ownerRadio

    /**
     * needsReboot can only be true on the owner route, so the reboot wording appears only there. A
     * null method shows ninguna.
     */
    fun viaName(): String = when (method) {
        "root" -> "root (modo avión con «su»)"
        "asistente" -> "asistente digital (modo avión)"
        "owner" -> if (needsReboot()) "Device Owner (reiniciando el teléfono)" else "Device Owner (modo avión)"
        else -> "ninguna"
    }

    /**
     * Each explicit choice gets its own hint. Any other via value, including auto, gets the
     * generic text, which is reached only when no route exists at all.
     */
    fun unavailableReason(): String = when {
        isUsable() -> ""
        via == "asistente" -> "Elegiste «asistente» pero AlviRel no es el asistente digital: elegilo en Ajustes → Apps → Apps predeterminadas → Asistente digital."
        via == "owner" -> "Elegiste «Device Owner» pero este teléfono no lo es. Para habilitarlo: resetear el teléfono, no configurar ninguna cuenta y correr una vez por USB `adb shell dpm set-device-owner online.alvirel.agent/.DomiDeviceAdminReceiver`."
        via == "root" -> "Elegiste «root» pero este teléfono no tiene root, o no le dio permiso a AlviRel."
        else -> "No hay cómo rotar la IP: el teléfono no tiene root, AlviRel no es el asistente digital y no es Device Owner. Lo más fácil: elegí AlviRel como asistente digital."
    }
}
