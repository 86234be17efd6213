/*
 * An immutable triple of a condition code, the kind of announcement and the text to show, all set
 * once by the constructor.
 */
package online.alvirel.agent;

/** Lo que se le anuncia al dueño: una condición «nueva», un «cambio» o una «resuelta». */
public final class Change {
    public final String code;
    public final String kind;
    public final String text;

    public Change(String code, String kind, String text) {
        this.code = code;
        this.kind = kind;
        this.text = text;
    }
}
