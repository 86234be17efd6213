package M2;

// Stand-in for an obfuscated Kotlin iterator state: f is the current slot index.
public final class f_2 {
    public int f;
}
