// Stand-in for the support library's AlertDialog and its Builder, backed by android.app.AlertDialog.
package a.b.e.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class k {
    /** The shown framework dialog; tests use a.getButton(DialogInterface.BUTTON_POSITIVE) etc. */
    public final AlertDialog a;

    k(AlertDialog dialog) {
        a = dialog;
    }

    public void dismiss() {
        a.dismiss();
    }

    public static class a_2 {
        /** Builder parameters; r is the cancelable flag. */
        public static class b_3 {
            public boolean r = true;
        }

        public final b_3 a_4 = new b_3();
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 b(int title) {
            builder.setTitle(title);
            return this;
        }

        public a_2 a(int message) {
            builder.setMessage(message);
            return this;
        }

        public a_2 b(int text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public a_2 a(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
            return this;
        }

        /** Creates and shows the dialog. */
        public k b() {
            builder.setCancelable(a_4.r);
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(a_4.r);
            dialog.show();
            return new k(dialog);
        }
    }
}
