/*
 * Supplies the content for seventeen buttons as three-argument function objects, with one shared
 * instance per button constant. Each instance carries a fixed integer variant, and invoke switches
 * on it to pick a label string for J.N0_2.b. For five variants it first makes an icon call to
 * J.S_2.a and a spacer call to y.b_2.a. Every case casts the arguments in the same order,
 * null-checks the scope, and then either passes its content on or calls composer.L(), depending on
 * the flag word and composer.y(). Two variants build their icon on first use and keep it in a
 * static field of another class so later calls reuse it.
 */
package online.alvirel.agent;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

// Button content lambdas; the variant selects which button is drawn.
public final class ActionButtonContent implements Function3<Object, Object, Object, Object> {
    /**
     * Each constant's variant picks one branch of the switch in invoke. The numbers 0 to 16 must stay
     * matched to the case labels, since a renumbered constant silently draws a different button.
     */
    public static final ActionButtonContent UnpairConfirmButton = new ActionButtonContent(0);
    /**
     * Variant 1 is one of two that build an icon inline from path data, caching it in p0.c_2.e;
     * variant 4 is the other.
     */
    public static final ActionButtonContent ScanQrButton = new ActionButtonContent(1);
    public static final ActionButtonContent ManualPairButton = new ActionButtonContent(2);
    public static final ActionButtonContent WizardButton = new ActionButtonContent(3);
    /**
     * Variant 4 builds its icon from two separate path lists and caches it in H2.a_2.b.
     */
    public static final ActionButtonContent RestartNowButton = new ActionButtonContent(4);
    public static final ActionButtonContent RestartButton = new ActionButtonContent(5);
    /**
     * Variants 6, 8 and 9 lead to identical calls with the label "Cancelar", so these three
     * constants give the same output.
     */
    public static final ActionButtonContent CancelButton = new ActionButtonContent(6);
    public static final ActionButtonContent SaveButton = new ActionButtonContent(7);
    public static final ActionButtonContent CancelDialogButton = new ActionButtonContent(8);
    public static final ActionButtonContent CancelSettingsButton = new ActionButtonContent(9);
    public static final ActionButtonContent DeveloperOptionsButton = new ActionButtonContent(10);
    public static final ActionButtonContent AboutPhoneButton = new ActionButtonContent(11);
    public static final ActionButtonContent UnpairPhoneButton = new ActionButtonContent(12);
    /**
     * Variants 13 and 14 both take their image from p0.c_2.F(), but variant 14 passes 17 instead
     * of 18 to the sizing call.
     */
    public static final ActionButtonContent RotateIpButton = new ActionButtonContent(13);
    public static final ActionButtonContent ForceNewIpButton = new ActionButtonContent(14);
    public static final ActionButtonContent ExitButton = new ActionButtonContent(15);
    /**
     * Variant 16 has no case label of its own and is handled by the default branch.
     */
    public static final ActionButtonContent BackButton = new ActionButtonContent(16);
    /**
     * Fixed at construction and read only by the switch in invoke. Values 0 to 15 have their own
     * case, and every other value, 16 included, falls to the default branch.
     */
    public final int variant;

    /**
     * Public, so callers can create instances beyond the seventeen constants. No range check
     * happens here, and an out-of-range int simply selects the default branch.
     */
    public ActionButtonContent(int i) {
        this.variant = i;
    }

