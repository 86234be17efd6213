// Stand-in for an obfuscated Kotlin iterator state: f is the current slot index.
package M2;

public final class f_2 {
    public int f;
}
