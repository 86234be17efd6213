/*
 * Two severity levels for a finding, each carrying the lowercase label the panel expects.
 */
package online.alvirel.agent;

/** Gravedad de un hallazgo, con la etiqueta que ve el panel. */
public enum Severity {
    AVISO("aviso"),
    CRITICO("critico");

    public final String label;

    Severity(String label) {
        this.label = label;
    }
}
