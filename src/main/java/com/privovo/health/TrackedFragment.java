package com.privovo.health;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TrackedFragment extends android.support.v4.a.n {

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2130903072, container, false);
        return view;
    }

    @Override
    public void r() {
        super.r();
        com.a.a.e.b(a(2131099849));
    }

    @Override
    public void q() {
        super.q();
        // the title string also serves as the analytics page name
        ((android.support.v7.a.e) h()).g().a(2131099849);
        com.a.a.e.a(a(2131099849));
    }
}
