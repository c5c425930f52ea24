// Stands in for the support library's NotificationCompat (shrunk name y): its builder b_2 and action a_2.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class y {
    public static class a_2 {
        final Notification.Action action;

        public a_2(int icon, CharSequence title, PendingIntent intent) {
            action = new Notification.Action.Builder(icon, title, intent).build();
        }
    }

    public static class b_2 {
        private final Notification.Builder builder;

        public b_2(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        /** Content intent. */
        public b_2 a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Small icon. */
        public b_2 a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Title. */
        public b_2 a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public b_2 b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Priority. */
        public b_2 b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public b_2 a(a_2 action) {
            builder.addAction(action.action);
            return this;
        }

        /** Progress. */
        public b_2 a(int max, int progress, boolean indeterminate) {
            builder.setProgress(max, progress, indeterminate);
            return this;
        }

        /** Build. */
        public Notification b() {
            return builder.build();
        }
    }
}
