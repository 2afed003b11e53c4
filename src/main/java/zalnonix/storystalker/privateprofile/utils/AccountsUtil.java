package zalnonix.storystalker.privateprofile.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zalnonix.storystalker.privateprofile.model.InstaUserModel;
import zalnonix.storystalker.privateprofile.model.UserModel;

/**
 * Keeps saved logins and looked-up users as JSON arrays in PrefUtil. Every call re-reads or
 * rewrites the whole array, and nothing is cached between calls.
 */
public class AccountsUtil {
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_ACTIVE = "active_account";
    private static final String KEY_USERS = "users";

    /**
     * Entries keep insertion order, and new accounts go to the end. Missing fields become null.
     */
    public static List<InstaUserModel> getAccounts() {
        List<InstaUserModel> accounts = new ArrayList<>();
        JSONArray array = read(KEY_ACCOUNTS);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            accounts.add(new InstaUserModel(o.optString("username", null), o.optString("image_url", null),
                    o.optString("ds_user_id", null), o.optString("sessionid", null)));
        }
        return accounts;
    }

    /**
     * Only the username is stored as active and is resolved against the list, so an active name
     * with no matching account counts as not logged in.
     */
    public static InstaUserModel getActiveAccount() {
        String active = PrefUtil.INSTANCE.getString(KEY_ACTIVE, null);
        if (active == null) return null;
        for (InstaUserModel account : getAccounts()) {
            if (active.equals(account.getUsername())) return account;
        }
        return null;
    }

    /**
     * Replaces an account with the same username in place, keeping its position, or appends a new
     * one. It then makes that account active.
     */
    public static void setActiveAccount(InstaUserModel user) {
        List<InstaUserModel> accounts = getAccounts();
        int index = indexOf(accounts, user.getUsername());
        if (index < 0) accounts.add(user);
        else accounts.set(index, user);
        saveAccounts(accounts);
        PrefUtil.INSTANCE.putString(KEY_ACTIVE, user.getUsername());
    }

    public static boolean isLoggedIn() {
        return getActiveAccount() != null;
    }

    /**
     * Removing a non-active account leaves the active one alone. Removing the active one promotes
     * the first remaining account, or clears it when none remain. Example: with [a, b] and a
     * active, removing a makes b active.
     */
    public static void removeAccount(InstaUserModel user) {
        List<InstaUserModel> accounts = getAccounts();
        int index = indexOf(accounts, user.getUsername());
        if (index >= 0) accounts.remove(index);
        saveAccounts(accounts);
        // Checked after saving, so a removed active name no longer resolves here.
        InstaUserModel active = getActiveAccount();
        if (active == null) {
            PrefUtil.INSTANCE.putString(KEY_ACTIVE, accounts.isEmpty() ? null : accounts.get(0).getUsername());
        }
    }

    public static List<UserModel> getUsers() {
        List<UserModel> users = new ArrayList<>();
        JSONArray array = read(KEY_USERS);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            UserModel user = new UserModel();
            user.setId(o.optString("id", null));
            user.setUserName(o.optString("userName", null));
            user.setRealName(o.optString("realName", null));
            user.setImage(o.optString("image", null));
            users.add(user);
        }
        return users;
    }

    /**
     * Users are unique by userName. A later add with the same name is ignored, and the first
     * entry's other fields are kept.
     */
    public static void addUser(UserModel user) {
        JSONArray array = read(KEY_USERS);
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i).optString("userName").equals(user.getUserName())) return;
        }
        try {
            array.put(new JSONObject().put("id", user.getId()).put("userName", user.getUserName())
                    .put("realName", user.getRealName()).put("image", user.getImage()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefUtil.INSTANCE.putString(KEY_USERS, array.toString());
    }

    /**
     * Matches by username, and an entry with a null username never matches.
     */
    private static int indexOf(List<InstaUserModel> accounts, String username) {
        for (int i = 0; i < accounts.size(); i++) {
            String name = accounts.get(i).getUsername();
            if (name != null && name.equals(username)) return i;
        }
        return -1;
    }

    private static void saveAccounts(List<InstaUserModel> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (InstaUserModel account : accounts) {
                array.put(new JSONObject().put("username", account.getUsername()).put("image_url", account.getImage_url())
                        .put("ds_user_id", account.getDs_user_id()).put("sessionid", account.getSessionid()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrefUtil.INSTANCE.putString(KEY_ACCOUNTS, array.toString());
    }

    /**
     * A missing key and unparseable data both read as an empty array, so callers see no entries
     * instead of an exception.
     */
    private static JSONArray read(String key) {
        try {
            return new JSONArray(PrefUtil.INSTANCE.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
