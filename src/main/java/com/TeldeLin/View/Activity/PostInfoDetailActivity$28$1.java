/*
 * Background task that builds and sends a reply to the current post. It converts the input text's
 * emoji, compresses each attached image into a PhotoInfo and calls sendNewPostWithAttachments with
 * PostInfoDetailActivity$28$1$1 as the listener. PostInfoDetailActivity$28 starts it on a new
 * thread, and it reads the activity's Integer-keyed imagePaths map while it runs.
 */
package com.TeldeLin.View.Activity;

import android.widget.EditText;

import com.TeldeLin.Util.emoji.EmojiReplacer;
import com.TeldeLin.Util.emoji.EmojiUtils;
import com.TeldeLin.Util.image.AsyncImageLoader;
import com.TeldeLin.View.Activity.state.AppState;
import com.TeldeLin.net.api.BbsEditRequests;
import com.proto.model.FileType;
import com.proto.model.PhotoInfo;

import java.util.Set;

class PostInfoDetailActivity$28$1
implements Runnable {
    final EditText editText;
    final PostInfoDetailActivity$28 parent;

    PostInfoDetailActivity$28$1(PostInfoDetailActivity$28 parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void run() {
        // EmojiUtils.toEmojiText runs first and EmojiReplacer.replaceEmojiCodes second, both on
        // the full untrimmed text.
        String text = EmojiReplacer.replaceEmojiCodes(EmojiUtils.toEmojiText(this.parent.activity.context, this.editText.getText().toString()), this.parent.activity.context);
        // photos stays null when no images are attached, and that null is what the request
        // receives.
        PhotoInfo[] photos = null;
        if (this.parent.activity.imagePaths.size() > 0) {
            photos = new PhotoInfo[this.parent.activity.imagePaths.size()];
            long totalSize = 0L;
            int index = 0;
            // index follows keySet iteration order and becomes each PhotoInfo's index. For
            // example, three paths give indexes 0, 1 and 2.
            for (Integer key : (Set<Integer>) this.parent.activity.imagePaths.keySet()) {
                try {
                    // compressed to at most 960 px at quality 80
                    byte[] data = AsyncImageLoader.compress(this.parent.activity.context, (String) this.parent.activity.imagePaths.get(key), 960, 80);
                    totalSize += (long) data.length;
                    if (data != null) {
                        // getSize returns width at [0] and height at [1], which setWidth and
                        // setHeight read in that order.
                        int[] size = AsyncImageLoader.getSize(this.parent.activity.context, (String) this.parent.activity.imagePaths.get(key));
                        photos[index] = PhotoInfo.newBuilder().setData(com.google.protobuf.ByteString.copyFrom(data)).setFileType(FileType.FT_JPG).setHeight(size[1]).setWidth(size[0]).setIndex(index).build();
                    }
                    ++index;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The reply goes to the current post's group and thread, with 0 as the third argument.
        BbsEditRequests.sendNewPostWithAttachments(AppState.currentPost.getGroup().getId(), AppState.currentPost.getThreadId(), 0, text, photos, new PostInfoDetailActivity$28$1$1(this));
    }
}
