package online.alvirel.agent;

/** Arma un texto de pantalla con sus pedazos en orden. */
public final class StringFormat {
    private StringFormat() {
    }

    public static String build(String... parts) {
        return StringConcat.concat(parts);
    }
}
