package com.bralefen.fansgroup.mygroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.bralefen.fansgroup.FansGroupService;
import com.bralefen.fansgroup.member.Contract;
import com.bralefen.fansgroup.member.GetMemberUseCase;
import com.bralefen.fansgroup.member.MemberPage;
import com.bralefen.fansgroup.member.PresenterImpl;
import com.bralefen.fansgroup.member.ViewManagerImpl;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.user.UserUtilsLite;

/**
 * The fans group of the anchor given under "anchorId"; "type" 0 is one's own group, 1 another's.
 * It shows the group's members; in one's own group the viewer manages them.
 */
public class PersonalFansGroupActivity extends BaseActivity implements ViewManagerImpl.MemberInterface {
    private Contract.Presenter presenter;

    public static void start(String anchorId, Context context, int type) {
        Intent intent = new Intent(context, PersonalFansGroupActivity.class);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String anchorId = getIntent().getStringExtra("anchorId");
        ViewManagerImpl viewManager = new ViewManagerImpl(this);
        setContentView(viewManager.getLayoutId());
        viewManager.initView(findViewById(android.R.id.content));
        presenter = new PresenterImpl(new GetMemberUseCase(
                new FansGroupService<>(HttpConstant.FansGroup.MEMBERS, MemberPage.class, HttpRequest.GET)), UserUtilsLite.getUserId());
        presenter.attachView(viewManager);
        // The group is the anchor's own: its club and group both go by the anchor's uid.
        presenter.init(anchorId, anchorId, getIntent().getIntExtra("type", 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void openUserProfile(Context context, String userId) {
        PersonalActivity.start(context, userId, "", 0);
    }
}
