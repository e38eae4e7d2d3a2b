/*
 * The signed-in person's account as the API returns it, with token, balance, cards and groups.
 * Only name, phone and cards have setters, so every other field changes only when a new User is
 * loaded.
 */
package br.com.ixderex.models;

import java.util.List;

/**
 * Gson-mapped: field names are the JSON keys. Also stored as JSON by SessionManager, which uses
 * setName and setPhone.
 */
public class User {
    String id;
    String name;
    String email;
    String phone;
    String authentication_token;
    String avatar_thumb;
    String balance;
    /**
     * Null when the JSON lacks the key; SessionManager treats a null list and an empty list alike
     * when it sets its flags.
     */
    List<Card> cards;
    List<Group> groups;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthentication_token() {
        return authentication_token;
    }

    public String getAvatar_thumb() {
        return avatar_thumb;
    }

    public String getBalance() {
        return balance;
    }

    public List<Card> getCards() {
        return cards;
    }

    public void setCards(List<Card> cards) {
        this.cards = cards;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
