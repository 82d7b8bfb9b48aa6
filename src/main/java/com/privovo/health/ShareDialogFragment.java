/*
 * Dialog at the bottom of the screen with two buttons that share the given ShareInfo as a web page
 * through the WeChat SDK. onCreateDialog creates the IWXAPI handle and wires each button to a
 * listener that sets the static shareScene and then calls shareWebpage. shareWebpage dismisses the
 * dialog and sends a webpage message with the launcher icon as its thumbnail. Because shareScene
 * is static, every instance sees the last choice until a button sets it again.
 */
package com.privovo.health;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.privovo.health.model.ShareInfo;

@SuppressLint("ValidFragment")
public class ShareDialogFragment extends android.support.v4.app.DialogFragment {
    private ShareInfo shareInfo;
    private IWXAPI wxApi;
    // WeChat scene used for the next share request: 0 chats, 1 moments (the SDK's values)
    static int shareScene = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Content arrives only through this constructor; shareInfo is not put into the arguments
     * bundle.
     */
    public ShareDialogFragment(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Needs the wxApi handle made in onCreateDialog, and reads the scene that the click listener
     * set just before.
     */
    final void shareWebpage() {
        // close the dialog before sharing
        this.dismiss();

        WXWebpageObject webObject = new WXWebpageObject();
        webObject.webpageUrl = shareInfo.url;
        WXMediaMessage msg = new WXMediaMessage(webObject);
        msg.title = shareInfo.title;
        msg.description = shareInfo.words;
        // The launcher icon is decoded and passed to FormUtils.toPngBytes to fill the message's
        // thumbnail bytes.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        msg.thumbData = FormUtils.toPngBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = shareScene;
        wxApi.sendReq(req);  // 发送到微信
    }

    /**
     * Appends the current millisecond time to the type, giving "webpage" followed by digits; a
     * null type yields the time alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // A new handle is made with each dialog, and shareWebpage depends on it existing.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        Dialog dialog = new Dialog(getActivity(), R.style.feedback_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_click);
        dialog.setCanceledOnTouchOutside(true);

        // A single drawable with corner radius 0 is shared by both buttons as a square-cornered
        // background.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(0);

        Button session = (Button) dialog
                .findViewById(R.id.button_wechat_share_session);
        session.setEllipsize(TextUtils.TruncateAt.END);
        // setBackground exists from API 16 (Jelly Bean); older versions use setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            session.setBackground(bg);
        } else {
            session.setBackgroundDrawable(bg);
        }

        Button timeline = (Button) dialog
                .findViewById(R.id.button_wechat_share_timeline);
        timeline.setEllipsize(TextUtils.TruncateAt.END);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            timeline.setBackground(bg);
        } else {
            timeline.setBackgroundDrawable(bg);
        }

        session.setOnClickListener(new WeChatSessionClick(this));
        timeline.setOnClickListener(new WeChatTimelineClick(this));

        // Set dialog style
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Pinned to the bottom at full width, with a 0.35 dim behind it and the menu animation
        // style.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        wlp.dimAmount = 0.35f;
        wlp.windowAnimations = R.style.Animations_dialog_menu;
        window.setAttributes(wlp);

        return dialog;
    }

}
