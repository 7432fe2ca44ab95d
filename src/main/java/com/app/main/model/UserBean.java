package com.app.main.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user as a moment shows them. relation: 0 none, 1 follows me, 2 I follow, 3 each other;
 * tmpRelation keeps the relation a screen opened with.
 */
public class UserBean extends BaseBean {
    @SerializedName("uid")
    public String uid;
    @SerializedName("head")
    public String head;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("planet")
    public String planet;
    @SerializedName("relation")
    public int relation;
    public int tmpRelation;

    /** Copies every field of user; a null user leaves this one unchanged. */
    public void assign(UserBean user) {
        if (user == null) return;
        this.uid = user.uid;
        this.head = user.head;
        this.nickname = user.nickname;
        this.planet = user.planet;
        this.relation = user.relation;
        this.tmpRelation = user.tmpRelation;
    }

    public String getUid() {
        return uid;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPlanet() {
        return planet;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getTmpRelation() {
        return tmpRelation;
    }

    public void setTmpRelation(int tmpRelation) {
        this.tmpRelation = tmpRelation;
    }
}
