/* Stand-in for the NoInternetDialog library (not served): watches connectivity, shows a dialog while offline and dismisses it when the network is back. */
package am.appwise.components.ni;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

public class NoInternetDialog extends Dialog {
    private final Context host;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkConnection();
        }
    };

    private NoInternetDialog(Activity activity, Builder builder) {
        super(activity);
        host = activity;
        setCancelable(builder.cancelable);
        TextView message = new TextView(activity);
        message.setText("No internet connection");
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(48, 48, 48, 48);
        message.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{builder.gradientStart, builder.gradientCenter, builder.gradientEnd}));
        setContentView(message);
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkConnection();
    }

    private void checkConnection() {
        ConnectivityManager manager = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        boolean online = network != null && network.isConnected();
        if (!online && !isShowing()) {
            show();
        } else if (online && isShowing()) {
            dismiss();
        }
    }

    /** Stops watching; the host calls it when it is destroyed. */
    public void onDestroy() {
        try {
            host.unregisterReceiver(receiver);
        } catch (IllegalArgumentException alreadyUnregistered) {
            // onDestroy was called before
        }
        if (isShowing()) dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private boolean cancelable = true;
        private int gradientStart = Color.DKGRAY;
        private int gradientCenter = Color.DKGRAY;
        private int gradientEnd = Color.BLACK;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder(Fragment fragment) {
            this(fragment.requireActivity());
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBgGradientStart(int color) {
            gradientStart = color;
            return this;
        }

        public Builder setBgGradientCenter(int color) {
            gradientCenter = color;
            return this;
        }

        public Builder setBgGradientEnd(int color) {
            gradientEnd = color;
            return this;
        }

        public NoInternetDialog build() {
            return new NoInternetDialog(activity, this);
        }
    }
}
