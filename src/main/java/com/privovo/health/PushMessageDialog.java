/*
 * Presents a push notification either as an alert or, for web messages, by opening
 * BrowserActivity. show parses the message JSON with Gson and picks the path. The dialog registers
 * this object as its button listener, so onClick reuses the message and context that show stored.
 */
package com.privovo.health;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.privovo.health.model.PushMessage;

public class PushMessageDialog implements DialogInterface.OnClickListener
{
    private String title;
    private String content;
    private String messageJson;
    private Context context;

    private PushMessage message;

    public PushMessageDialog(String title, String content, String messageJson)
    {
        this.title = title;
        this.content = content;
        this.messageJson = messageJson;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an activity, and
     * SINGLE_TOP reuses the browser if it is already on top. Requires show to have set context and
     * a non-null message.
     */
    private void openWebPage()
    {
        Intent intent = new Intent();
        intent.setClass(context, BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("pushTitle", message.c.t);
        intent.putExtra("pushUri", message.c.u);

        context.startActivity(intent);
    }

    /**
     * Does nothing when messageJson is empty. Malformed JSON leaves message null, which is handled
     * as a non-web message, so only an OK button is shown. The dialog cannot be cancelled, so the
     * user must press a button.
     */
    public void show(Context context, boolean confirm)
    {
        if (!TextUtils.isEmpty(messageJson))
        {
            this.context = context;
            message = null;

            try
            {
                message = new Gson().fromJson(messageJson, PushMessage.class);
            }
            catch (JsonSyntaxException ex)
            {
                ex.printStackTrace();
            }

            boolean webPage = message != null && message.isWebType();

            // Web messages open directly unless a confirmation is wanted.
            if (!confirm && webPage)
            {
                openWebPage();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (webPage)
                {
                    builder.setPositiveButton(R.string.push_detail, this).
                            setNegativeButton(R.string.push_close, this);
                }
                else
                {
                    builder.setNegativeButton(R.string.ok, this);
                }

                builder.setTitle(title).
                        setMessage(content).
                        setCancelable(false);

                builder.show();
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which)
    {
        switch (which)
        {
            // Only the detail button of a web message opens the page; close and OK just dismiss
            // the dialog.
            case DialogInterface.BUTTON_POSITIVE:
                if (message != null && message.isWebType())
                {
                    openWebPage();
                }

                break;

            default:
                break;
        }
    }
}
