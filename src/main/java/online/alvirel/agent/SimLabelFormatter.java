package online.alvirel.agent;

import android.telephony.SubscriptionInfo;

import kotlin.jvm.functions.Function1;

/**
 * Rótulo de una suscripción SIM: el operador (o «línea N» si no lo hay), si es eSIM y si es la
 * suscripción que lleva los datos.
 */
public final class SimLabelFormatter implements Function1<Object, Object> {
    /**
     * Subscription that gets the " ◄ datos" mark. It is compared with each SubscriptionInfo's own
     * id.
     */
    public final int subscriptionId;

    public SimLabelFormatter(int subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    @Override
    public final Object invoke(Object obj) {
        SubscriptionInfo subscriptionInfo = (SubscriptionInfo) obj;
        StringBuilder label = new StringBuilder();
        CharSequence carrierName = subscriptionInfo.getCarrierName();
        label.append(carrierName == null ? "línea " + (subscriptionInfo.getSimSlotIndex() + 1) : carrierName);
        Object embedded;
        try {
            embedded = subscriptionInfo.isEmbedded();
        } catch (Throwable e) {
            embedded = p2.k_2.f(e);
        }
        // A Throwable from isEmbedded is not rethrown. That outcome counts as not embedded, so no
        // eSIM tag is added.
        if ((Boolean) (embedded instanceof r2.h_2 ? Boolean.FALSE : embedded)) {
            label.append(" [eSIM]");
        }
        if (subscriptionInfo.getSubscriptionId() == this.subscriptionId) {
            label.append(" ◄ datos");
        }
        String result = label.toString();
        return result;
    }
}
