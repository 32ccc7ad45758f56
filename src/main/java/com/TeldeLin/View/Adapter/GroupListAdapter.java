/*
 * List adapter for groups. Each row shows the group's icon, name, focus and today-topic counts and
 * a join button. Marked groups also show up to three introduction lines and five manager avatars
 * with user badges. Rows reuse a GroupViewHolder stored as the row's tag. The join button's id is
 * set to the row position, so the shared GroupJoinClickListener and the GroupJoinResultHandler it
 * creates can find and replace that row's GroupInfo in items; activity and items are
 * package-visible for this reason.
 */
package com.TeldeLin.View.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.common.DrawableUtil;
import com.TeldeLin.net.ImageLoader;
import com.proto.model.GroupInfo;
import com.proto.model.GroupMember;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {
    /**
     * Package-visible so GroupJoinClickListener and GroupJoinResultHandler can use it for the
     * login check, resources and toasts.
     */
    Activity activity;
    /**
     * Raw list of GroupInfo; the join handler writes updated entries back into it by position.
     */
    ArrayList items;
    /**
     * One listener instance serves every row; the clicked row is identified by the clicked view's
     * id.
     */
    View.OnClickListener clickListener=new GroupJoinClickListener(this);
    private ImageLoader imageLoader;
    public GroupListAdapter(Activity activity,ArrayList items){
        this.items=items;
        this.activity=activity;
        // A single shared ImageLoader instance, the same one the other adapters here obtain.
        imageLoader = ImageLoader.getInstance();
    }
    /**
     * Group icons and manager avatars both go through the ImageLoader, each with its own
     * placeholder drawable.
     */
    private void loadGroupImage(ImageView img,String url){
        imageLoader.displayImage(url,img, R.drawable.icon_default_big_pic);
    }
    private void loadPersonImage(ImageView img,String url){
        imageLoader.displayImage(url,img, R.drawable.icon_default_person_pic);
    }
    /**
     * Replaces the whole list and redraws; the join listener then reads from the new list.
     */
    public void setItems(ArrayList items){
        this.items=items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Requires a non-null items list.
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are plain positions, so they change when the list is replaced or reordered.
        return arg0;
    }

    /**
     * Builds or reuses the row, then resets every part that depends on the item, since a recycled
     * row keeps the previous item's visibility, listener and text. The SuppressLint covers
     * inflating without a parent.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder grouphh;
        if (convertView == null) {
            grouphh = new GroupViewHolder();
            // With a null parent, the layout params declared on the XML root are not applied.
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_listview_group_plus,
                    null);
            grouphh.image = (ImageView) convertView
                    .findViewById(R.id.iv_my_group_img);
            grouphh.name = (TextView) convertView
                    .findViewById(R.id.tv_my_group_name);
            grouphh.focusNumber = (TextView) convertView
                    .findViewById(R.id.tv_my_group_focus_number);
            grouphh.topicNumber = (TextView) convertView
                    .findViewById(R.id.tv_my_group_tody_topic_number);
            grouphh.joinButton=(TextView)convertView
                    .findViewById(R.id.join_group);
            grouphh.markView=convertView.findViewById(R.id.mark_view);
            grouphh.introduce1= (TextView)convertView.findViewById(R.id.group_introduce1);
            grouphh.introduce2= (TextView)convertView.findViewById(R.id.group_introduce2);
            grouphh.introduce3= (TextView)convertView.findViewById(R.id.group_introduce3);
            grouphh.introduce1Layout=convertView.findViewById(R.id.group_introduce1_layout);
            grouphh.introduce2Layout=convertView.findViewById(R.id.group_introduce2_layout);
            grouphh.introduce3Layout=convertView.findViewById(R.id.group_introduce3_layout);
            grouphh.manager1=(ImageView)convertView.findViewById(R.id.group_manager1);
            grouphh.manager2=(ImageView)convertView.findViewById(R.id.group_manager2);
            grouphh.manager3=(ImageView)convertView.findViewById(R.id.group_manager3);
            grouphh.manager4=(ImageView)convertView.findViewById(R.id.group_manager4);
            grouphh.manager5=(ImageView)convertView.findViewById(R.id.group_manager5);
            // The user mark views pair by index with manager slots 1 to 5.
            grouphh.userMark1=convertView.findViewById(R.id.user_mark1);
            grouphh.userMark2=convertView.findViewById(R.id.user_mark2);
            grouphh.userMark3=convertView.findViewById(R.id.user_mark3);
            grouphh.userMark4=convertView.findViewById(R.id.user_mark4);
            grouphh.userMark5=convertView.findViewById(R.id.user_mark5);
            // The holder is stored as the tag so the else branch skips every findViewById call on
            // reuse.
            convertView.setTag(grouphh);
        } else {
            grouphh = (GroupViewHolder) convertView.getTag();
        }

        // Items are raw, so each entry is cast to GroupInfo; any other type in the list throws
        // ClassCastException here.
        GroupInfo item = (GroupInfo) items.get(position);
        grouphh.name.setText(item.getName());
        // Counts are concatenated with an empty string because setText(int) would treat a number
        // as a string resource id.
        grouphh.focusNumber.setText(item.getFocusCount()+"");
        grouphh.topicNumber.setText(item.getTodayTopicCount()+"");

        loadGroupImage(grouphh.image, item.getIconUrl());
        // Mark type 1 uses the hot mark drawable and 2 the new mark drawable. Any other value
        // hides the mark but keeps its space (INVISIBLE).
        if(item.getMarkType()==1){
            grouphh.markView.setVisibility(View.VISIBLE);
            grouphh.markView.setBackgroundDrawable(DrawableUtil.getDrawable(activity ,R.drawable.icon_group_hot_mark));
        }else if(item.getMarkType()==2){
            grouphh.markView.setVisibility(View.VISIBLE);
            grouphh.markView.setBackgroundDrawable(DrawableUtil.getDrawable(activity ,R.drawable.icon_group_new_mark));
        }else{
            grouphh.markView.setVisibility(View.INVISIBLE);
        }
        // Joined rows get a red-outlined joined label with no listener; other rows get a solid
        // join button wired to clickListener.
        if(item.getJoinState()==1){
            grouphh.joinButton.setText(DrawableUtil.getString(activity ,R.string.joined));
            grouphh.joinButton.setTextColor(DrawableUtil.getColor(activity,R.color.general_red));
            grouphh.joinButton.setBackgroundDrawable(DrawableUtil.getDrawable(activity ,R.drawable.bg_red_angle_border2));
            // Clearing the listener matters on recycled rows, where an earlier item may have left
            // clickListener attached.
            grouphh.joinButton.setOnClickListener(null);
        }else{
            grouphh.joinButton.setText(DrawableUtil.getString(activity ,R.string.join_group));
            grouphh.joinButton.setTextColor(DrawableUtil.getColor(activity,R.color.white));
            grouphh.joinButton.setBackgroundDrawable(DrawableUtil.getDrawable(activity ,R.drawable.bg_red_angle_solid2));
            // the button's id carries the item position for the click listener
            grouphh.joinButton.setId(position);
            grouphh.joinButton.setOnClickListener(clickListener);
        }

        // Only mark types 1 and 2 show the introduction and manager section; every other type
        // hides all of it in the else branch.
        if(item.getMarkType()==1||item.getMarkType()==2){
            // All three introduction rows are hidden first and then shown one by one. For example,
            // a group with two introductions shows rows 1 and 2 and leaves row 3 gone.
            grouphh.introduce1Layout.setVisibility(View.GONE);
            grouphh.introduce2Layout.setVisibility(View.GONE);
            grouphh.introduce3Layout.setVisibility(View.GONE);
            // All five avatars start visible; the size checks below hide the unused ones.
            grouphh.manager1.setVisibility(View.VISIBLE);
            grouphh.manager2.setVisibility(View.VISIBLE);
            grouphh.manager3.setVisibility(View.VISIBLE);
            grouphh.manager4.setVisibility(View.VISIBLE);
            grouphh.manager5.setVisibility(View.VISIBLE);
            // Each getIntroduce(i) call is guarded by a count check, so fewer than three
            // introductions never index out of range.
            if(item.getIntroduceCount()>0){
                grouphh.introduce1Layout.setVisibility(View.VISIBLE);
                grouphh.introduce1.setText(item.getIntroduce(0));
            }
            if(item.getIntroduceCount()>1){
                grouphh.introduce2Layout.setVisibility(View.VISIBLE);
                grouphh.introduce2.setText(item.getIntroduce(1));
            }
            if(item.getIntroduceCount()>2){
                grouphh.introduce3Layout.setVisibility(View.VISIBLE);
                grouphh.introduce3.setText(item.getIntroduce(2));
            }

            // Each of the first five managers gets an avatar and a badge. User type 1 or 3 uses
            // the viptip drawable, 2 uses the crowntip drawable, and any other type hides the
            // badge.
            List<GroupMember> managers = item.getManagerList();
            if(managers.size()>0){
                loadPersonImage(grouphh.manager1, managers.get(0).getAvatarUrl());
                // The badge is made visible first and hidden again for types without a drawable,
                // because a recycled row may have hidden it earlier.
                grouphh.userMark1.setVisibility(View.VISIBLE);
                if(managers.get(0).getUserType()==1||managers.get(0).getUserType()==3){
                    grouphh.userMark1.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_viptip));
                }else if(managers.get(0).getUserType()==2){
                    grouphh.userMark1.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_crowntip));
                }else{
                    grouphh.userMark1.setVisibility(View.GONE);
                }
            }
            if(managers.size()>1){
                loadPersonImage(grouphh.manager2, managers.get(1).getAvatarUrl());
                grouphh.userMark2.setVisibility(View.VISIBLE);
                if(managers.get(1).getUserType()==1||managers.get(1).getUserType()==3){
                    grouphh.userMark2.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_viptip));
                }else if(managers.get(1).getUserType()==2){
                    grouphh.userMark2.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_crowntip));
                }else{
                    grouphh.userMark2.setVisibility(View.GONE);
                }
            }
            if(managers.size()>2){
                loadPersonImage(grouphh.manager3, managers.get(2).getAvatarUrl());
                grouphh.userMark3.setVisibility(View.VISIBLE);
                if(managers.get(2).getUserType()==1||managers.get(2).getUserType()==3){
                    grouphh.userMark3.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_viptip));
                }else if(managers.get(2).getUserType()==2){
                    grouphh.userMark3.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_crowntip));
                }else{
                    grouphh.userMark3.setVisibility(View.GONE);
                }
            }
            if(managers.size()>3){
                loadPersonImage(grouphh.manager4, managers.get(3).getAvatarUrl());
                grouphh.userMark4.setVisibility(View.VISIBLE);
                if(managers.get(3).getUserType()==1||managers.get(3).getUserType()==3){
                    grouphh.userMark4.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_viptip));
                }else if(managers.get(3).getUserType()==2){
                    grouphh.userMark4.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_crowntip));
                }else{
                    grouphh.userMark4.setVisibility(View.GONE);
                }
            }
            if(managers.size()>4){
                loadPersonImage(grouphh.manager5, managers.get(4).getAvatarUrl());
                grouphh.userMark5.setVisibility(View.VISIBLE);
                if(managers.get(4).getUserType()==1||managers.get(4).getUserType()==3){
                    grouphh.userMark5.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_viptip));
                }else if(managers.get(4).getUserType()==2){
                    grouphh.userMark5.setBackgroundDrawable(DrawableUtil.getDrawable(activity , R.drawable.icon_post_user_crowntip));
                }else{
                    grouphh.userMark5.setVisibility(View.GONE);
                }
            }
            // These size checks hide the avatar and badge slots beyond the manager count; with two
            // managers, slots 3 to 5 go GONE. Five or more managers match none of them, so all
            // five slots stay shown and managers past the fifth are not displayed.
            if (managers.size()==0) {
                grouphh.manager1.setVisibility(View.GONE);
                grouphh.manager2.setVisibility(View.GONE);
                grouphh.manager3.setVisibility(View.GONE);
                grouphh.manager4.setVisibility(View.GONE);
                grouphh.manager5.setVisibility(View.GONE);
                grouphh.userMark1.setVisibility(View.GONE);
                grouphh.userMark2.setVisibility(View.GONE);
                grouphh.userMark3.setVisibility(View.GONE);
                grouphh.userMark4.setVisibility(View.GONE);
                grouphh.userMark5.setVisibility(View.GONE);

            }
            if(managers.size()==1){

                grouphh.manager2.setVisibility(View.GONE);
                grouphh.manager3.setVisibility(View.GONE);
                grouphh.manager4.setVisibility(View.GONE);
                grouphh.manager5.setVisibility(View.GONE);
                grouphh.userMark2.setVisibility(View.GONE);
                grouphh.userMark3.setVisibility(View.GONE);
                grouphh.userMark4.setVisibility(View.GONE);
                grouphh.userMark5.setVisibility(View.GONE);
            }
            if(managers.size()==2){

                grouphh.manager3.setVisibility(View.GONE);
                grouphh.manager4.setVisibility(View.GONE);
                grouphh.manager5.setVisibility(View.GONE);
                grouphh.userMark3.setVisibility(View.GONE);
                grouphh.userMark4.setVisibility(View.GONE);
                grouphh.userMark5.setVisibility(View.GONE);
            }
            if(managers.size()==3){

                grouphh.manager4.setVisibility(View.GONE);
                grouphh.manager5.setVisibility(View.GONE);
                grouphh.userMark4.setVisibility(View.GONE);
                grouphh.userMark5.setVisibility(View.GONE);
            }
            if(managers.size()==4){

                grouphh.manager5.setVisibility(View.GONE);
                grouphh.userMark5.setVisibility(View.GONE);
            }
        }else{
            // Unmarked groups show only the header, counts and join button.
            grouphh.introduce1Layout.setVisibility(View.GONE);
            grouphh.introduce2Layout.setVisibility(View.GONE);
            grouphh.introduce3Layout.setVisibility(View.GONE);
            grouphh.manager1.setVisibility(View.GONE);
            grouphh.manager2.setVisibility(View.GONE);
            grouphh.manager3.setVisibility(View.GONE);
            grouphh.manager4.setVisibility(View.GONE);
            grouphh.manager5.setVisibility(View.GONE);
            grouphh.userMark1.setVisibility(View.GONE);
            grouphh.userMark2.setVisibility(View.GONE);
            grouphh.userMark3.setVisibility(View.GONE);
            grouphh.userMark4.setVisibility(View.GONE);
            grouphh.userMark5.setVisibility(View.GONE);
        }
        return convertView;
    }
}
