/*
 * Shows one group member's nickname and head image in a header row above a member list. onCreate
 * sets the layout, builds the list and header in initViews, then loadUserRoleInfo fills the header
 * from a GroupMember protobuf passed as bytes in the "UserRoleInfo" intent extra. The two init
 * steps must run in that order, because the second writes into views the first looks up.
 */
package com.TeldeLin.View.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.BitmapHelper;
import com.TeldeLin.View.Adapter.GroupMemberAdapter;
import com.TeldeLin.View.base.BaseActivity;
import com.TeldeLin.net.DrawableCallback;
import com.TeldeLin.net.ImageLoader;
import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.GroupMember;

import java.util.ArrayList;

public class GroupMemberActivity extends BaseActivity {

    private View headerView;
    private ImageView headImage;
    private TextView nicknameView;
    private GroupMemberAdapter adapter;
    private ListView listView;

    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.view_group_member_header, null);
        this.headImage = (ImageView)headerView.findViewById(R.id.iv_user_head);
        this.nicknameView = (TextView)headerView.findViewById(R.id.tv_user_nickname);

        listView = (ListView)findViewById(R.id.lv_group_member);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        // The adapter starts with an empty list, so here the list shows only the header.
        adapter = new GroupMemberAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
    }

    private void loadUserRoleInfo() {
        Intent intent = getIntent();
        // Without the extra, the header keeps whatever its layout defines.
        if (intent.hasExtra("UserRoleInfo")) {
            GroupMember member;
            try {
                member = GroupMember.parseFrom(intent.getByteArrayExtra("UserRoleInfo"));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                // Bytes that are not a valid GroupMember are logged, and the header is left
                // untouched.
                return;
            }
            nicknameView.setText(member.getNickname());
            // TextUtils.isEmpty treats both null and "" as empty, so a member with no head URL
            // gets the bundled default head image.
            if (!TextUtils.isEmpty(member.getHeadUrl()))
                ImageLoader.getInstance().display(member.getHeadUrl(), headImage, new DrawableCallback() {

                    @Override
                    public void onDrawableLoaded(Drawable bk, ImageView bmp, String url) {
                        // A null drawable leaves the image view as it was. Otherwise the bitmap
                        // goes through toHeadBitmap, as the default image does, so both paths are
                        // shaped alike.
                        if (bk != null)
                            bmp.setImageBitmap(BitmapHelper.toHeadBitmap(((BitmapDrawable) bk).getBitmap()));
                    }

                });
            else
                headImage.setImageBitmap(BitmapHelper.toHeadBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_register_default_user_head)));
        }
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_group_member);

        initViews();
        loadUserRoleInfo();
    }
}
