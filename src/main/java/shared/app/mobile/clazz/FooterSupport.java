package shared.app.mobile.clazz;

import android.view.View;

/** Callbacks of a list's footer. */
public class FooterSupport {
    public interface OnFooterClickListener {
        void onFooterClick(View view);
    }
}
