// Stand-in for the support library's NotificationCompat under its obfuscated name ag; its builder d_2 hands on to the
// framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.widget.RemoteViews;

public class ag {
    public static class d_2 {
        private final Notification.Builder builder;

        public d_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setContent */
        public d_2 a(RemoteViews views) {
            builder.setContent(views);
            return this;
        }

        /** setAutoCancel */
        public d_2 a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setWhen */
        public d_2 a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setSmallIcon */
        public d_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** build */
        public Notification a() {
            return builder.build();
        }
    }
}
