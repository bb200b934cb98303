package com.mivorio.dev714223.app777679;

import android.content.Context;
import android.widget.Toast;

public class Market240704 {
    public void runIntent(Context context) {
        String sublink = context.getApplicationContext().getResources().getString(R.string.Market240704_sublink);
        if (DeviceCapabilities.isAmazonDevice()) {
            String resolvedName = DeviceCapabilities.resolveAmazonId(sublink);
            // An empty resolved name shows a toast instead of opening anything; when the Google
            // store link is null or empty, nothing opens and no message is shown.
            if (resolvedName.length() > 0) {
                DeviceCapabilities.openLink(context, "amzn://apps/" + resolvedName, "http://www.amazon.com/gp/mas/dl/" + resolvedName);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (DeviceCapabilities.isGoogleStoreAvailable()) {
            String marketLink = DeviceCapabilities.resolveMarketLink(context, sublink);
            if (marketLink != null && !marketLink.equals("")) {
                DeviceCapabilities.openLink(context, marketLink, marketLink);
            }
        } else {
            // The web address depends on the prefix: "details?" and "developer?" go under the
            // store's apps path over http, "dev?" goes under the same path over https, and
            // anything else goes directly under the store path over http.
            DeviceCapabilities.openLink(
                    context,
                    "market://" + sublink,
                    !sublink.startsWith("details?") && !sublink.startsWith("developer?") ? (sublink.startsWith("dev?") ? "https://play.google.com/store/apps/" + sublink : "http://play.google.com/store/" + sublink) : "http://play.google.com/store/apps/" + sublink);
        }
    }
}
