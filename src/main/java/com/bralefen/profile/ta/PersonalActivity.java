/*
 * Builds the page in code as one PersonalHeaderInfoView with a fixed background colour and 16 dp
 * padding. It then asks UserHttpManager for the user named by the userid extra and binds the
 * answer into the header. createIntent packs the extras; the start overloads launch the page, and
 * the second also adds a tab extra.
 */
package com.bralefen.profile.ta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.AuchorBean;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.PersonalHeaderInfoView;
import com.bralefen.user.UserHttpManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.ToastUtils;

/**
 * A user's personal page: "userid", the "from" source and the page "type". Shows the user's info
 * from the server in its header.
 */
public class PersonalActivity extends BaseActivity {
    private PersonalHeaderInfoView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header = new PersonalHeaderInfoView(this, null);
        header.setBackgroundColor(0xFF2B2B3C);
        int padding = DisplayUtils.dpToPx(16f);
        header.setPadding(padding, padding, padding, padding);
        setContentView(header);
        // The request starts on every onCreate, so a recreated activity, for example after a
        // rotation, fetches the user again.
        UserHttpManager.getInstance().getUserInfo(getIntent().getStringExtra("userid"), false,
                new ModelRequestListener<AuchorBean>() {
                    @Override
                    public void onAsyncResponse(AuchorBean bean) {
                    }

                    @Override
                    public void onResponse(AuchorBean bean) {
                        // The answer can arrive after the user has left the page, so binding is
                        // skipped once the activity is finishing.
                        if (!isFinishing()) {
                            header.bind(bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, AuchorBean bean) {
                        // Shows the server's error text, and the header stays unbound.
                        ToastUtils.showToast(PersonalActivity.this, errmsg);
                    }
                });
    }

    /**
     * Packs userid, from and type; callers can add more extras before starting, as the tab
     * overload does.
     */
    public static Intent createIntent(Context context, String userId, String from, int type) {
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        return intent;
    }

    public static void start(Context context, String userId, String from, int type) {
        context.startActivity(createIntent(context, userId, from, type));
    }

    /**
     * Opens the page on its tab "tab" (1: the user's dynamics).
     */
    public static void start(Context context, String userId, String from, int type, int tab) {
        // Only this overload checks for a null context; the three-argument start does not.
        if (context == null) {
            return;
        }
        Intent intent = createIntent(context, userId, from, type);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }
}
