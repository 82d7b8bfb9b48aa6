/*
 * Base for rows that, when tapped, open UserActivity with the fragment's class name in the
 * "fragmentClassName" extra; subclasses supply the row view.
 */
package com.privovo.health;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class FragmentItem implements Item {

    protected String fragmentClassName;
    protected int requestCode;

    public FragmentItem(String fragmentClassName, int requestCode) {
        this.fragmentClassName = fragmentClassName;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(Context context) {
        // A null or empty class name makes the tap do nothing.
        if (fragmentClassName != null && !fragmentClassName.isEmpty()) {
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("fragmentClassName", fragmentClassName);
            // Only an Activity can start another for a result, so requestCode reaches
            // onActivityResult only in this case.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }
    }
}
