/*
 * Tells what this device may do with its radio, based on the root, assistant and Device Owner
 * flags plus DeviceCapabilities, and builds the text shown when it can do nothing.
 */
package online.alvirel.agent

/**
 * Qué puede hacer este teléfono con la radio y con el reinicio, para el reinicio programado y la
 * recuperación de red.
 */
class RebootPolicy(
    val rootAvailable: Boolean,
    private val secureSettingsGranted: Boolean,
    val deviceOwner: Boolean,
    val adminActive: Boolean,
    private val capabilities: DeviceCapabilities,
) {
    /** Root, asistente o Device Owner; WRITE_SECURE_SETTINGS solo escribe el ajuste, la radio no se entera. */
    fun canTouchRadio(): Boolean = rootAvailable || capabilities.assistantEnabled || deviceOwner

    /**
     * The message is built only when canTouchRadio is false. The WRITE_SECURE_SETTINGS clause is
     * added only when that permission is granted, because canTouchRadio does not count that
     * permission at all.
     */
    fun blockReason(): String =
        if (canTouchRadio()) "" else "no hay root, AlviRel no es el asistente digital y no es Device Owner (admin=$adminActive)" +
            if (secureSettingsGranted) "; el permiso WRITE_SECURE_SETTINGS solo no alcanza para mover la radio" else ""

    /** Con la vía elegida, rotar es reiniciar el teléfono. */
    fun rotationIsReboot(): Boolean = capabilities.needsReboot()

    fun radioMethod(): String = capabilities.viaName()
}
