/*
 * Builds the account page list and keeps it in step with the signed-in user. refreshItems turns
 * UserSession state into rows and sets a fresh adapter: a banner with name and avatar, account
 * rows when a username is held, then links and the app version. The load hooks check the stored
 * token with the server and replace the session account, then rebuild the list. The avatar comes
 * from a file cache keyed by its URL, or is downloaded through AvatarDownloadThread and
 * DownloadTask; their callbacks swap the banner at index 1.
 */
package com.privovo.health;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.privovo.health.model.Account;
import com.privovo.health.model.JsonAccount;
import com.privovo.health.model.JsonHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends PullRefreshFragment implements AdapterView.OnItemClickListener, DownloadListener {
    /**
     * Banner image: decoded from the cache or a finished download, or the launcher icon when there
     * is no username or a download fails.
     */
    private Bitmap avatar;
    private String avatarCacheKey = null;
    private String displayName = "";
    private ItemAdapter adapter;
    /**
     * Rebuilt by every refreshItems call; index 0 is a separator and index 1 is the banner, which
     * loadAvatar replaces in place.
     */
    private List<Item> items;
    private ListView listView;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    public void refreshItems() {
        String points;
        if (listView != null) {
            points = "";
            if (UserSession.getInstance().isLoggedIn()) {
                Account.User user = UserSession.getInstance().getUser();
                if (user != null) {
                    if (user.wechat_info != null) {
                        // For example, nickname N, no username and mobile 123 give N, a line
                        // break, then " (123)"; an empty username or mobile leaves just the blank
                        // and the parentheses.
                        this.displayName = String.format("%s\n%s (%s)", user.wechat_info.nickname, TextUtils.isEmpty(user.username) ? "" : user.username, TextUtils.isEmpty(user.mobile) ? "" : user.mobile);
                        // A valid cached file is decoded right here; otherwise a background thread
                        // downloads it, and the banner is swapped later through the download
                        // callbacks.
                        if (getCachedAvatar(user.wechat_info.headimgurl) != null) {
                            this.avatar = BitmapFactory.decodeFile(getCachedAvatar(user.wechat_info.headimgurl));
                        } else {
                            new AvatarDownloadThread(this, user).start();
                        }
                    } else {
                        // Without WeChat info, a fixed first line takes the place of the nickname.
                        this.displayName = String.format("天使会员\n%s (%s)", TextUtils.isEmpty(user.username) ? "" : user.username, TextUtils.isEmpty(user.mobile) ? "" : user.mobile);
                    }
                    points = user.points;
                }
                // Both formats above always contain parentheses, so this fallback only applies
                // when the user is null and no earlier call has set a name.
                if (TextUtils.getTrimmedLength(this.displayName) == 0) {
                    this.displayName = getString(R.string.default_username);
                }
            } else {
                this.displayName = getString(R.string.default_mine_detail_name);
            }
            this.items = new ArrayList();
            this.items.add(new SeparatorItem());
            // Account rows and a banner leading to TrackedFragment appear only with a username;
            // otherwise, even when signed in, the banner leads to LoginFragment and shows the
            // launcher icon.
            if (UserSession.getInstance().hasUsername()) {
                this.items.add(new BannerItem(TrackedFragment.class.getName(), this.displayName, this.avatar));
                this.items.add(new SeparatorItem());
                this.items.add(new ListItem(PointsChangesFragment.class.getName(), getString(R.string.point_balance), points, true));
                if (UserSession.getInstance().isVip()) {
                    this.items.add(new ListItem(null, getString(R.string.vip_status), getString(R.string.vip_active), false));
                } else {
                    this.items.add(new ListItem(null, getString(R.string.vip_status), getString(R.string.vip_inactive), false));
                    this.items.add(new ListItem(VipActivateFragment.class.getName(), getString(R.string.vip_activation), "", true));
                }
                this.items.add(new SeparatorItem());
                this.items.add(new ListItem(PartnerAccountFragment.class.getName(), getString(R.string.partner_account_management), "", true));
                this.items.add(new SeparatorItem());
                this.items.add(new ListItem(FavoritesFragment.class.getName(), getString(R.string.favorite_list), "", true));
            } else {
                this.avatar = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
                this.items.add(new BannerItem(LoginFragment.class.getName(), this.displayName, this.avatar));
            }
            this.items.add(new SeparatorItem());
            this.items.add(new LinkItem(getString(R.string.about), getString(R.string.introduction_url)));
            this.items.add(new LinkItem(getString(R.string.join), getString(R.string.register_url)));
            this.items.add(new ListItem(null, getString(R.string.current_version), ApiConstants.APP_VERSION_PARAM.second, false));
            this.adapter = new ItemAdapter(getActivity(), this.items);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_list, (ViewGroup) result, false);
        addContentView(rootView);
        this.listView = (ListView) rootView.findViewById(android.R.id.list);
        // Without a username on file, a refresh is posted on the root view, so it runs after
        // onCreateView has returned.
        if (!UserSession.getInstance().hasUsername()) {
            rootView.post(new MineRefreshRunnable(this));
        }
        return result;
    }

    /**
     * Posts the stored token, encrypted as JSON in the data parameter, to user/authenticate/. Any
     * parsed reply replaces the session account and leaves its message in title, but only error
     * code 0 counts as success. A null or unparsable reply, or any exception, gives false.
     */
    @Override
    protected Boolean loadInBackground(Boolean... params) {
        try {
            ApiRequest request = new ApiRequest();
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first, String.format("{\"token\":\"%s\"}", UserSession.getInstance().getToken()));
            String json = request.postParams(ApiConstants.apiServer + "user/authenticate/");
            if (json == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of account!");
            } else {
                JsonAccount account = JsonHelper.getAccount(json);
                if (account != null) {
                    UserSession.getInstance().setAccount(account.getAccount());
                    this.title = account.getErrorMessage();
                    AppLog.logWarning(getClass().toString(), this.title);
                    return Boolean.valueOf(account.getErrorCode() == 0);
                } else {
                    AppLog.logWarning(getClass().toString(), "Failed to get account from Json response!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(false);
    }

    /**
     * loadSession swaps in an account holding only the stored token, so user details are gone
     * until loadInBackground sets the account from the server's reply. With no stored token the
     * load is cancelled.
     */
    @Override
    protected void onLoadStart() {
        this.title = null;
        UserSession.getInstance().loadSession(getActivity().getApplicationContext());
        if (!UserSession.getInstance().isLoggedIn()) {
            cancelLoad(true);
        }
    }

    /**
     * The fragment may already be detached when the result arrives. Success persists the token,
     * failure shows title, and either way the list is rebuilt.
     */
    @Override
    protected void onLoadResult(Boolean result) {
        if (getActivity() != null) {
            if (result.booleanValue()) {
                UserSession.getInstance().saveSession(getActivity().getApplicationContext());
            } else {
                Toast.makeText(getActivity(), this.title, Toast.LENGTH_SHORT).show();
            }
            refreshItems();
        }
    }

    @Override
    public void onResume() {
        // The list is rebuilt on every return to the page, so it picks up session changes made
        // elsewhere; page tracking starts here and ends in onPause.
        refreshItems();
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(getString(R.string.mine_label));
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getString(R.string.mine_label));
    }

    /**
     * Returns the cached file's path while FileCache.isCacheValid accepts it under the
     * iconsCache.second limit, else null; it also returns null if UTF-8 encoding fails. For
     * example, prefix P and URL a/b c give the key P-a%2Fb+c.
     */
    public String getCachedAvatar(String avatarUrl) {
        try {
            // Has a side effect: sets avatarCacheKey to the cache key, which downloadAvatar then uses
            // as the download target.
            this.avatarCacheKey = FileCache.iconsCache.first + "-" + URLEncoder.encode(avatarUrl, "UTF-8");
            if (FileCache.isCacheValid(getActivity(), this.avatarCacheKey, FileCache.iconsCache.second.longValue())) {
                return FileCache.getCachePath(getActivity(), this.avatarCacheKey);
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A file that has become valid in the meantime is used directly; otherwise DownloadTask
     * fetches the URL on the thread pool into the cache path and reports back to this fragment
     * with requestId.
     */
    public void downloadAvatar(String url, int requestId) {
        String cachedPath = getCachedAvatar(url);
        if (!TextUtils.isEmpty(cachedPath)) {
            loadAvatar(cachedPath);
        } else {
            // Depends on getCachedAvatar above having just set avatarCacheKey.
            new DownloadTask(getActivity(), requestId, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, FileCache.getCachePath(getActivity(), this.avatarCacheKey));
        }
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onProgress(int requestId, int progress) {
    }

    @Override
    public void onComplete(int requestId, String fileName) {
        // An empty file name is ignored, leaving the current banner as it is.
        if (!TextUtils.isEmpty(fileName)) {
            try {
                loadAvatar(fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int requestId) {
        loadAvatar(null);
    }

    /**
     * Replaces the banner at index 1 with one leading to TrackedFragment and resets the adapter so
     * the new bitmap shows; an empty name means the launcher icon. Any failure is only printed.
     */
    private void loadAvatar(String fileName) {
        try {
            if (TextUtils.isEmpty(fileName)) {
                this.avatar = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
            } else {
                this.avatar = BitmapFactory.decodeFile(fileName);
            }
            this.items.set(1, new BannerItem(TrackedFragment.class.getName(), this.displayName, this.avatar));
            this.adapter = new ItemAdapter(getActivity(), items);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // List positions run one ahead of items, so position 3 opens items.get(2).
        int pos = position - 1;
        if (this.items != null && pos < this.items.size()) {
            Item item = this.items.get(pos);
            if (item != null) {
                item.onClick(getActivity());
            }
        }
    }
}
