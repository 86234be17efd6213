/*
 * Supplies eight fixed Spanish text strings as two-argument function objects, with one shared
 * instance per constant. invoke casts its first argument to M.o_2 once, before the switch. Each
 * variant then either calls composer.L() or passes its own string to J.N0_2.b, depending on the
 * low bits of the flag word and composer.y().
 */
package online.alvirel.agent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DialogTextContent implements Function2<Object, Object, Object> {
    public static final DialogTextContent RebootQuestion = new DialogTextContent(0);
    public static final DialogTextContent OfflineWarning = new DialogTextContent(1);
    public static final DialogTextContent ManualPairPrompt = new DialogTextContent(2);
    public static final DialogTextContent ServerAddressLabel = new DialogTextContent(3);
    public static final DialogTextContent BrokerHostLabel = new DialogTextContent(4);
    public static final DialogTextContent PanelTokenLabel = new DialogTextContent(5);
    public static final DialogTextContent UnpairQuestion = new DialogTextContent(6);
    public static final DialogTextContent MobileDataOption = new DialogTextContent(7);
    /**
     * Fixed at construction. Values 0 to 6 have their own case, and any other value, 7 included,
     * falls to the default branch.
     */
    public final int variant;

    /**
     * Public, so an out-of-range variant can be created. It is not rejected and selects the
     * default branch.
     */
    public DialogTextContent(int i) {
        this.variant = i;
    }

    /**
     * e takes the composer first and an int flag word second. A non-Number second argument throws
     * when cast, and a null one throws when unboxed. Every branch returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Cast once for every branch, so a wrong-typed first argument throws before the variant is
        // examined.
        M.o_2 composer = (M.o_2) obj;
        switch (this.variant) {
            case 0:
                // Masking with 3 keeps the two lowest bits. The string is skipped only when they
                // equal 2 and composer.y() returns true. With flag 2, 2 & 3 = 2, so y() decides.
                // With 3 or 0 the test fails at once and y() is never called.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("¿Reiniciar el teléfono?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 1:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("Va a estar fuera de línea uno o dos minutos y el proxy no va a responder mientras tanto.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 2:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("Emparejar a mano", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 3:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("Servidor (host:puerto)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 4:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    // Like every other case, this string is passed as a literal exactly as
                    // written.
                    J.N0_2.b("broker.example", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 5:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("Token del panel", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            case 6:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("¿Desemparejar este teléfono?", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
            // Reached by MobileDataOption (7) and by any variant outside 0 to 6.
            default:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.y()) {
                    composer.L();
                } else {
                    J.N0_2.b("Activar «datos móviles siempre activos»", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
