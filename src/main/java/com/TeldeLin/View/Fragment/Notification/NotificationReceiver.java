/*
 * Handles the refresh broadcast registered by NotificationFragment. For action_key 3 it parses the
 * Post in the "data" extra and swaps it into every list message that shows the same post, then
 * tells the fragment's adapter to redraw.
 */
package com.TeldeLin.View.Fragment.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.protobuf.InvalidProtocolBufferException;
import com.proto.model.Message2;
import com.proto.model.Post;

import java.util.HashMap;
import java.util.Map;

class NotificationReceiver extends BroadcastReceiver {

    /**
     * Kept to reach the fragment's package-visible dataList and adapter.
     */
    final NotificationFragment fragment;

    NotificationReceiver(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Any action value other than 3 is ignored.
            int action = bundle.getInt("action_key");
            if (action == 3) {

                Post post = Post.parseFrom(intent.getExtras().getByteArray("data"));
                Map<Integer, Message2> map = new HashMap<Integer, Message2>();
                int temp = 0;
                for (Object item : fragment.dataList) {
                    Message2 message = (Message2) item;
                    // A message matches only when both its post id and its post content equal the
                    // broadcast post's.
                    if (message.getPost().getId() == post.getId() && message.getPost().getContent().equals(post.getContent())) {
                        // Rebuilds the message with the new post and keeps its other fields; the
                        // bytes are parsed again for each match.
                        Message2 dataInfo = Message2.newBuilder(message)
                                .setPost(Post.parseFrom(intent.getExtras().getByteArray("data"))).build();
                        // Matches are collected by index and written back after the loop, so
                        // dataList is not changed while it is being iterated.
                        map.put(temp, dataInfo);
                    }
                    temp++;
                }

                for (Map.Entry<Integer, Message2> entry : map.entrySet()) {
                    fragment.dataList.set(entry.getKey(), entry.getValue());
                    fragment.adapter.notifyDataSetChanged();
                }
            }

        } catch (InvalidProtocolBufferException e) {
            // Invalid post bytes only log a stack trace; the list is left unchanged, because
            // parsing fails before any entry is written.
            e.printStackTrace();
        }
    }

}
