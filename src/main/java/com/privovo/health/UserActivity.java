/*
 * Hosts account screens in one container. The first fragment is chosen by a class name passed in
 * the intent, and later ones are swapped in by layout click handlers and by fragment callbacks.
 * Each swap replaces the container and is pushed on the back stack as "Account", so back returns
 * to the previous screen. The back press, the back key and the up button all let a
 * WebAccountFragment's web view step back through its history first. Partner, favourite and
 * patient selections from child fragments arrive through the listener methods here.
 */
package com.privovo.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.privovo.health.model.Account;
import com.privovo.health.model.Favorite;
import com.privovo.health.model.PartnerAccount;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class UserActivity extends android.support.v7.app.ActionBarActivity implements FavoriteSelectListener, PatientSelectListener {

    /**
     * The clicked Button's label picks the command: "没有账号" gives "signup", "已有账号" gives
     * "authenticate", and any other label leaves op null; the partner id and record id go along
     * with it.
     */
    public void onPartnerAccountClick(View view, PartnerAccount account) {
        String op = null;
        if (((Button) view).getText().equals("没有账号")) {
            op = "signup";
        } else if (((Button) view).getText().equals("已有账号")) {
            op = "authenticate";
        }
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        CommandFragment command = CommandFragment.newInstance(op, account.partner_id, account.id);
        ft.replace(R.id.account_fragment_container, command);
        ft.commit();
    }

    @Override
    public void onFavoriteSelected(Favorite fav) {
        // Opens booking for a saved favourite, passing its hospital and department ids and names
        // and its partner id as extras.
        Intent intent = new Intent(UserActivity.this, AppointmentActivity.class);
        intent.putExtra("subHospitalId", fav.hp_id_ex);
        intent.putExtra("subHospitalName", fav.hp_name_ex);
        intent.putExtra("departmentId", fav.dpt_id_ex);
        intent.putExtra("departmentName", fav.dpt_name_ex);
        intent.putExtra("partnerId", fav.partner_id);
        startActivity(intent);
    }

    @Override
    public void onPatientSelected(String patientId, String name) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        // Opens the "patient_add" command with the chosen patient's id and name.
        CommandFragment cf = CommandFragment.newInstance("patient_add", patientId, name);
        ft.replace(R.id.account_fragment_container, cf);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Only the first fragment in the manager's list is checked, so web history is used only
        // when the web fragment sits at that index.
        android.support.v4.app.Fragment frag = getSupportFragmentManager().getFragments().get(0);
        if (frag instanceof WebAccountFragment) {
            WebAccountFragment af = (WebAccountFragment) frag;
            if (af.webView.canGoBack())
                af.webView.goBack();
            else
                super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Layout click handler; like the other handlers taking a View, it swaps in a new fragment and
     * records the step on the back stack.
     */
    public void onBindMobile(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        BindMobileFragment bf = BindMobileFragment.newInstance();
        ft.replace(R.id.account_fragment_container, bf);
        ft.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        // On recreation the fragment manager restores the fragments itself, so adding one here
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            Object fragment = null;
            String className = getIntent().getStringExtra("fragmentClassName");
            try {
                // The named class needs a public no-argument constructor; any reflection failure
                // is printed and leaves the container empty.
                Class<?> classObject = Class.forName(className);
                fragment = classObject.getConstructor().newInstance();
                // selectMode is set before the fragment is added, so it is in place when the
                // fragment builds its view.
                if (fragment instanceof PartnerAccountFragment && getIntent().getBooleanExtra("forSelected", false)) {
                    PartnerAccountFragment pf = (PartnerAccountFragment) fragment;
                    pf.selectMode = true;
                }
                if (fragment != null && fragment instanceof android.support.v4.app.Fragment) {
                    getSupportFragmentManager().beginTransaction().add(R.id.account_fragment_container, (android.support.v4.app.Fragment) fragment).commit();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    public void onForgetPassword(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        PasswordResetFragment cf = PasswordResetFragment.newInstance();
        ft.replace(R.id.account_fragment_container, cf);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        android.support.v4.app.Fragment frag = getSupportFragmentManager().getFragments().get(0);
        boolean goBack = false;
        // A back key with web history is consumed by stepping the web view back; any other key,
        // and back with no history, gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && frag instanceof WebAccountFragment) {
            WebAccountFragment af = (WebAccountFragment) frag;
            if (af.webView.canGoBack()) {
                af.webView.goBack();
                goBack = true;
                handled = true;
            }
        }
        if (!goBack)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    public void onLogout(View view) {
        // The session gets an empty Account before logout and analytics sign-off; listeners are
        // notified only after finish has been requested.
        UserSession.getInstance().setAccount(new Account());
        UserSession.getInstance().logout(getApplicationContext());
        com.umeng.analytics.MobclickAgent.onProfileSignOff();
        finish();
        UserSession.getInstance().notifySessionChanged();
    }

    public void onModifyPassword(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        ChangePasswordFragment cfm = ChangePasswordFragment.newInstance();
        ft.replace(R.id.account_fragment_container, cfm);
        ft.commit();
    }

    public void onModifyUserName(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        UsernameFragment uf = UsernameFragment.newInstance();
        ft.replace(R.id.account_fragment_container, uf);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // The up button goes through onBackPressed, so it steps back through web history the
            // way the back key does.
            case android.R.id.home:
                onBackPressed();
                handled = true;
                break;
        }
        if (!handled)
            handled = super.onOptionsItemSelected(item);
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics session is paused here and resumed in onResume.
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    public void onQuickLogin(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        ExpressLoginFragment pf = ExpressLoginFragment.newInstance();
        ft.replace(R.id.account_fragment_container, pf);
        ft.commit();
    }

    public void onRegister(View view) {
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack("Account");
        RegisterFragment rf = RegisterFragment.newInstance();
        ft.replace(R.id.account_fragment_container, rf);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    /**
     * Layout click handler that passes the clicked button to onSubmitClicked of the last fragment
     * in the manager's list, which must be a CommandFragment or the cast fails.
     */
    public void smscode(View view) {
        List<android.support.v4.app.Fragment> fragList = getSupportFragmentManager().getFragments();
        int lastFrag = fragList.size() - 1;
        CommandFragment cf = (CommandFragment) fragList.get(lastFrag);
        cf.onSubmitClicked((Button) view);
    }
}
