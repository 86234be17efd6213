/*
 * Bundles the main screen's button handlers and status texts into one Function0, with kind picking
 * the branch when invoke runs. Most kinds flip a MainActivity flag or dialog state. Others read
 * prefs, rotator capabilities or the running ProxyService to build Spanish status strings. Kind 3
 * classifies the paired broker address by IPv4 range to warn when mobile data cannot reach it.
 * Kind 18 unpairs by clearing settings except the preserved keys, guarded by the activity's busy
 * flag. Kinds 16 and 17 open system settings screens and log failures instead of throwing.
 */
package online.alvirel.agent;

import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import util.LogFormat;

/** Acciones y textos de la pantalla principal; {@code kind} elige cuál. */
public final class MainActivityAction implements Function0<Object> {
    /**
     * Selects the branch in invoke(). Kinds 1, 4 and 10 return a Boolean; 3, 5, 6, 7, 8 and 11 return a
     * String; the rest return Unit.INSTANCE. Any kind not listed, negatives included, hides the alert.
     */
    public final int kind;
    /**
     * Every branch reads or changes state on this activity.
     */
    public final MainActivity activity;

    public MainActivityAction(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                TrafficMonitor.start(this.activity);
                return Unit.INSTANCE;
            case 1:
                return this.activity.prefs.isPaired();
            case 2:
                this.activity.setProxyRunning(false);
                return Unit.INSTANCE;
            case 3: {
                MainActivity mainActivity = this.activity;
                if (!mainActivity.prefs.isPaired()) {
                    return "Todavía sin emparejar.";
                }
                String brokerHost = mainActivity.prefs.getBrokerHost();
                // Del broker guardado se queda sólo el host: sin esquema, sin puerto y sin corchetes.
                String hostPort = brokerHost == null ? "" : brokerHost;
                hostPort = StringsKt.substringAfterLast(hostPort, "/", hostPort);
                // Searching back from the last index finds the final colon, so only the trailing
                // port is cut.
                int lastColon = hostPort.lastIndexOf(":", StringsKt.getLastIndex(hostPort));
                if (lastColon != -1) {
                    hostPort = hostPort.substring(0, lastColon);
                }
                String host = StringsKt.removeSurrounding(StringsKt.trim(hostPort).toString(), "[", "]");
                EndpointCheck endpointCheck;
                // A blank host ends here with kind PUBLICO, false and the no-server text, which
                // later shows as a warning because it is not blank.
                if (StringsKt.isBlank(host)) {
                    endpointCheck = new EndpointCheck(EndpointKind.PUBLICO, false, "Todavía no hay servidor configurado.");
                } else {
                    // Sólo una IPv4 escrita en números se clasifica por rango; lo demás se toma como público.
                    List parts = StringsKt.split(host, new String[]{"."}, false, 0);
                    boolean dottedQuad = parts.size() == 4;
                    if (dottedQuad) {
                        for (String part : (List<String>) parts) {
                            boolean valid = part.length() > 0;
                            for (int i = 0; valid && i < part.length(); i++) {
                                if (!Character.isDigit(part.charAt(i))) {
                                    valid = false;
                                }
                            }
                            if (!valid) {
                                dottedQuad = false;
                                break;
                            }
                            int octet = Integer.parseInt(part);
                            if (octet < 0 || octet >= 256) {
                                dottedQuad = false;
                                break;
                            }
                        }
                    }
                    if (!dottedQuad) {
                        endpointCheck = new EndpointCheck(EndpointKind.PUBLICO, true, "");
                    } else {
                        // The host is split and parsed again here, and only the first two octets
                        // decide the class.
                        Iterable octets = StringsKt.split(host, new String[]{"."}, false, 0);
                        ArrayList numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(octets, 10));
                        for (String octet : (Iterable<String>) octets) {
                            numbers.add(Integer.valueOf(Integer.parseInt(octet)));
                        }
                        int first = ((Number) numbers.get(0)).intValue();
                        int second = ((Number) numbers.get(1)).intValue();
                        if (first == 127) {
                            endpointCheck = new EndpointCheck(EndpointKind.LOOPBACK, false, "«" + host + "» es el propio teléfono. Sólo funciona con el cable USB puesto (adb reverse). En cuanto lo desconectes, deja de conectar.");
                        } else if (first == 10 || (first == 172 && 16 <= second && second < 32) || (first == 192 && second == 168)) {
                            endpointCheck = new EndpointCheck(EndpointKind.LOCAL, false, "«" + host + "» es una dirección de RED LOCAL. Este teléfono va a conectar sólo mientras esté en esa misma WiFi: por datos móviles no puede alcanzarla nunca.\n\nPara que funcione desde cualquier lado hace falta un dominio público o un túnel (Cloudflare).");
                        } else if (first == 100 && 64 <= second && second < 128) {
                            endpointCheck = new EndpointCheck(EndpointKind.TAILSCALE, false, "«" + host + "» está en el rango de Tailscale. Sólo se alcanza si este teléfono también está en tu red de Tailscale.");
                        } else {
                            endpointCheck = new EndpointCheck(EndpointKind.PUBLICO, true, "");
                        }
                    }
                }
                // The message shows the broker text as stored, scheme and port included, not the
                // stripped host.
                String pairedHost = mainActivity.prefs.getBrokerHost();
                String message = endpointCheck.message;
                // A blank message means reachable from any network and gets a check mark; any
                // other message follows a warning sign.
                return "Emparejado con " + pairedHost + (StringsKt.isBlank(message) ? "\n\nSe alcanza desde cualquier red. ✓" : "\n\n\u26a0\ufe0f ".concat(message));
            }
            case 4:
                return this.activity.rotator.availableMethods().isUsable();
            case 5: {
                MainActivity mainActivity = this.activity;
                // Texts are picked by precedence: the unavailable reason first, then the
                // reboot-only notice, then the active via with the Device Owner note and the via
                // stored in prefs.
                DeviceCapabilities capabilities = mainActivity.rotator.availableMethods();
                if (!capabilities.isUsable()) {
                    return capabilities.unavailableReason();
                }
                if (capabilities.needsReboot()) {
                    return "Puede rotar, pero REINICIANDO el teléfono (~1 min).\n\nDevice Owner no puede tocar el modo avión. Elegí AlviRel como asistente digital y pasa a rotar en 6 segundos, sin reiniciar nada.";
                }
                String viaName = capabilities.viaName();
                String ownerNote = capabilities.deviceOwner ? "\n\u2b50 Y además es Device Owner: se reinicia en remoto y no lo pueden desinstalar." : "";
                return "Rota por: " + viaName + ownerNote + "\n\nVía elegida: " + mainActivity.prefs.getRotationVia();
            }
            case 6:
                return this.activity.hasNotificationPermission() ? "Permiso concedido." : "Falta el permiso de notificaciones.";
            case 7:
                return this.activity.isBatteryOptimizationExempt() ? "La app está exenta: no la van a dormir." : "Android puede dormir la app y cortar el proxy.";
            case 8: {
                MainActivity mainActivity = this.activity;
                return mainActivity.isRadioAwake() ? "Activado: la radio no se duerme."
                        : mainActivity.canEnableDeveloperOptions() ? "Desactivado — pero puedo activarlo yo, tocá el botón."
                        : "Desactivado. Está en Opciones de desarrollador, que vienen ocultas: hay que tocar 7 veces «Número de compilación» en Acerca del teléfono para que aparezcan.";
            }
            case 9:
                this.activity.setRotating(true);
                return Unit.INSTANCE;
            case 10:
                // True only when the proxy service is running and a rotation method is usable.
                // Kind 11 reports the same two conditions, in that order, as text.
                return ProxyService.instance != null && this.activity.rotator.availableMethods().isUsable();
            case 11: {
                if (ProxyService.instance == null) {
                    return "El servicio no está corriendo: arrancalo primero.";
                }
                if (!this.activity.rotator.availableMethods().isUsable()) {
                    return "Falta la vía de rotación (paso 2).";
                }
                String publicIp = null;
                // instance is read again into a local and null-checked here, separately from the
                // check above, before its tunnel is used. A missing tunnel or IP prints «—».
                ProxyService proxyService = ProxyService.instance;
                if (proxyService != null) {
                    Tunnel tunnel = proxyService.getTunnel$app_release();
                    if (tunnel != null) {
                        publicIp = tunnel.publicIp;
                    }
                }
                return "Todo listo. Tocá el botón y mirá la IP en el panel.\nIP actual: ".concat(publicIp == null ? "—" : publicIp);
            }
            case 12:
                this.activity.setTunnelEnabled(false);
                return Unit.INSTANCE;
            case 13:
                this.activity.setRotating(false);
                return Unit.INSTANCE;
            case 14:
                this.activity.setBusy(false);
                return Unit.INSTANCE;
            case 15:
                this.activity.dialogShown.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 16: {
                MainActivity mainActivity = this.activity;
                // The rotating flag is cleared before the settings intent is started.
                mainActivity.setRotating(false);
                Unit unit = Unit.INSTANCE;
                Object outcome;
                // A failed startActivity, such as an ActivityNotFoundException when the screen
                // does not exist, is caught and turned into an outcome value instead of
                // propagating.
                try {
                    mainActivity.startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                    outcome = unit;
                } catch (Throwable e) {
                    outcome = p2.k_2.f(e);
                }
                Throwable error = r2.i.a(outcome);
                // A non-null Throwable from r2.i.a triggers one fallback to the general Settings
                // screen. If that also fails it is only logged, and Unit is still returned.
                if (error != null) {
                    AgentLog agentLog = AgentLog.INSTANCE;
                    LogFormat.logParts("no abrieron las opciones de desarrollador (", error.getMessage(), "): caigo a los Ajustes generales", agentLog, "Pantalla");
                    Object fallbackOutcome;
                    try {
                        mainActivity.startActivity(new Intent("android.settings.SETTINGS"));
                        fallbackOutcome = unit;
                    } catch (Throwable e) {
                        fallbackOutcome = p2.k_2.f(e);
                    }
                    Throwable fallbackError = r2.i.a(fallbackOutcome);
                    if (fallbackError != null) {
                        AgentLog.INSTANCE.error("Pantalla", "tampoco abrieron los Ajustes generales", fallbackError);
                    }
                }
                return unit;
            }
            case 17: {
                Unit unit = Unit.INSTANCE;
                MainActivity mainActivity = this.activity;
                mainActivity.setRotating(false);
                Object outcome;
                try {
                    mainActivity.startActivity(new Intent("android.settings.DEVICE_INFO_SETTINGS"));
                    outcome = unit;
                } catch (Throwable e) {
                    outcome = p2.k_2.f(e);
                }
                Throwable error = r2.i.a(outcome);
                // Unlike kind 16 there is no fallback: a failure is only logged as a warning.
                if (error != null) {
                    AgentLog.INSTANCE.warn("Pantalla", "no abrió «Acerca del teléfono»: " + error.getMessage());
                }
                return unit;
            }
            case 18: {
                MainActivity mainActivity = this.activity;
                mainActivity.setTunnelEnabled(false);
                // busy blocks a second unpair while one is running, so a repeat call only logs.
                // The flag is set before any work and cleared after the confirmation message.
                if (!mainActivity.busy) {
                    mainActivity.busy = true;
                    AgentLog agentLog = AgentLog.INSTANCE;
                    agentLog.info("Pantalla", "el operador confirmó DESEMPAREJAR desde la app");
                    TrafficMonitor.stop(mainActivity);
                    AgentSettings agentSettings = mainActivity.prefs;
                    String broker = agentSettings.getBrokerHost();
                    // netmode is read before the prefs are cleared, so the log below reports the
                    // value held at that moment.
                    String netmode = agentSettings.getNetmodeOriginal();
                    agentLog.info("Ajustes", "BORRANDO toda la configuración — broker era " + (broker == null ? "(vacío)" : broker) + ", queda sin emparejar y hay que volver a escanear el QR");
                    // Las claves preservadas sobreviven al borrado con el valor que tenían.
                    ArrayList<Pair<String, String>> preserved = new ArrayList<>();
                    SharedPreferences preferences = agentSettings.preferences;
                    Iterator iterator = AgentSettings.PRESERVED_PREFS.iterator();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        // Only non-null string values are kept, so a preserved key absent from
                        // prefs is not recreated.
                        String value = preferences.getString(key, null);
                        if (value != null) {
                            preserved.add(new Pair<>(key, value));
                        }
                    }
                    // The clear and the re-added preserved pairs go through one editor, so a
                    // single apply writes both. apply updates memory at once and writes to disk in
                    // the background.
                    SharedPreferences.Editor editor = preferences.edit().clear();
                    for (Pair<String, String> pair : preserved) {
                        editor.putString(pair.getFirst(), pair.getSecond());
                    }
                    editor.apply();
                    if (netmode != null) {
                        LogFormat.logParts("conservo el modo de red original «", netmode, "»: si quedó un cambio de tipo de red a medias, todavía se puede deshacer al arrancar", AgentLog.INSTANCE, "Ajustes");
                    }
                    AgentLog agentLog2 = AgentLog.INSTANCE;
                    // With preserved keys the log lists them as key=value, comma-joined and
                    // without a count limit, for example «configuración borrada (se preservaron:
                    // k=v)»; with none it ends after «borrada».
                    agentLog2.warn("Ajustes", "configuración borrada" + (!preserved.isEmpty() ? " (se preservaron: " + CollectionsKt.joinToString(preserved, ", ", "", "", -1, "...", pair -> pair.getFirst() + "=" + pair.getSecond()) + ")" : ""));
                    agentLog2.flush();
                    RotationAlarms.INSTANCE.scheduleRotation(mainActivity, 0);
                    mainActivity.showMessage("Teléfono desemparejado. Escaneá el QR del panel para volver a conectarlo.");
                    mainActivity.busy = false;
                } else {
                    AgentLog.INSTANCE.info("Pantalla", "desemparejar pedido dos veces seguidas: ignoro el segundo");
                }
                return Unit.INSTANCE;
            }
            // Same effect as kind 12.
            case 19:
                this.activity.setTunnelEnabled(false);
                return Unit.INSTANCE;
            case 20:
                this.activity.setTunnelEnabled(true);
                return Unit.INSTANCE;
            case 21:
                this.activity.alertShown.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 22:
                this.activity.setBusy(true);
                return Unit.INSTANCE;
            case 23: {
                MainActivity mainActivity = this.activity;
                // busy is cleared before the reboot request. The result pair is (allowed,
                // message), and the message is shown only when the reboot was refused.
                mainActivity.setBusy(false);
                DevicePolicyController policy = mainActivity.policy;
                kotlin.Pair<Boolean, String> pairCheck = policy.reboot();
                boolean allowed = pairCheck.getFirst();
                String message = pairCheck.getSecond();
                if (!allowed) {
                    mainActivity.showMessage(message);
                }
                return Unit.INSTANCE;
            }
            // Same effect as kind 14.
            case 24:
                this.activity.setBusy(false);
                return Unit.INSTANCE;
            // Same effect as kind 9.
            case 25:
                this.activity.setRotating(true);
                return Unit.INSTANCE;
            case 26:
                this.activity.dialogShown.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            // Same effect as kind 2.
            case 27:
                this.activity.setProxyRunning(false);
                return Unit.INSTANCE;
            case 28:
                this.activity.setProxyRunning(true);
                return Unit.INSTANCE;
            default:
                this.activity.alertShown.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}
