/*
 * An immutable finding from one reading: a code, its Severity, the display text, and a key
 * compared with the last announced one to detect change.
 */
package online.alvirel.agent;

/** Algo fuera de lo esperable en una lectura; la clave dice si cambió desde el último aviso. */
public final class Finding {
    public final String code;
    public final Severity severity;
    public final String text;
    public final String key;

    public Finding(String code, Severity severity, String text, String key) {
        this.code = code;
        this.severity = severity;
        this.text = text;
        this.key = key;
    }
}
