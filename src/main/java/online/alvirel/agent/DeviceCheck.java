/*
 * A Kotlin function object that takes a PackageManager and returns a PackageInfo with signing
 * certificates. It reads either the installed package of the Context held in target, or an APK
 * file. Both the argument and target are cast without checks, so the caller must pair each kind
 * with the matching target type.
 */
package online.alvirel.agent;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Lee un PackageInfo con sus firmas: kind 0, el paquete instalado (target es un Context);
 * kind 1, un APK en disco (target es el File). Devuelve null si no hay nada que leer.
 */
public final class DeviceCheck implements Function1<Object, Object> {
    private final int kind;
    private final Object target;

    public DeviceCheck(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object packageManager) {
        PackageManager pm = (PackageManager) packageManager;
        if (kind == 0) {
            try {
                // A missing package yields null instead of an exception.
                return pm.getPackageInfo(((Context) target).getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        // Any kind other than 0 takes this file branch. getPackageArchiveInfo gives null when the
        // file cannot be parsed as a package.
        return pm.getPackageArchiveInfo(((File) target).getPath(), PackageManager.GET_SIGNING_CERTIFICATES);
    }
}
