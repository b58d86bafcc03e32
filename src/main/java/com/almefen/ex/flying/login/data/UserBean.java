/*
 * Holds a user's profile fields and access token, with plain getters and setters. equals compares
 * the uid, the token, the six text fields, sex, points, level and growth. It skips isRegister and
 * id. hashCode uses only the uid, so it stays consistent with equals. clone gives a field-by-field
 * shallow copy. isTemporary treats a user with no name as temporary.
 */
package com.almefen.ex.flying.login.data;

import com.almefen.ex.flying.util.StringUtils;

public class UserBean implements Cloneable{
    /**
     * The only field that hashCode reads.
     */
    private long uid;
    private String accessToken;
    private String headimgurl;
    private String userName;
    private String signature;
    private String headimg;
    private String birthday;
    private String location;
    private boolean male;
    private boolean isRegister;
    private int points;
    private int level;
    private int growth;
    /**
     * Boxed and possibly null. equals never compares it.
     */
    private Long id;

    /**
     * Leaves userName null, so a bean made this way reports isTemporary as true.
     */
    public UserBean(long uid, String accessToken) {
        this.uid = uid;
        this.accessToken = accessToken;
    }

    public UserBean() {
    }

    public UserBean(long uid, String accessToken, String headimgurl, String userName, String signature,
                    String headimg, String birthday, String location, boolean male,
                    boolean isRegister, int points, int level, int growth, Long id) {
        this.uid = uid;
        this.accessToken = accessToken;
        this.headimgurl = headimgurl;
        this.userName = userName;
        this.signature = signature;
        this.headimg = headimg;
        this.birthday = birthday;
        this.location = location;
        this.male = male;
        this.isRegister = isRegister;
        this.points = points;
        this.level = level;
        this.growth = growth;
        this.id = id;

    }


    /**
     * Object.clone copies each field, so the copy shares the same String and Long objects. Because
     * the class implements Cloneable, super.clone does not throw here and the catch path is not
     * reached.
     */
    @Override
    public Object clone() {
        UserBean copy = null;
        try {
            copy = (UserBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain UserBean.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        UserBean userBean = (UserBean) obj;
        // Text fields are compared through StringUtils.isEqual. Two beans that differ only in
        // isRegister or id count as equal.
        return getUid() == userBean.getUid()
                && StringUtils.isEqual(getAccessToken(), userBean.getAccessToken())
                && StringUtils.isEqual(getHeadimgurl(), userBean.getHeadimgurl())
                && StringUtils.isEqual(getUserName(), userBean.getUserName())
                && StringUtils.isEqual(getSignature(), userBean.getSignature())
                && StringUtils.isEqual(getHeadimg(), userBean.getHeadimg())
                && StringUtils.isEqual(getBirthday(), userBean.getBirthday())
                && StringUtils.isEqual(getLocation(), userBean.getLocation())
                && getMale() == userBean.getMale()
                && getPoints() == userBean.getPoints()
                && getLevel() == userBean.getLevel()
                && getGrowth() == userBean.getGrowth();
    }

    /**
     * Equal beans have the same uid, so hashing the uid alone agrees with equals.
     */
    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones. For example, uid 0x100000001 gives 1 ^ 1 = 0.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGrowth() {
        return growth;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public Long getId() {
        return id;
    }

    /**
     * getIsRegister and isRegister read the same field.
     */
    public boolean getIsRegister() {
        return this.isRegister;
    }

    public int getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    /**
     * getMale and isMale return the same field.
     */
    public boolean getMale() {
        return male;
    }

    public int getPoints() {
        return points;
    }

    public String getSignature() {
        return signature;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isMale() {
        return male;
    }

    public boolean isRegister() {
        return isRegister;
    }

    /**
     * Only a null userName counts as temporary. Any non-null name makes the user non-temporary.
     */
    public boolean isTemporary() {
        return userName == null ;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGrowth(int growth) {
        this.growth = growth;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * setIsRegister and setRegister both write the same field.
     */
    public void setIsRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Changing the uid changes the hash code, so a bean kept in a hash-based collection is no
     * longer found after this call.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
