// Stand-in for an obfuscated open-addressing table: a holds the control words, b the slots.
package evsabex;

public final class A_2 {
    public long[] a = new long[0];
    public Object[] b = new Object[0];
}
