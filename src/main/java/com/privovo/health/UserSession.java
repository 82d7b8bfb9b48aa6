/*
 * Holds the app-wide sign-in state in one lazily created instance: the account with its token and
 * user, the push token, favourite keys, and the chosen hospital, department, appointment and
 * patient. loadSession and saveSession move the token and push token to and from the default
 * shared preferences. The login checks all rest on the token being non-empty. Listeners are told
 * of session or patient changes only when a notify method is called.
 */
package com.privovo.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.privovo.health.model.Account;
import com.privovo.health.model.Appointment;
import com.privovo.health.model.Favorite;
import com.privovo.health.model.Patient;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UserSession {
    private static String weChatInfo;
    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static UserSession instance;
    /**
     * Favourite keys joined with '-' in a TreeSet; null until first filled, which isFavorite
     * treats as empty.
     */
    public Set<String> favorites = null;
    private boolean loggedIn = false;
    /**
     * Created on the first addListener call. It is a HashSet, so a listener added twice is told
     * only once and the notify order is not fixed.
     */
    private Set<SessionListener> listeners = null;
    // 用户信息
    private Account account = null;
    public String hospitalName = null;
    public String departmentName = null;
    public Appointment appointment = null;
    public Patient patient = null;
    private String pushToken = null;

    static {
        instance = null;
    }

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public static void setWeChatInfo(String weChatInfo) {
        UserSession.weChatInfo = weChatInfo;
    }

    public static String getWeChatInfo() {
        return weChatInfo;
    }

    public void addListener(SessionListener listener) {
        if (listeners == null) {
            listeners = new HashSet();
        }
        listeners.add(listener);
    }

    public void removeListener(SessionListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Replaces any account in memory with one holding only the stored token, so getUser returns
     * null until setAccount is called. Missing keys read as empty strings, which leaves isLoggedIn
     * false. Always returns true.
     */
    public boolean loadSession(Context context) {
        Account account=new Account();
        SharedPreferences preference=PreferenceManager.getDefaultSharedPreferences(context);
        account.setToken(preference.getString("token",""));
        this.account=account;
        String pushToken =preference.getString("push_token","");
        this.setPushToken(pushToken);
        return true;
    }



    public boolean isLoggedIn() {
        // A null account or an empty token both count as signed out.
        return (account == null || TextUtils.isEmpty(account.getToken()))? false : true;
    }

    public String getToken() {
        return account != null ? account.getToken() : null;
    }

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public Account.User getUser() {
        return account != null ? account.getUser() : null;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getMobile() {
        Account.User user = getUser();
        return user != null ? user.mobile : "";
    }

    public void setUsername(String username) {
        Account.User user = getUser();
        if (user != null) {
            user.username = username;
        }
    }

    /**
     * Needs a non-empty token, a user and a non-empty username.
     */
    public boolean hasUsername() {
        return isLoggedIn() && account.getUser() != null && !TextUtils.isEmpty(account.getUser().username);
    }

    public boolean checkLoggedIn(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        Toast.makeText(context, R.string.login_hint, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * When not signed in, checkLoggedIn shows its hint, and with redirect set UserActivity is
     * started with LoginFragment's class name as the fragmentClassName extra. The result only says
     * whether the user was signed in.
     */
    public boolean requireLogin(Context context, boolean redirect) {
        boolean result = checkLoggedIn(context);
        if (!result && redirect) {
            Intent intent = new Intent(context, UserActivity.class);
            intent.putExtra("fragmentClassName", LoginFragment.class.getName());
            context.startActivity(intent);
        }
        return result;
    }

    public boolean isVip() {
        // For example, vip 1 with a username counts; vip 0, or any vip value without a username,
        // does not.
        if (hasUsername() && account.getUser() != null && account.getUser().vip > 0) {
            return true;
        }
        return false;
    }

    public boolean isFlagSet() {
        return loggedIn;
    }

    /**
     * The key is built as partner-hp-department. addFavorite and removeFavorite name their first
     * two parameters the other way round, and FavoriteToggler passes the partner id first, so the
     * keys match.
     */
    public boolean isFavorite(String hpId, String partnerId ,String department) {
        return (favorites == null || hpId == null || partnerId == null || department == null) ? false : favorites.contains(partnerId + "-" + hpId + "-" + department);
    }

    public void addFavorite(String hpId, String partnerId, String department) {
        if (favorites == null) {
            favorites = new TreeSet();
        }
        favorites.add(hpId + "-" + partnerId + "-" + department);
    }

    public void setFavorites(List<Favorite> favs) {
        // Replaces the whole set, building each key from partner_id, hp_id_ex and dpt_id_ex in
        // that order.
        favorites = new TreeSet();
        for (Favorite f : favs) {
            favorites.add(f.partner_id + "-" + f.hp_id_ex + "-" + f.dpt_id_ex);
        }
    }

    public void removeFavorite(String hpId, String partnerId, String department) {
        if (favorites != null) {
            favorites.remove(hpId + "-" + partnerId + "-" + department);
        }
    }

    public boolean saveSession(Context context) {
        // Nothing is written unless a user is attached, so the token-only account from loadSession
        // is never saved back. apply writes asynchronously.
        if (account == null || account.getUser() == null) {
            return false;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("token", account.getToken());
        editor.putString("push_token", getPushToken());
        editor.apply();
        return true;
    }

    /**
     * Forgets what sign-in stored: the saved token and the favourites.
     */
    public void logout(Context context) {
        // Only the token key is removed. push_token stays stored and the account in memory is left
        // as it is, so isLoggedIn keeps reading from it.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove("token");
        editor.apply();
        favorites = null;
    }

    public void notifySessionChanged() {
        if (listeners != null) {
            // The set is iterated directly, so a listener must not add or remove listeners from
            // inside its callback.
            for (SessionListener listener : listeners) {
                listener.onSessionChanged();
            }
        }
    }
    public void notifyPatientChanged() {
        if (listeners != null) {
            for (SessionListener listener : listeners) {
                listener.onPatientChanged();
            }
        }
    }

}
