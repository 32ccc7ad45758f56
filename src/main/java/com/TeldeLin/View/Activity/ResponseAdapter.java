/*
 * Lists the replies under one comment on the more-responses screen, reading activity.responses for
 * every row. Each row is one PostInfoResponseTextView, filled through setContent with the
 * nickname, content, formatted time and up to three click handlers: open the author's profile,
 * start a reply, and delete. The reply handler opens the activity's input bar prefilled with a
 * prefix naming the author. The delete handler is passed only for the signed-in user's responses
 * and goes through confirmDelete.
 */
package com.TeldeLin.View.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.TeldeLin.GP.R;
import com.TeldeLin.Util.UserSession;
import com.TeldeLin.Util.common.KeyboardUtil;
import com.TeldeLin.Util.common.TimeFormatter;
import com.TeldeLin.View.Widget.PostInfoResponseTextView;

class ResponseAdapter extends BaseAdapter {

    final PostMoreResponseActivity activity;

    ResponseAdapter(PostMoreResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.responses.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.responses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ResponseViewHolder holder = null;
        // A new row is inflated with attachToRoot false and its holder kept as the tag. Recycled
        // rows reuse that holder, so only the content and listeners below are reset on each bind.
        if (view == null) {

            holder = new ResponseViewHolder(this);

            view = LayoutInflater.from(activity.context).inflate(R.layout.item_more_child_response, null, false);

            holder.textView = (PostInfoResponseTextView) view.findViewById(R.id.item_more_child_response_text);

            view.setTag(holder);

        } else {
            holder = (ResponseViewHolder) view.getTag();
        }

        // Only the current user's own responses get the third (delete) action
        if (activity.responses.get(position).getUser().getUserId() != UserSession.getCurrentUser().getUin()) {
            holder.textView.setContent(activity.responses.get(position).getUser().getNickname(),
                    (activity.responses.get(position)).getContent(),
                    TimeFormatter.formatTime(activity.responses.get(position).getCreateTime()),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Looks the response up by position at click time, not bind time, so a
                            // click after the list changes acts on whatever now sits at that
                            // index.
                            activity.openUserProfile(activity.responses.get(position).getUser());
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // For a nickname " Ann ", the prefix is the two fixed characters plus
                            // "Ann" and ": ", seven characters in all, and the cursor is later
                            // placed at index 7, right after it.
                            final String publishText = "回复" + activity.responses.get(position).getUser().getNickname().trim() + ": ";
                            activity.inputSystem.setVisibility(View.VISIBLE);
                            activity.inputSystem.getInputEditText().setTag(102);
                            activity.inputSystem.getInputEditText().setText(publishText);
                            KeyboardUtil.showKeyboard(activity.context, activity.inputSystem.getInputEditText());
                            // The selection is set after setText because the index must fall
                            // within the new text's length.
                            activity.inputSystem.getInputEditText().setSelection(publishText.length());
                        }
                    }, null);
        } else {

            // Same bindings as the branch above plus a third listener, so the two branches differ
            // only in the delete handler.
            holder.textView.setContent(activity.responses.get(position).getUser().getNickname(),
                    (activity.responses.get(position)).getContent(),
                    TimeFormatter.formatTime(activity.responses.get(position).getCreateTime()),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            activity.openUserProfile(activity.responses.get(position).getUser());
                        }
                    },
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final String publishText = "回复" + activity.responses.get(position).getUser().getNickname().trim() + ": ";
                            activity.inputSystem.setVisibility(View.VISIBLE);
                            activity.inputSystem.getInputEditText().setTag(102);
                            activity.inputSystem.getInputEditText().setText(publishText);
                            KeyboardUtil.showKeyboard(activity.context, activity.inputSystem.getInputEditText());
                            activity.inputSystem.getInputEditText().setSelection(publishText.length());
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Deletes through the activity with the comment's forum and thread
                            // ids, this response's id and the row position.
                            activity.confirmDelete(false, activity.comment.getForumId(), activity.comment.getThreadId(), (activity.responses.get(position)).getResponseId(), 0, position);
                        }
                    });
        }

        return view;
    }
}
