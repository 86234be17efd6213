// Stand-in for Material icons (Filled.Checklist in I, the cache b of Filled.RestartAlt) and the byte
// formatter g ("1,2 MB").
package H2;

import java.util.Locale;

public final class a_2 {
    public static l0.f_2 b;
    private static l0.f_2 checklist;

    private a_2() {
    }

    public static l0.f_2 I() {
        if (checklist == null) {
            checklist = new l0.f_2("Filled.Checklist", f0.u_2.b);
        }
        return checklist;
    }

    public static String g(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(new Locale("es", "AR"), "%.1f %s", value, units[unit]);
    }
}
