/*
 * A list row showing a title and, when one is given, a bitmap; as a FragmentItem with request code
 * 0, a tap opens UserActivity with the given fragment class name.
 */
package com.privovo.health;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BannerItem extends FragmentItem {

    /**
     * View type for ItemAdapter, so a recycled banner view is handed only to banner rows.
     */
    public static final int viewType = ItemType.BANNER.ordinal();

    private String title;
    private Bitmap image;
    public BannerItem(String fragmentClassName, String title, Bitmap image) {
        super(fragmentClassName, 0);
        this.title = title;
        this.image = image;
    }

    @Override
    public View createView(LayoutInflater inflater, View theView) {
        if (theView == null){
            theView = inflater.inflate(R.layout.banner_item, null);
        }
        TextView labelView = (TextView)theView.findViewById(R.id.banner_title);
        labelView.setText(title);
        ImageView imageView = (ImageView) theView.findViewById(R.id.item_logo);
        // With no bitmap, the image view is left as it is.
        if (image != null) {
            imageView.setImageBitmap(image);
            imageView.invalidate();
        }
        return theView;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
