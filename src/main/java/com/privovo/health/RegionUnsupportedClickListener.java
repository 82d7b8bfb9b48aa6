package com.privovo.health;

import android.view.View;
import android.widget.Toast;

// A listener handling clicking events for unsupported region.
class RegionUnsupportedClickListener
    implements View.OnClickListener {
  // The owner Fragment object.
  final AgendaFragment fragment;

  // Creates a listener.
  RegionUnsupportedClickListener(AgendaFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The message is a fixed string, not a resource, so it is not localized.
   */
  public void onClick(View view) {
    // getActivity() may be null if the fragment has been detached.
    Toast.makeText(fragment.getActivity(),
                        "\u6b64\u5730\u533a\u6682\u4e0d\u652f\u6301\u4e91\u62a2\u53f7",
                         Toast.LENGTH_SHORT).show();
  }
}
