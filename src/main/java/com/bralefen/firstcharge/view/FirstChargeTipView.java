/*
 * Fills the first-charge layout from the Summary given to setSummary. onViewCreated reads that
 * Summary once, so it must be set before the view is created. The title falls back to a string
 * resource, the amount line is filled only for a positive amount, and one text row is added per
 * gift. "Go" opens the purchase deep link inside this app and then finishes; "close" only
 * finishes.
 */
package com.bralefen.firstcharge.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.YohooConfig;
import com.bralefen.base.viewcontroller.BaseViewController;
import com.bralefen.firstcharge.bean.FirstChargeBean;
import com.kailin.yohoo.R;

/**
 * The first-charge offer: its title, the amount to charge and the gifts of the pack. "Go charge"
 * opens the purchase page through the app's scheme; both buttons close the dialog.
 */
public class FirstChargeTipView extends BaseViewController {
    /**
     * The from=first_charge query tells the purchase page where the visit came from.
     */
    static final String PURCHASE_SCHEME = YohooConfig.APP_SCHEME + "bralefen.com/goto/purchase?from=first_charge";

    private FirstChargeBean.Summary summary;

    public FirstChargeTipView(Context context) {
        super(context);
    }

    public void setSummary(FirstChargeBean.Summary summary) {
        this.summary = summary;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.push_first_charge_tip;
    }

    @Override
    protected void onViewCreated(View view) {
        TextView title = view.findViewById(R.id.push_first_charge_title);
        TextView amount = view.findViewById(R.id.push_first_charge_amount);
        LinearLayout gifts = view.findViewById(R.id.push_first_charge_gifts);
        title.setText(summary != null && !TextUtils.isEmpty(summary.title)
                ? summary.title : context.getString(R.string.push_first_charge_title));
        // With no summary or an amount of 0 or less, the amount view keeps whatever the layout
        // gave it.
        if (summary != null && summary.amount > 0) {
            amount.setText(context.getString(R.string.push_first_charge_amount, summary.amount));
        }
        if (summary != null && summary.pack_list != null && summary.pack_list.gift_list != null) {
            for (FirstChargeBean.Gift gift : summary.pack_list.gift_list) {
                TextView row = new TextView(context);
                // Each row formats the gift's name and count into one line through the string
                // resource.
                row.setText(context.getString(R.string.push_first_charge_gift, gift.name, gift.num));
                gifts.addView(row);
            }
        }
        view.findViewById(R.id.push_first_charge_go).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PURCHASE_SCHEME));
            // Restricting the package keeps the link from resolving to another app's activity.
            intent.setPackage(context.getPackageName());
            if (!(context instanceof android.app.Activity)) {
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // If nothing in the app handles the link, starting it would throw, so the step is
            // skipped; the dialog still finishes below.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            finish();
        });
        view.findViewById(R.id.push_first_charge_close).setOnClickListener(v -> finish());
    }
}
