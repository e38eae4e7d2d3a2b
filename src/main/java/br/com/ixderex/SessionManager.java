/*
 * Persists the logged-in user, and flags derived from it, in a private SharedPreferences file;
 * every getter reads the file again. createSession and updateSession write the whole user as JSON
 * plus separate keys for email, phone, token and the has-group and has-card flags, so later checks
 * need not parse the JSON. One editor is kept for the object's whole life, and every write path
 * ends in commit. logOut clears every key, after which the getters return their defaults.
 */
package br.com.ixderex;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.ixderex.models.User;

import com.google.gson.Gson;

/**
 * Keeps the logged-in user in its own SharedPreferences file (not the orders file, which
 * OrderRepositoryImpl may clear).
 */
public class SessionManager {
    private static final String PREFS_NAME = "br.com.ixderex.session";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER = "user";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TOKEN = "authenticationToken";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_IS_FACEBOOK = "isFacebookLoggedIn";
    private static final String KEY_HAS_GROUP = "hasGroup";
    private static final String KEY_HAS_CARD = "hasCard";

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write; the puts in createSession are committed by the commit
     * inside saveUser.
     */
    private SharedPreferences.Editor editor;
    private Gson gson = new Gson();

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void createSession(User user, boolean isFacebook) {
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.putBoolean(KEY_IS_FACEBOOK, isFacebook);
        // Unlike updateSession, this replaces the stored token with whatever the new user carries.
        editor.putString(KEY_TOKEN, user.getAuthentication_token());
        saveUser(user);
    }

    /**
     * Stores the newer user; the stored token stays when the new user carries none.
     */
    public void updateSession(User user) {
        String token = user.getAuthentication_token();
        if (token != null && !token.isEmpty()) {
            editor.putString(KEY_TOKEN, token);
        }
        saveUser(user);
    }

    private void saveUser(User user) {
        editor.putString(KEY_USER, gson.toJson(user));
        editor.putString(KEY_EMAIL, user.getEmail());
        editor.putString(KEY_PHONE, user.getPhone());
        // The flag is true only for a non-null, non-empty list, so a user whose groups list is
        // empty counts as having none.
        editor.putBoolean(KEY_HAS_GROUP, user.getGroups() != null && !user.getGroups().isEmpty());
        editor.putBoolean(KEY_HAS_CARD, user.getCards() != null && !user.getCards().isEmpty());
        // commit() so the session is written before the caller moves on.
        editor.commit();
    }

    /**
     * Null when nobody is logged in.
     */
    public User getCurrentUser() {
        // Each call parses the stored JSON into a new User. Changing the returned object does not
        // change the session until it is written back, as updateName and updatePhone do.
        return gson.fromJson(preferences.getString(KEY_USER, null), User.class);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, null);
    }

    public String getAuthenticationToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public boolean isFacebookLoggedIn() {
        return preferences.getBoolean(KEY_IS_FACEBOOK, false);
    }

    public boolean hasGroup() {
        return preferences.getBoolean(KEY_HAS_GROUP, false);
    }

    /**
     * Changes only the flag; the stored user JSON keeps its old group list.
     */
    public void setHasGroup(boolean hasGroup) {
        editor.putBoolean(KEY_HAS_GROUP, hasGroup);
        editor.commit();
    }

    public boolean hasCard() {
        return preferences.getBoolean(KEY_HAS_CARD, false);
    }

    public boolean hasPhone() {
        // An empty stored phone counts the same as no phone.
        String phone = preferences.getString(KEY_PHONE, null);
        return phone != null && !phone.isEmpty();
    }

    public void updateName(String name) {
        // The name exists only inside the JSON copy; there is no separate name key to update.
        User user = getCurrentUser();
        if (user != null) {
            user.setName(name);
            editor.putString(KEY_USER, gson.toJson(user));
        }
        editor.commit();
    }

    public void updatePhone(String phone) {
        // Writes the separate phone key and the JSON copy together, so hasPhone and getCurrentUser
        // give the same phone.
        editor.putString(KEY_PHONE, phone);
        User user = getCurrentUser();
        if (user != null) {
            user.setPhone(phone);
            editor.putString(KEY_USER, gson.toJson(user));
        }
        editor.commit();
    }

    public void logOut() {
        // Clears the whole session file, token and flags included, so isLoggedIn then reads its
        // default of false.
        editor.clear();
        editor.commit();
    }
}