    /**
     * c takes the button scope, the composer and an int flag word, in that order. Arguments of
     * other types throw ClassCastException, and a null third argument throws NullPointerException
     * when unboxed. Every branch returns Unit.INSTANCE.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Each case repeats one shape: cast obj to y.G_2 and obj2 to M.o_2, unbox obj3, null-check
        // the scope, then test the flag word before any content call. A change to this shape has
        // to be made in all seventeen branches.
        switch (this.variant) {
            case 0:
                y.G_2 buttonScope = (y.G_2) obj;
                M.o_2 composer = (M.o_2) obj2;
                int intValue = ((Number) obj3).intValue();
                // Throws when buttonScope is null. The string is the parameter name used in the
                // error message, and it varies by case among "$this$TextButton", "$this$Button"
                // and "$this$OutlinedButton".
                Intrinsics.checkNotNullParameter(buttonScope, "$this$TextButton");
                // Masking with 17 keeps bits 0 and 4. Content is skipped only when the masked
                // value is exactly 16 and composer.y() returns true. With flag 16, 16 & 17 = 16,
                // so y() decides. With 17 or 0 the masked value is 17 or 0, the left test is true,
                // and || never calls y().
                if ((intValue & 17) != 16 || !composer.y()) {
                    // Cases 0 and 5 are the only ones that pass n3.c_2.d in the third slot, and
                    // with it the integers 390 and 131066 in place of the 6 and 131070 used by the
                    // other label calls.
                    J.N0_2.b("Sí, desemparejar", null, n3.c_2.d, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 390, 0, 131066);
                } else {
                    // Taken only when both halves of the flag test pass. No label or icon call is
                    // made on this path.
                    composer.L();
                }
                return Unit.INSTANCE;
            case 1:
                y.G_2 buttonScope2 = (y.G_2) obj;
                M.o_2 composer2 = (M.o_2) obj2;
                int intValue2 = ((Number) obj3).intValue();
                // The only case that checks the name "$this$Button".
                Intrinsics.checkNotNullParameter(buttonScope2, "$this$Button");
                if ((intValue2 & 17) != 16 || !composer2.y()) {
                    // A null value in p0.c_2.e means the icon has not been built yet. Once it is
                    // set, any later call, from any instance, reads the stored image.
                    l0.f_2 vectorImage = p0.c_2.e;
                    // The whole build below runs only while the field is still null. After the
                    // first successful pass, every path call is skipped.
                    if (vectorImage == null) {
                        l0.e_2 vectorBuilder = new l0.e_2("Filled.QrCodeScanner", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType = l0.G_2.a;
                        f0.Q_2 solidColorBrush = new f0.Q_2(f0.u_2.b);
                        M.N0_2 pathBuilder = new M.N0_2(2);
                        // Fifteen groups of path calls follow, each closed by c(). The float
                        // literals are used exactly as written.
                        pathBuilder.i(9.5f, 6.5f);
                        pathBuilder.m(3.0f);
                        pathBuilder.f(-3.0f);
                        pathBuilder.m(-3.0f);
                        pathBuilder.e(9.5f);
                        pathBuilder.i(11.0f, 5.0f);
                        pathBuilder.e(5.0f);
                        pathBuilder.m(6.0f);
                        pathBuilder.f(6.0f);
                        pathBuilder.l(5.0f);
                        pathBuilder.g(11.0f, 5.0f);
                        pathBuilder.c();
                        pathBuilder.i(9.5f, 14.5f);
                        pathBuilder.m(3.0f);
                        pathBuilder.f(-3.0f);
                        pathBuilder.m(-3.0f);
                        pathBuilder.e(9.5f);
                        pathBuilder.i(11.0f, 13.0f);
                        pathBuilder.e(5.0f);
                        pathBuilder.m(6.0f);
                        pathBuilder.f(6.0f);
                        pathBuilder.l(13.0f);
                        pathBuilder.g(11.0f, 13.0f);
                        pathBuilder.c();
                        pathBuilder.i(17.5f, 6.5f);
                        pathBuilder.m(3.0f);
                        pathBuilder.f(-3.0f);
                        pathBuilder.m(-3.0f);
                        pathBuilder.e(17.5f);
                        pathBuilder.i(19.0f, 5.0f);
                        pathBuilder.f(-6.0f);
                        pathBuilder.m(6.0f);
                        pathBuilder.f(6.0f);
                        pathBuilder.l(5.0f);
                        pathBuilder.g(19.0f, 5.0f);
                        pathBuilder.c();
                        pathBuilder.i(13.0f, 13.0f);
                        pathBuilder.f(1.5f);
                        pathBuilder.m(1.5f);
                        pathBuilder.e(13.0f);
                        pathBuilder.l(13.0f);
                        pathBuilder.c();
                        pathBuilder.i(14.5f, 14.5f);
                        pathBuilder.e(16.0f);
                        pathBuilder.l(16.0f);
                        pathBuilder.f(-1.5f);
                        pathBuilder.l(14.5f);
                        pathBuilder.c();
                        pathBuilder.i(16.0f, 13.0f);
                        pathBuilder.f(1.5f);
                        pathBuilder.m(1.5f);
                        pathBuilder.e(16.0f);
                        pathBuilder.l(13.0f);
                        pathBuilder.c();
                        pathBuilder.i(13.0f, 16.0f);
                        pathBuilder.f(1.5f);
                        pathBuilder.m(1.5f);
                        pathBuilder.e(13.0f);
                        pathBuilder.l(16.0f);
                        pathBuilder.c();
                        pathBuilder.i(14.5f, 17.5f);
                        pathBuilder.e(16.0f);
                        pathBuilder.l(19.0f);
                        pathBuilder.f(-1.5f);
                        pathBuilder.l(17.5f);
                        pathBuilder.c();
                        pathBuilder.i(16.0f, 16.0f);
                        pathBuilder.f(1.5f);
                        pathBuilder.m(1.5f);
                        pathBuilder.e(16.0f);
                        pathBuilder.l(16.0f);
                        pathBuilder.c();
                        pathBuilder.i(17.5f, 14.5f);
                        pathBuilder.e(19.0f);
                        pathBuilder.l(16.0f);
                        pathBuilder.f(-1.5f);
                        pathBuilder.l(14.5f);
                        pathBuilder.c();
                        pathBuilder.i(17.5f, 17.5f);
                        pathBuilder.e(19.0f);
                        pathBuilder.l(19.0f);
                        pathBuilder.f(-1.5f);
                        pathBuilder.l(17.5f);
                        pathBuilder.c();
                        pathBuilder.i(22.0f, 7.0f);
                        pathBuilder.f(-2.0f);
                        pathBuilder.l(4.0f);
                        pathBuilder.f(-3.0f);
                        pathBuilder.l(2.0f);
                        pathBuilder.f(5.0f);
                        pathBuilder.l(7.0f);
                        pathBuilder.c();
                        pathBuilder.i(22.0f, 22.0f);
                        pathBuilder.m(-5.0f);
                        pathBuilder.f(-2.0f);
                        pathBuilder.m(3.0f);
                        pathBuilder.f(-3.0f);
                        pathBuilder.m(2.0f);
                        pathBuilder.e(22.0f);
                        pathBuilder.c();
                        pathBuilder.i(2.0f, 22.0f);
                        pathBuilder.f(5.0f);
                        pathBuilder.m(-2.0f);
                        pathBuilder.e(4.0f);
                        pathBuilder.m(-3.0f);
                        pathBuilder.e(2.0f);
                        pathBuilder.l(22.0f);
                        pathBuilder.c();
                        pathBuilder.i(2.0f, 2.0f);
                        pathBuilder.m(5.0f);
                        pathBuilder.f(2.0f);
                        pathBuilder.l(4.0f);
                        pathBuilder.f(3.0f);
                        pathBuilder.l(2.0f);
                        pathBuilder.e(2.0f);
                        pathBuilder.c();
                        // Hands the list pathBuilder.d and the brush to the builder. This has to
                        // come before b() on the next line, or the path data would not be part of
                        // the result.
                        l0.e_2.a(vectorBuilder, pathBuilder.d, solidColorBrush);
                        vectorImage = vectorBuilder.b();
                        // Assigned only after the build finishes. If anything above throws, the
                        // field stays null and the next call starts the build again.
                        p0.c_2.e = vectorImage;
                    }
                    // This icon call is shared by cases 1, 3, 4, 13 and 14. Only the image changes
                    // between them, plus the 17 that case 14 passes to c_2.f where the others pass
                    // 18.
                    J.S_2.a(vectorImage, androidx.compose.foundation.layout.c_2.f(18), 0L, composer2, 432, 8);
                    // Placed between the icon call and the label call in every icon case, always
                    // with 6 passed to c_2.i.
                    y.b_2.a(composer2, androidx.compose.foundation.layout.c_2.i(6));
                    // Label-only and icon cases alike pass 0L in the third slot and end with 6, 0
                    // and 131070.
                    J.N0_2.b("Escanear QR", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 6, 0, 131070);
                } else {
                    composer2.L();
                }
                return Unit.INSTANCE;
            case 2:
                y.G_2 buttonScope3 = (y.G_2) obj;
                M.o_2 composer3 = (M.o_2) obj2;
                int intValue3 = ((Number) obj3).intValue();
                // Same flag test as case 0, but only a label call follows, with no icon.
                Intrinsics.checkNotNullParameter(buttonScope3, "$this$OutlinedButton");
                if ((intValue3 & 17) != 16 || !composer3.y()) {
                    J.N0_2.b("A mano", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 6, 0, 131070);
                } else {
                    composer3.L();
                }
                return Unit.INSTANCE;
            case 3:
                y.G_2 buttonScope4 = (y.G_2) obj;
                M.o_2 composer4 = (M.o_2) obj2;
                int intValue4 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope4, "$this$OutlinedButton");
                if ((intValue4 & 17) != 16 || !composer4.y()) {
                    // The image comes from H2.a_2.I() rather than an inline build. H2.a_2 is also
                    // the class whose field b caches case 4's image.
                    J.S_2.a(H2.a_2.I(), androidx.compose.foundation.layout.c_2.f(18), 0L, composer4, 432, 8);
                    y.b_2.a(composer4, androidx.compose.foundation.layout.c_2.i(6));
                    J.N0_2.b("Correr el asistente", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer4, 6, 0, 131070);
                } else {
                    composer4.L();
                }
                return Unit.INSTANCE;
            case 4:
                y.G_2 buttonScope5 = (y.G_2) obj;
                M.o_2 composer5 = (M.o_2) obj2;
                int intValue5 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope5, "$this$OutlinedButton");
                if ((intValue5 & 17) != 16 || !composer5.y()) {
                    // Same lazy pattern as case 1, but cached in H2.a_2.b, and the image is
                    // assembled from two lists added to one builder.
                    l0.f_2 vectorImage2 = H2.a_2.b;
                    if (vectorImage2 == null) {
                        l0.e_2 vectorBuilder2 = new l0.e_2("Filled.RestartAlt", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96);
                        int defaultFillType2 = l0.G_2.a;
                        f0.Q_2 solidColorBrush2 = new f0.Q_2(f0.u_2.b);
                        M.N0_2 pathBuilder2 = new M.N0_2(2);
                        pathBuilder2.i(12.0f, 5.0f);
                        pathBuilder2.l(2.0f);
                        pathBuilder2.g(8.0f, 6.0f);
                        pathBuilder2.h(4.0f, 4.0f);
                        pathBuilder2.l(7.0f);
                        pathBuilder2.d(3.31f, 0.0f, 6.0f, 2.69f, 6.0f, 6.0f);
                        pathBuilder2.d(0.0f, 2.97f, -2.17f, 5.43f, -5.0f, 5.91f);
                        pathBuilder2.m(2.02f);
                        pathBuilder2.d(3.95f, -0.49f, 7.0f, -3.85f, 7.0f, -7.93f);
                        // The builder's own list d is pulled out here so one more l0.k_2 entry can
                        // be appended directly, before c() and before the list goes to l0.e_2.a.
                        ArrayList arrayList = pathBuilder2.d;
                        arrayList.add(new l0.k_2(20.0f, 8.58f, 16.42f, 5.0f, 12.0f, 5.0f));
                        pathBuilder2.c();
                        // The first list is added with solidColorBrush2. The second list gets its
                        // own brush instance below.
                        l0.e_2.a(vectorBuilder2, arrayList, solidColorBrush2);
                        f0.Q_2 solidColorBrush3 = new f0.Q_2(f0.u_2.b);
                        // The second list is filled by hand with an initial capacity of 32. It
                        // ends with the shared constant l0.j.c rather than a c() call on a
                        // builder.
                        ArrayList arrayList2 = new ArrayList(32);
                        arrayList2.add(new l0.n_2(6.0f, 13.0f));
                        arrayList2.add(new l0.s_2(0.0f, -1.65f, 0.67f, -3.15f, 1.76f, -4.24f));
                        arrayList2.add(new l0.m_2(6.34f, 7.34f));
                        arrayList2.add(new l0.k_2(4.9f, 8.79f, 4.0f, 10.79f, 4.0f, 13.0f));
                        arrayList2.add(new l0.s_2(0.0f, 4.08f, 3.05f, 7.44f, 7.0f, 7.93f));
                        arrayList2.add(new l0.z_2(-2.02f));
                        arrayList2.add(new l0.k_2(8.17f, 18.43f, 6.0f, 15.97f, 6.0f, 13.0f));
                        arrayList2.add(l0.j.c);
                        // Both lists go to the same vectorBuilder2, so the b() call on the next
                        // line is made after both have been added.
                        l0.e_2.a(vectorBuilder2, arrayList2, solidColorBrush3);
                        vectorImage2 = vectorBuilder2.b();
                        // As in case 1, the cache is written only once the build completes without
                        // throwing.
                        H2.a_2.b = vectorImage2;
                    }
                    J.S_2.a(vectorImage2, androidx.compose.foundation.layout.c_2.f(18), 0L, composer5, 432, 8);
                    y.b_2.a(composer5, androidx.compose.foundation.layout.c_2.i(6));
                    J.N0_2.b("Reiniciar ahora", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer5, 6, 0, 131070);
                } else {
                    composer5.L();
                }
                return Unit.INSTANCE;
            case 5:
                y.G_2 buttonScope6 = (y.G_2) obj;
                M.o_2 composer6 = (M.o_2) obj2;
                int intValue6 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope6, "$this$TextButton");
                if ((intValue6 & 17) != 16 || !composer6.y()) {
                    // Same argument combination as case 0 (n3.c_2.d, 390, 131066), with the label
                    // "Reiniciar".
                    J.N0_2.b("Reiniciar", null, n3.c_2.d, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 390, 0, 131066);
                } else {
                    composer6.L();
                }
                return Unit.INSTANCE;
            case 6:
                y.G_2 buttonScope7 = (y.G_2) obj;
                M.o_2 composer7 = (M.o_2) obj2;
                int intValue7 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope7, "$this$TextButton");
                if ((intValue7 & 17) != 16 || !composer7.y()) {
                    // Cases 6, 8 and 9 make this exact call, so changing one label does not change
                    // the other two.
                    J.N0_2.b("Cancelar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer7, 6, 0, 131070);
                } else {
                    composer7.L();
                }
                return Unit.INSTANCE;
            case 7:
                y.G_2 buttonScope8 = (y.G_2) obj;
                M.o_2 composer8 = (M.o_2) obj2;
                int intValue8 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope8, "$this$TextButton");
                if ((intValue8 & 17) != 16 || !composer8.y()) {
                    // Label-only case for "Guardar", with the default argument pattern.
                    J.N0_2.b("Guardar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer8, 6, 0, 131070);
                } else {
                    composer8.L();
                }
                return Unit.INSTANCE;
            case 8:
                y.G_2 buttonScope9 = (y.G_2) obj;
                M.o_2 composer9 = (M.o_2) obj2;
                int intValue9 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope9, "$this$TextButton");
                if ((intValue9 & 17) != 16 || !composer9.y()) {
                    J.N0_2.b("Cancelar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer9, 6, 0, 131070);
                } else {
                    composer9.L();
                }
                return Unit.INSTANCE;
            case 9:
                y.G_2 buttonScope10 = (y.G_2) obj;
                M.o_2 composer10 = (M.o_2) obj2;
                int intValue10 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope10, "$this$TextButton");
                if ((intValue10 & 17) != 16 || !composer10.y()) {
                    J.N0_2.b("Cancelar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer10, 6, 0, 131070);
                } else {
                    composer10.L();
                }
                return Unit.INSTANCE;
            case 10:
                y.G_2 buttonScope11 = (y.G_2) obj;
                M.o_2 composer11 = (M.o_2) obj2;
                int intValue11 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope11, "$this$TextButton");
                if ((intValue11 & 17) != 16 || !composer11.y()) {
                    // Label-only case. The string is passed as a literal, not looked up, so
                    // changing it means editing it here.
                    J.N0_2.b("Abrir opciones de desarrollador", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer11, 6, 0, 131070);
                } else {
                    composer11.L();
                }
                return Unit.INSTANCE;
            case 11:
                y.G_2 buttonScope12 = (y.G_2) obj;
                M.o_2 composer12 = (M.o_2) obj2;
                int intValue12 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope12, "$this$TextButton");
                if ((intValue12 & 17) != 16 || !composer12.y()) {
                    J.N0_2.b("Acerca del teléfono", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer12, 6, 0, 131070);
                } else {
                    composer12.L();
                }
                return Unit.INSTANCE;
            case 12:
                y.G_2 buttonScope13 = (y.G_2) obj;
                M.o_2 composer13 = (M.o_2) obj2;
                int intValue13 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope13, "$this$TextButton");
                if ((intValue13 & 17) != 16 || !composer13.y()) {
                    // Label-only case checked as "$this$TextButton", like cases 5 through 12.
                    J.N0_2.b("Desemparejar este teléfono", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer13, 6, 0, 131070);
                } else {
                    composer13.L();
                }
                return Unit.INSTANCE;
            case 13:
                y.G_2 buttonScope14 = (y.G_2) obj;
                M.o_2 composer14 = (M.o_2) obj2;
                int intValue14 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope14, "$this$OutlinedButton");
                if ((intValue14 & 17) != 16 || !composer14.y()) {
                    // Case 13 and case 14 both call p0.c_2.F(). p0.c_2 is also the class whose
                    // field e caches case 1's image.
                    J.S_2.a(p0.c_2.F(), androidx.compose.foundation.layout.c_2.f(18), 0L, composer14, 432, 8);
                    y.b_2.a(composer14, androidx.compose.foundation.layout.c_2.i(6));
                    J.N0_2.b("Rotar IP", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer14, 6, 0, 131070);
                } else {
                    composer14.L();
                }
                return Unit.INSTANCE;
            case 14:
                y.G_2 buttonScope15 = (y.G_2) obj;
                M.o_2 composer15 = (M.o_2) obj2;
                int intValue15 = ((Number) obj3).intValue();
                // Checked as "$this$TextButton" even though an icon call follows. Of the other
                // icon cases, case 1 uses "$this$Button" and cases 3, 4 and 13 use
                // "$this$OutlinedButton".
                Intrinsics.checkNotNullParameter(buttonScope15, "$this$TextButton");
                if ((intValue15 & 17) != 16 || !composer15.y()) {
                    // Passes 17 to c_2.f, where the other four icon cases pass 18.
                    J.S_2.a(p0.c_2.F(), androidx.compose.foundation.layout.c_2.f(17), 0L, composer15, 432, 8);
                    y.b_2.a(composer15, androidx.compose.foundation.layout.c_2.i(6));
                    J.N0_2.b("Forzar IP nueva (insiste, tarda más)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer15, 6, 0, 131070);
                } else {
                    composer15.L();
                }
                return Unit.INSTANCE;
            case 15:
                y.G_2 buttonScope16 = (y.G_2) obj;
                M.o_2 composer16 = (M.o_2) obj2;
                int intValue16 = ((Number) obj3).intValue();
                Intrinsics.checkNotNullParameter(buttonScope16, "$this$TextButton");
                if ((intValue16 & 17) != 16 || !composer16.y()) {
                    // Label-only case for "Salir", with the default argument pattern.
                    J.N0_2.b("Salir", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer16, 6, 0, 131070);
                } else {
                    composer16.L();
                }
                return Unit.INSTANCE;
            // Reached by variant 16 (BackButton) and by any int outside 0 to 15 given to the
            // public constructor. A new variant therefore needs its own case above this one.
            default:
                y.G_2 buttonScope17 = (y.G_2) obj;
                M.o_2 composer17 = (M.o_2) obj2;
                int intValue17 = ((Number) obj3).intValue();
                // Checked as "$this$OutlinedButton", the same name used by cases 2, 3, 4 and 13.
                Intrinsics.checkNotNullParameter(buttonScope17, "$this$OutlinedButton");
                if ((intValue17 & 17) != 16 || !composer17.y()) {
                    J.N0_2.b("Atrás", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer17, 6, 0, 131070);
                } else {
                    composer17.L();
                }
                return Unit.INSTANCE;
        }
    }
}
