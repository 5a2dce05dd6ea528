/*
 * Holds an account record: an Integer id, name, password, three int arrays of related user ids, a
 * money amount and a map of String keys to Integer values. It is a plain holder with no logic.
 * Unlike User and UserImage, it does not implement Serializable, so it cannot be passed where Java
 * serialization is required.
 */
package com.bq.app.dingding.entity;

import java.util.Map;

public class Userinfo {

    private Integer user_id;
    private String user_name;
    private String user_password;
    private int[] user_frindsIds;
    private int[] user_noticedIds;
    private int[] user_affendIds;
    /**
     * Primitive int, so it reads 0 until set, while user_id is a boxed Integer that stays null
     * until set.
     */
    private int user_money;
    private Map<String,Integer> user_items;
    public Userinfo(){

    }
    /**
     * Stores the array and map references as given without copying, so any later change the caller
     * makes to those arrays or to the map shows through the getters.
     */
    public Userinfo(Integer user_id, String user_name, String user_password, int[] user_frindsIds, int[] user_noticedIds, int[] user_affendIds, int user_money, Map<String, Integer> user_items) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.user_password = user_password;
        this.user_frindsIds = user_frindsIds;
        this.user_noticedIds = user_noticedIds;
        this.user_affendIds = user_affendIds;
        this.user_money = user_money;
        this.user_items = user_items;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_password() {
        return user_password;
    }

    public void setUser_password(String user_password) {
        this.user_password = user_password;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object's state.
     */
    public int[] getUser_frindsIds() {
        return user_frindsIds;
    }

    public void setUser_frindsIds(int[] user_frindsIds) {
        this.user_frindsIds = user_frindsIds;
    }

    public int[] getUser_noticedIds() {
        return user_noticedIds;
    }

    public void setUser_noticedIds(int[] user_noticedIds) {
        this.user_noticedIds = user_noticedIds;
    }

    public int[] getUser_affendIds() {
        return user_affendIds;
    }

    public void setUser_affendIds(int[] user_affendIds) {
        this.user_affendIds = user_affendIds;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }

    public Map<String, Integer> getUser_items() {
        return user_items;
    }

    public void setUser_items(Map<String, Integer> user_items) {
        this.user_items = user_items;
    }
}
