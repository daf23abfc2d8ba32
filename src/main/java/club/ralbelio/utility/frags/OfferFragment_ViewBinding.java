/*
 * Populates OfferFragment's view fields from its inflated layout and clears them on unbind. Each
 * view is looked up by id and checked against its field type, failing at once when it is missing
 * or of the wrong class. unbind nulls the fragment link first and then every bound field, so no
 * stale view references remain.
 */
package club.ralbelio.utility.frags;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import club.ralbelio.utility.R;

public class OfferFragment_ViewBinding implements Unbinder {

    private OfferFragment target;

    public OfferFragment_ViewBinding(OfferFragment target, View source) {
        this.target = target;
        target.offerText = Utils.findRequiredViewAsType(source, R.id.offer_text, "field 'offerText'", TextView.class);
        target.timerText = Utils.findRequiredViewAsType(source, R.id.timer_text, "field 'timerText'", TextView.class);
        target.actualPrice = Utils.findRequiredViewAsType(source, R.id.actual_price, "field 'actualPrice'", TextView.class);
        target.oldPrice = Utils.findRequiredViewAsType(source, R.id.old_price, "field 'oldPrice'", TextView.class);
        target.offerButton = Utils.findRequiredViewAsType(source, R.id.offer_button, "field 'offerButton'", Button.class);
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    }

    @Override
    public void unbind() {
        OfferFragment target = this.target;
        this.target = null;
        target.offerText = null;
        target.timerText = null;
        target.actualPrice = null;
        target.oldPrice = null;
        target.offerButton = null;
        target.close = null;
    }
}
