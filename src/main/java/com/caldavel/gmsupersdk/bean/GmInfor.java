/*
 * Plain holder for three public String fields (token, super_user_id, role_id), which the getters
 * and setters read and write directly with no checks.
 */
package com.caldavel.gmsupersdk.bean;

/*
 *  GM工具SDK用户信息
 * */
public class GmInfor {

    /*token*/
    public String token;

    /*超级玩家用户id*/
    public String super_user_id;

    /*角色id*/
    public String role_id;


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSuper_user_id() {
        return super_user_id;
    }

    public void setSuper_user_id(String super_user_id) {
        this.super_user_id = super_user_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }
}
