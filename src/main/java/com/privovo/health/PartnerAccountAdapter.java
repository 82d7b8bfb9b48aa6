/*
 * Turns a list of PartnerAccount records into list rows showing a title, a description and either
 * the bound account or a pair of bind and sign-up buttons. getView looks up the record by position
 * and sets a fixed title for partner ids "2", "3" and "6". For those ids only, it calls
 * bindAccount to set the status and buttons. Button clicks reach the hosting UserActivity through
 * listeners that hold this adapter and the row's record.
 */
package com.privovo.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.privovo.health.model.PartnerAccount;

import java.util.List;

public class PartnerAccountAdapter extends ArrayAdapter<PartnerAccount> {
    /**
     * Package-private so the click listeners can reach the host; they cast it to UserActivity, so
     * the adapter must be built with that activity as its context.
     */
    final Context context;
    private final int layoutResId;
    private final List<PartnerAccount> accounts;

    public PartnerAccountAdapter(Context context, int layoutResId,
                                 List<PartnerAccount> objects) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        this.accounts = objects;
    }

    /**
     * Shows either the bound status or the bind and sign-up buttons, hiding the other set; both
     * branches set all three visibilities so a row never mixes the two states.
     */
    private void bindAccount(PartnerAccount pa, View view) {
        TextView tvStatus = (TextView) view.findViewById(R.id.partner_account_status);
        Button bindButton = (Button) view.findViewById(R.id.partner_account_bind);
        Button regButton = (Button) view.findViewById(R.id.partner_account_signup);
        if (pa.valid) {
            tvStatus.setText(String.format("已绑定账号：%s", pa.account));
            tvStatus.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.GONE);
            regButton.setVisibility(View.GONE);
        } else {
            // Both listeners carry this record; the host tells the two clicks apart by the clicked
            // button's label, not by listener type.
            bindButton.setOnClickListener(new PartnerAccountClickListener(this, pa));
            regButton.setOnClickListener(new PartnerAccountTapListener(this, pa));
            tvStatus.setVisibility(View.GONE);
            bindButton.setVisibility(View.VISIBLE);
            regButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (accounts == null || position >= accounts.size())
            return null;
        PartnerAccount pa = accounts.get(position);
        if (pa == null)
            return null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layoutResId, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.partner_title);
        // Ids other than these keep the layout's own title and status area, because bindAccount is
        // not called for them.
        if (pa.partner_id.equals("2")) {
            textView.setText("北京预约挂号统一平台(114)");
            bindAccount(pa, view);
        } else if (pa.partner_id.equals("3")) {
            textView.setText("天津医指通");
            bindAccount(pa, view);
        } else if (pa.partner_id.equals("6")) {
            textView.setText("浙江智慧医");
            bindAccount(pa, view);
        }
        textView = (TextView) view.findViewById(R.id.partner_desc);
        textView.setText(pa.remark);
        return view;
    }
}
