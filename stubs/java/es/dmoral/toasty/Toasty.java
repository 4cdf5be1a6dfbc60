// Stand-in for es.dmoral.toasty.Toasty (GrenderG Toasty; not served by any registry): only the members this app calls.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Styled toasts, reduced to plain Toasts.
 */
public final class Toasty {

    private Toasty() {
    }

    /**
     * Returns a plain Toast with the message; the success icon is not drawn.
     */
    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * Toast settings. The stand-in has none, so apply() changes nothing.
     */
    public static class Config {

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public void apply() {
        }
    }
}
